/*
 * Shows a list of video categories and a grid of the clips in the selected category, and adds
 * clips to the video composition. Clicking a category stores its index in the library state and
 * loads its clips into the grid. Clicking a clip resolves its source in a background task, then
 * adds it to the composition settings on the main thread. The add item opens a picker and adds
 * every video URI it returns. preAttach must bind the views before onAttached sets the adapters
 * and before either animator runs, and removals from the category list reapply the stored
 * selection after a delay.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import timeline.VideoClip

import app.ui.option.AddVideoClipItem
import app.ui.option.ItemBase
import app.ui.option.VideoClipGroupItem
import app.ui.option.VideoClipItem

import picker.VideoIntentFactory

import videolibrary.R

import adapter.EntityAdapter

import core.AppContextProvider
import core.MediaType
import resources.Strings
import tools.ToolType

import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.ui.activity.ImgLyContext
import ly.img.android.pesdk.ui.model.state.UiConfigVideoLibrary
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.model.state.UiStateVideoLibrary
import ly.img.android.pesdk.ui.widgets.DraggableExpandView
import ly.img.android.pesdk.utils.DataSourceArrayList
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.UriUtils
import ly.img.android.pesdk.utils.ViewHideListener

import state.StateHandler

/**
 * One panel instance handles clicks from both the category adapter and the clip adapter, and it
 * also listens for changes to the category source list.
 */
