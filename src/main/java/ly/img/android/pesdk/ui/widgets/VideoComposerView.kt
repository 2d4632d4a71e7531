/*
 * Shows the parts of a video composition as a horizontal, reorderable strip of thumbnails,
 * optionally followed by an add button. When state is attached, the part list from
 * VideoCompositionSettings is wrapped into list items, a fresh adapter is installed and the touch
 * helper is attached. During a drag only the adapter order changes, and the move is written back
 * to the composition settings when the gesture ends. Tapping the add button opens a video library
 * panel or, failing that, the system picker, and picked videos are appended as parts. Tapping a
 * video sets it in VideoState and opens the trim tool.
 */
package ly.img.android.pesdk.ui.widgets

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import android.util.AttributeSet
import android.view.DragEvent
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import core.AppContextProvider
import resources.Strings
import core.MediaType

import adapter.EntityAdapter
import adapter.SliderEntity

import app.ui.option.ItemBase
import app.ui.option.OptionItem

import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.ui.activity.ImgLyContext
import ly.img.android.pesdk.ui.model.state.UiConfigComposition
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.VideoLibraryToolPanel
import ly.img.android.pesdk.ui.viewholder.DefaultViewHolder
import ly.img.android.pesdk.utils.ResettableLazy
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.UriUtils

import app.timeline.MediaTrack
import app.timeline.ReadOnlyWrapperList
import timeline.VideoClip

import res.R

import state.StateHandler

class VideoComposerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    HorizontalListView(
        context,
        attrs,
        defStyle,
    ) {

    /**
     * Resolved from the state handler on first access, so none of these three may be read before
     * state is attached; after that the same instance is kept.
     */
    private val menuState: UiStateMenu by lazy { stateHandler[UiStateMenu::class.java] }
    private val videoState: VideoState by lazy { stateHandler[VideoState::class.java] }
    private val videoCompositionSettings: VideoCompositionSettings by lazy { stateHandler[VideoCompositionSettings::class.java] }

    /**
     * Replaced by setListAdapter each time settings are applied; the drag callback reads this
     * field at call time, so it always sees the current adapter.
     */
    private var adapter = EntityAdapter()

    /**
     * Created on first read of value, and the initializer attaches it to this view; onDetachState
     * only touches it if it was already created.
     */
    private val touchHelper: ResettableLazy<ItemTouchHelper> =
        ResettableLazy({
            ItemTouchHelper(TouchCallback()).apply {
                attachToRecyclerView(this@VideoComposerView)
            }
        })

    override fun onAttachState(stateHandler: StateHandler?) {
        super.onAttachState(stateHandler)
        // The flag is read now, but the list is built in a posted runnable, so
        // applyCompositionSettings runs on a later pass of the main loop, after this call has
        // returned.
        val isAddItemEnabled =
            stateHandler!![UiConfigComposition::class].isAddItemEnabled
        post {
            applyCompositionSettings(
                this,
                isAddItemEnabled,
            )
        }
    }

    override fun onDetachState(stateHandler: StateHandler?) {
        super.onDetachState(stateHandler)
        // Detaching with null removes the helper's touch handling; applyCompositionSettings
        // attaches the same instance again on the next state attach.
        touchHelper.ifInitialized { it.attachToRecyclerView(null) }
        adapter.setOnItemSelectedListener(null)
    }

    /**
     * Drags are allowed in all horizontal directions and swipe directions are 0, so swiping is off
     * and onSwiped has nothing to do.
     */
    inner class TouchCallback : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.START or
            ItemTouchHelper.LEFT or
            ItemTouchHelper.RIGHT or
            ItemTouchHelper.END,
        0,
    ) {
        /**
         * Set by each accepted onMove and cleared in clearView; clearView writes the order back
         * only when it is non-null, that is, when at least one move was accepted.
         */
        private var latestTarget: RecyclerView.ViewHolder? = null

        override fun getDragDirs(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
        ): Int {
            // With 5 items the bound is 3, so positions 0 to 3 can be dragged and position 4, the
            // last item, returns 0 and cannot be picked up.
            val isNotLastPosition = viewHolder.adapterPosition <= adapter.itemCount - 2
            return if (isNotLastPosition) {
                super.getDragDirs(recyclerView, viewHolder)
            } else {
                0
            }
        }

        /**
         * Example: a drag 250 px past the edge scrolls 25 px per step; integer division makes
         * anything under 10 px in either direction scroll 0, and elapsed time is ignored.
         */
        override fun interpolateOutOfBoundsScroll(
            recyclerView: RecyclerView,
            viewSize: Int,
            viewSizeOutOfBounds: Int,
            totalSize: Int,
            msSinceStartScroll: Long,
        ): Int {
            // Scroll by a tenth of the out-of-bounds distance
            return viewSizeOutOfBounds / 10
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder,
        ): Boolean {
            val initialPosition = viewHolder.adapterPosition
            val targetPosition = target.adapterPosition

            // With 4 items the bound is 2, so a move from 1 to 3 is refused because 3 is past the
            // bound.
            val lastMovableIndex = adapter.itemCount - 2
            if (initialPosition > lastMovableIndex || targetPosition > lastMovableIndex) {
                // Prevents dragging of the last button
                cancelLongPress()
                return false
            }

            // VideoAddItem also uses VideoItemViewHolder, so the type check below does not keep
            // the add button out on its own; the position check above does.
            val androidViewHolder = unwrapViewHolder(viewHolder)
            val androidViewHolderTarget = unwrapViewHolder(target)

            // Check if the from / to is a VideoItemViewHolder
            if (androidViewHolder is VideoItemViewHolder && androidViewHolderTarget is VideoItemViewHolder) {
                latestTarget = target
                // Only the adapter order changes here; the composition settings stay unchanged
                // until clearView.
                adapter.moveItem(initialPosition, targetPosition)
                return true
            } else {
                cancelLongPress()
                return false
            }
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        override fun clearView(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
        ) {
            super.clearView(recyclerView, viewHolder)
            // No accepted move means nothing to write back.
            val targetAdve = latestTarget ?: return
            // The dragged holder's position after all moves is its final slot; for example,
            // dragging the part at 0 past two neighbours ends at 2, and that part is moved to
            // index 2 in the settings.
            val toPosition = viewHolder.adapterPosition
            val isNotLastPosition = toPosition <= adapter.itemCount - 2
            if (isNotLastPosition) {
                val videoItemVewHolder =
                    unwrapViewHolder(viewHolder) as? VideoItemViewHolder
                val videoItemVewHolderTarget =
                    unwrapViewHolder(targetAdve) as? VideoItemViewHolder

                if (videoItemVewHolder != null && videoItemVewHolderTarget != null) {
                    videoCompositionSettings.withPartList {
                        // data is null when the holder was bound to something other than a
                        // VideoItem; then nothing is moved or redrawn.
                        videoItemVewHolder.data?.video?.let {
                            videoCompositionSettings.movePart(it, toPosition)
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
            // Reset so the next gesture starts with no recorded target.
            latestTarget = null
        }

        fun startDrag(viewHolder: RecyclerView.ViewHolder) {
            latestTarget = null
        }
    }

    /**
     * Equality and hash go by videoSource alone, so two items over different tracks that share a
     * source count as equal.
     */
    class VideoItem(val video: MediaTrack) :
        OptionItem(null, video.videoSource.getThumbnailImageSource()) {

        override fun equals(other: Any?): Boolean =
            video.videoSource == (other as? VideoItem)?.video?.videoSource

        override fun toString(): String = name ?: "unknown"

        override fun hashCode() = video.videoSource.hashCode()

        override fun isSelectable() = true
        override fun getViewHolderClass() = VideoItemViewHolder::class.java

        override fun getLayout() = R.layout.imgly_list_item_video

        companion object {
            @SuppressWarnings("unused")
            @JvmField
            val CREATOR = object : Parcelable.Creator<VideoItem> {
                override fun createFromParcel(source: Parcel): VideoItem = TODO()
                override fun newArray(size: Int) = arrayOfNulls<VideoItem>(size)
            }
        }
    }

    class VideoAddItem :
        OptionItem("Video1") {

        /**
         * Any instance of exactly VideoAddItem equals any other, which matches the constant hash
         * below.
         */
        override fun equals(other: Any?): Boolean = VideoAddItem::class == other?.javaClass?.kotlin

        override fun hashCode() = 0

        override fun isSelectable() = false
        override fun getViewHolderClass() = VideoItemViewHolder::class.java

        override fun getLayout() = R.layout.imgly_list_item_video_add

        companion object {
            @SuppressWarnings("unused")
            @JvmField
            val CREATOR = object : Parcelable.Creator<VideoAddItem> {
                // The item holds no state, so a fresh instance is a complete copy.
                override fun createFromParcel(source: Parcel): VideoAddItem = VideoAddItem()
                override fun newArray(size: Int) = arrayOfNulls<VideoAddItem>(size)
            }
        }
    }

    class VideoItemViewHolder(v: View) : DefaultViewHolder(v) {
        var data: VideoItem? = null

        override fun bindData(b: ItemBase?) {
            super.bindData(b)
            // Becomes null when the holder is bound to a VideoAddItem or any other item, which
            // lets clearView skip non-video holders.
            data = b as? VideoItem
        }
    }

    /**
     * Prefers the library panel; only when tryToOpenLibrary returns false is the system picker
     * started, asking for videos with multiple selection allowed. If no app handles the pick
     * intent, a long toast is shown instead.
     */
    fun openVideoPicker() {
        if (!tryToOpenLibrary()) {
            // The view's context must be an ImgLyContext; the cast throws otherwise.
            val activity = (context as ImgLyContext).activity
            val openVideoPickerIntent = Intent(Intent.ACTION_PICK).apply {
                setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*")
                putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("video/*"))
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            }
            try {
                activity.startForResult(openVideoPickerIntent) { resultCode, data ->
                    handleVideoPickResult(this@VideoComposerView, resultCode, data)
                }
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    AppContextProvider.getAppContext(),
                    Strings.noVideoPicker,
                    Toast.LENGTH_LONG,
                ).show()
            }
        }
    }

    override fun onDragEvent(event: DragEvent): Boolean {
        return super.onDragEvent(event)
    }

    /**
     * NoClassDefFoundError is caught so that, when the library panel class can't be loaded at
     * runtime, the caller falls back to the system picker instead of crashing.
     */
    fun tryToOpenLibrary(): Boolean = try {
        VideoLibraryToolPanel.openLibrary(stateHandler)
    } catch (e: NoClassDefFoundError) {
        false
    }

    companion object {
        private fun applyCompositionSettings(
            horizontalListView: VideoComposerView,
            isAddItemEnabled: Boolean,
        ) {
            val compositionConfig = horizontalListView.videoCompositionSettings
            // Each part is turned into a list item through the VideoItem constructor reference.
            val models = compositionConfig.parts

            // The add button is appended as one extra item when enabled
            horizontalListView.setListAdapter(
                ReadOnlyWrapperList(
                    models,
                    if (isAddItemEnabled) { { _: Int -> VideoAddItem() } } else null,
                    if (isAddItemEnabled) 1 else 0,
                    ::VideoItem,
                ),
            )
            // Reading value creates the helper on first use, already attached by its initializer;
            // later calls reattach the same helper after onDetachState removed it.
            horizontalListView.touchHelper.value.attachToRecyclerView(horizontalListView)

            horizontalListView.itemAnimator = DefaultItemAnimator()
        }

        private fun handleVideoPickResult(
            horizontalListView: VideoComposerView,
            resultCode: Int,
            data: Intent?,
        ) {
            // Without an Intent there is nothing to read, so nothing is added or refreshed,
            // whatever the result code.
            if (data == null) {
                return
            }

            if (resultCode == Activity.RESULT_OK) {
                val result = ArrayList<VideoClip>()
                val clipData = data.clipData
                // Multiple selection arrives as clipData; each URI is resolved and kept only if it
                // is a video, and the rest are dropped without a message. Example: picking two
                // clips and one photo adds two parts.
                if (clipData != null) {
                    for (index in 0 until clipData.itemCount) {
                        val clipItem = clipData.getItemAt(index)
                        var uri = clipItem.uri
                        uri = uri?.let {
                            UriUtils.resolveUri(
                                horizontalListView.stateHandler,
                                it,
                            )
                        }
                        if (uri != null && MediaType.fromUri(uri) == MediaType.VIDEO) {
                            result.add(VideoClip(uri))
                        }
                    }
                } else {
                    // A single pick arrives in data; unlike the multi-pick path, a non-video or
                    // unresolvable URI shows a toast.
                    val resultUri = data.data?.let { data ->
                        UriUtils.resolveUri(horizontalListView.stateHandler, data)
                    }
                    if (resultUri != null && MediaType.fromUri(resultUri) == MediaType.VIDEO ) {
                        result.add(VideoClip(resultUri))
                    } else {
                        // The pick result arrives on a worker thread; a toast needs the main one.
                        ThreadUtils.runOnMainThread {
                            Toast.makeText(
                                AppContextProvider.getAppContext(),
                                Strings.videoNotSupported,
                                Toast.LENGTH_LONG,
                            ).show()
                        }
                    }
                }
                // Parts are appended in the order they were picked. An empty result still
                // refreshes the list, which only the main thread may touch.
                ThreadUtils.runOnMainThread {
                    result.forEach {
                        horizontalListView.videoCompositionSettings.addPart(it)
                    }
                    // Both calls run once, after every part of the batch has been added.
                    horizontalListView.adapter.refresh()
                    horizontalListView.adapter.notifyDataSetChanged()
                }
            }
        }

        private fun onItemSelected(
            horizontalListView: VideoComposerView,
            item: SliderEntity,
        ) {
            // Items of any other type are ignored.
            when (item) {
                is VideoAddItem -> {
                    horizontalListView.openVideoPicker()
                }
                is VideoItem -> {
                    // The track is stored in VideoState before the trim tool is pushed, so the
                    // part is already set when the tool opens.
                    horizontalListView.videoState.setVideoPart(item.video)
                    horizontalListView.menuState.pushToolById("imgly_tool_composition_trim")
                }
            }
        }
    }

    /**
     * Builds a new adapter on each call, so the listener that onDetachState cleared on the old
     * adapter does not carry over; this adapter gets a listener that routes taps to
     * onItemSelected.
     */
    private fun setListAdapter(list: List<SliderEntity>) {
        adapter = EntityAdapter()
        adapter.setItems(list)
        setAdapter(adapter)
        adapter.setOnItemSelectedListener { item ->
            onItemSelected(this, item)
        }
    }
}