open class VideoLibraryToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler),
    EntityAdapter.OnItemClickListener<ItemBase>, DataSourceArrayList.Callback {

    /**
     * These settings objects are read from the state handler once, when the panel is built.
     * LoadVideoClipTask reaches compositionSettings through its panel reference.
     */
    private val videoLibraryConfig = stateHandler[UiConfigVideoLibrary::class]
    private val menuState = stateHandler[UiStateMenu::class]
    private val compositionSettings = stateHandler[VideoCompositionSettings::class]
    private val videoLibraryState = stateHandler[UiStateVideoLibrary::class]

    /**
     * This is nullable because the layout may not contain the expand view. The show animator then
     * animates the grid instead.
     */
    private var expandView: DraggableExpandView? = null
    /**
     * These are assigned in preAttach or onAttached. Reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var videoListView: RecyclerView
    private lateinit var categoryListView: RecyclerView
    private lateinit var categoryListAdapter: EntityAdapter
    private lateinit var videoListAdapter: EntityAdapter

    companion object {
        @JvmField
        val layoutResource = R.layout.video_library_panel

        /**
         * Both conditions must hold. With the feature enabled but an empty category list, the
         * result is false and nothing is pushed.
         */
        fun isAvailable(stateHandler: StateHandler): Boolean {
            if (
                stateHandler.hasFeature(ToolType.VIDEO_LIBRARY) &&
                stateHandler[UiConfigVideoLibrary::class].categoryList.size > 0
            ) {
                // This check has a side effect: the library is pushed only when the tool
                // is enabled and there is at least one category.
                stateHandler[UiStateMenu::class].pushToolById("imgly_tool_video_library")
                return true
            }
            return false
        }

        /**
         * Opens the library when it is available; false otherwise.
         */
        @JvmStatic
        fun openLibrary(stateHandler: StateHandler): Boolean = isAvailable(stateHandler)
    }

    /**
     * The panel fades from 1 to 0 while sliding down by the grid's height, so the grid must
     * already be laid out to give a non-zero distance.
     */
    override fun createExitAnimator(panelView: View): Animator =
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 1F, 0F),
                ObjectAnimator.ofFloat(panelView, "translationY", 0f, videoListView.height.toFloat())
            )
            addListener(ViewHideListener(panelView))
            duration = 300
        }

    override fun createShowAnimator(panelView: View): Animator {
        // The expand view is animated when it exists; otherwise the grid is animated.
        val animViewParent = expandView ?: videoListView
        return AnimatorSet().apply {
            // The category list slides in from its full height. The grid part starts half its own
            // height lower, so a 400 px view begins at 200 px and moves to 0 while fading in.
            playTogether(
                ObjectAnimator.ofFloat(categoryListView, "alpha", 0F, 1F),
                ObjectAnimator.ofFloat(categoryListView, "translationY", categoryListView.height.toFloat(), 0f),
                ObjectAnimator.ofFloat(animViewParent, "alpha", 0F, 1F),
                ObjectAnimator.ofFloat(animViewParent, "translationY", animViewParent.height / 2F, 0f)
            )
            addListener(ViewHideListener(categoryListView, animViewParent))
            duration = 300
        }
    }

    final override fun feature() = ToolType.VIDEO_LIBRARY

    /**
     * An empty array means no settings are registered for history from this panel.
     */
    override fun getHistorySettings(): Array<Class<out Settings<*>>> = emptyArray()

    override fun getLayoutResource() = VideoLibraryToolPanel.layoutResource

    override fun isCancelable() = false

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)

        // Registering here sends the category list's removal events to itemRemoved and
        // itemRangeRemoved.
        val source = videoLibraryConfig.categoryList
        source.addCallback(this)
        categoryListAdapter = EntityAdapter().apply {
            setSource(source)
            setOnItemClickListener(this@VideoLibraryToolPanel)
        }
        categoryListView.adapter = categoryListAdapter

        // The clip adapter starts with no source. It is filled only when a category is clicked.
        videoListAdapter = EntityAdapter().apply {
            setOnItemClickListener(this@VideoLibraryToolPanel)
        }
        videoListView.adapter = videoListAdapter

        // Falls back to the first video group when the stored category index is out of range
        val selected = categoryListAdapter.data.getOrNull(videoLibraryState.getSelectedCategory())
            ?: categoryListAdapter.data.firstOrNull { it is VideoClipGroupItem }

        // With no stored category and no group item, nothing is selected and the grid stays empty.
        if (selected != null) {
            categoryListAdapter.setSelectedItem(selected)
            categoryListAdapter.notifyItemChanged(selected)
        }
    }

    override fun onDetached() {
    }

    override fun preAttach(context: Context?, view: View) {
        super.preAttach(context, view)
        expandView = view.findViewById(R.id.expandView)
        // The grid and optionList ids must exist in the layout. The !! throws if findViewById
        // returns null.
        videoListView = view.findViewById<RecyclerView>(R.id.grid)!!
        categoryListView = view.findViewById<RecyclerView>(ly.img.android.pesdk.ui.R.id.optionList)!!
    }

    override fun onItemClick(item: ItemBase?) {
        if (item is VideoClipGroupItem) {
            // The stored index lets onAttached restore this category the next time the panel
            // opens.
            val index = categoryListAdapter.indexOf(item)
            videoLibraryState.setSelectedCategory(index)
            // The scroll is reset before the source is swapped, so a new category always starts at
            // its first clip.
            videoListView.scrollToPosition(0)
            videoListAdapter.setSource(item.clips)

            // The reset is posted so that it runs after the grid has taken the new source. The
            // lambda reads expandView again when it runs.
            expandView?.also {
                it.post { expandView?.reset() }
            }
        } else if (item is VideoClipItem) {
            // run() resolves the video source off the main thread, then hops back to add the clip.
            LoadVideoClipTask(
                "LoadVideoClip${System.identityHashCode(null)}",
                this,
                item
            ).execute()
        } else if (item is AddVideoClipItem) {
            openVideoPicker()
        }
    }

    override fun dataSetChanged(data: List<*>) {
    }

    override fun itemAdded(data: List<*>, position: Int) {
    }

    override fun itemRangeAdded(data: List<*>, firstPosition: Int, lastPosition: Int) {
    }

    override fun itemChanged(data: List<*>, position: Int) {
    }

    override fun itemRangeWillBeRemoved(data: List<*>, firstPosition: Int, lastPosition: Int) {
    }

    override fun itemWillBeRemoved(data: List<*>, position: Int) {
    }

    /**
     * Only removals refresh the selection. The other callbacks above leave additions and changes
     * unhandled.
     */
    override fun itemRemoved(data: List<*>, firstPosition: Int) {
        // The 100 ms delay lets the list settle first; the callback re-reads the selected
        // category, so a selection changed in the meantime is left alone.
        videoListView.postDelayed({ updateCategorySelection(firstPosition) }, 100)
    }

    override fun itemRangeRemoved(data: List<*>, firstPosition: Int, lastPosition: Int) {
        videoListView.postDelayed({ updateCategoryRange(firstPosition, lastPosition) }, 100)
    }

    /**
     * The selection is reapplied only when the stored category equals the removed position. For
     * example, with category 2 selected and item 2 removed, selection 2 is reapplied and now
     * points at the item that moved into that slot.
     */
    private fun updateCategorySelection(firstPosition: Int) {
        if (videoLibraryState.getSelectedCategory() == firstPosition) {
            categoryListAdapter.setSelection(firstPosition)
            categoryListAdapter.notifyPositionChanged(firstPosition)
        }
    }

    private fun updateCategoryRange(firstPosition: Int, lastPosition: Int) {
        // until excludes lastPosition. For a range of 1 to 3, a selection of 1 or 2 is reapplied,
        // but a selection of 3 is not.
        if (videoLibraryState.getSelectedCategory() in firstPosition until lastPosition) {
            categoryListAdapter.setSelection(videoLibraryState.getSelectedCategory())
            categoryListAdapter.notifyPositionChanged(videoLibraryState.getSelectedCategory())
        }
    }

    /**
     * The constructor accepts any ItemBase, but run casts it to VideoClipItem. onItemClick only
     * passes clip items.
     */
    class LoadVideoClipTask(taskName: String, private val panel: VideoLibraryToolPanel, private val item: ItemBase) : ThreadUtils.Task(taskName) {
        override fun run() {
            val stateHandler = panel.stateHandler
            val videoSource = UriUtils.resolveVideoSource(stateHandler, (item as VideoClipItem).getVideoSource())
            // Both the composition change and the menu accept run on the main thread, after the
            // source has been resolved.
            ThreadUtils.runOnMainThread {
                panel.compositionSettings.addPart(VideoClip(videoSource))
                panel.refreshMenu()
            }
        }
    }

    fun refreshMenu() {
        menuState.accept()
    }

    fun openVideoPicker() {
        val imgLyActivity = (toolView.context as ImgLyContext).activity
        // If no app can handle this intent, startForResult throws ActivityNotFoundException, which
        // is caught below.
        val intent = VideoIntentFactory.createPickIntent(true)
        try {
            // A null data intent or a result other than RESULT_OK adds nothing and does not
            // refresh the menu.
            imgLyActivity.startForResult(intent) { resultCode: Int, data: Intent? ->
                data?.let { d ->
                    if (resultCode == Activity.RESULT_OK) {
                        val parts = ArrayList<VideoClip>()
                        // When several items are returned they arrive in clipData; otherwise the
                        // single URI arrives in data.
                        val clipData = d.clipData
                        if (clipData != null) {
                            var i = 0
                            val itemCount = clipData.itemCount
                            // The guard keeps the do-while from reading index 0 of an empty clip
                            // list. With 3 items it visits 0, 1 and 2 and skips any non-video item
                            // without a message.
                            if (itemCount > 0) {
                                do {
                                    val next = i + 1
                                    clipData.getItemAt(i).uri?.let {
                                        val uri = UriUtils.resolveUri(stateHandler, it)
                                        if (uri != null && MediaType.fromUri(uri) == MediaType.VIDEO) {
                                            parts.add(VideoClip(uri))
                                        }
                                    }
                                    i = next
                                } while (i < itemCount)
                            }
                        } else {
                            // For a single pick, a URI that does not resolve or is not a video
                            // shows the unsupported toast.
                            val uri = d.data?.let { UriUtils.resolveUri(stateHandler, it) }
                            if (uri != null && MediaType.fromUri(uri) == MediaType.VIDEO) {
                                parts.add(VideoClip(uri))
                            } else {
                                // The pick result arrives on a worker thread; a toast needs the main one.
                                ThreadUtils.runOnMainThread { Toast.makeText(AppContextProvider.getAppContext(), Strings.videoNotSupported, Toast.LENGTH_LONG).show() }
                            }
                        }

                        // Parts are added in pick order. refreshMenu runs even when parts is
                        // empty, for example after a multi-pick with no videos.
                        ThreadUtils.runOnMainThread {
                            for (videoPart in parts) {
                                compositionSettings.addPart(videoPart)
                            }
                            refreshMenu()
                        }
                    }
                }
            }
        } catch (e: ActivityNotFoundException) {
            // This toast runs on the thread that called openVideoPicker.
            Toast.makeText(AppContextProvider.getAppContext(), Strings.noVideoPicker, Toast.LENGTH_LONG).show()
        }
    }
}
