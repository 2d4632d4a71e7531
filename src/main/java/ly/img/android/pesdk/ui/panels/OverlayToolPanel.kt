/*
 * Drives a panel where the user picks an overlay asset from one horizontal list, a blend mode from
 * a second list and an intensity on a slider. Each choice is written into the shared
 * OverlaySettings and followed by updateLayerList. onAttached looks up the views, builds both
 * EntityAdapters with click listeners and preselects entries from the current settings. After
 * that, selectOverlay and the slider callback change the settings, and updateSelectedItems syncs
 * the widgets back to them. The option views and the slider fade and slide in or out through
 * cancellable AnimatorSets, and a DelayedTrigger hides the options two seconds later when
 * autoHideEnabled is set.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.Toast

import option.OverlayBlendItem
import option.OverlayItem

import adapter.EntityAdapter

import core.AppContextProvider

import common.ViewVisibilityListener

import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.SeekSlider
import ly.img.android.pesdk.utils.DelayedTrigger
import ly.img.android.pesdk.utils.ViewHideListener

import asset.OverlayAsset

import state.StateHandler

/**
 * Tool panel to pick an overlay image together with its blend mode and intensity.
 */
open class OverlayToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler), SeekSlider.SeekListener {

    /**
     * Settings objects taken from the shared state handler at construction; the panel reads and
     * writes these directly instead of keeping its own record of the selection.
     */
    val assetConfig: AssetConfig = stateHandler[AssetConfig::class]
    val overlaySettings: OverlaySettings = stateHandler[OverlaySettings::class]
    val uiConfigOverlay = stateHandler[UiConfigOverlay::class]

    // Hides the overlay options again after a delay.
    private val autoHideHandler = DelayedTrigger<Enum<*>?>(null).setRunnable {
        // Hides the options with isDelayed set to true, so the fade-out waits a further 300 ms
        // start delay; selectOverlay and touches on the blend list schedule it with trigger(2000).
        animateOverlayVisibility(false, true)
    }

    /**
     * Views found in onAttached; until then they are null, and the methods that use them either
     * return early or skip that step.
     */
    protected var seekSlider: SeekSlider? = null
    protected var overlayView: View? = null
    protected var overlayList: HorizontalListView? = null
    private var blendModeList: HorizontalListView? = null
    private var overlayAdapter: EntityAdapter? = null
    private var blendModeAdapter: EntityAdapter? = null

    /**
     * Each running animation is kept so that the next show or hide request can cancel it before
     * starting, which keeps two animators from driving the same alpha and translation at once.
     */
    private var overlayAnimator: Animator? = null
    private var sliderAnimator: Animator? = null


    override fun getLayoutResource(): Int = LAYOUT_RES

    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(OverlaySettings::class.java)

    open fun selectOverlay(entity: OverlayItem) {
        // Maps the clicked UI item to its asset in the configured overlay asset list; a null
        // result shows a toast and returns without touching the settings.
        val selectedAsset = entity.findAsset(assetConfig.getOrCreateAssetList(OverlayAsset::class.java))

        if (selectedAsset == null) {
            Toast.makeText(AppContextProvider.getAppContext(), "Missing asset data for ${entity.getId()}", Toast.LENGTH_LONG).show()
            return
        }

        // For any entry other than the none entry, choosing a different asset resets the blend
        // mode to that asset's default, while tapping the current asset again cycles to the next
        // blend mode.
        if ("imgly_overlay_none" != entity.getId()) {
            if (selectedAsset.getId() != overlaySettings.overlayAsset.getId()) {
                overlaySettings.blendMode = selectedAsset.getDefaultBlendMode()
            } else {
                // Same overlay selected again: switch to the next blend mode
                blendModeAdapter?.let { adapter ->
                    val modes = (adapter)
                    val selectedBlendModeIndex = modes.getSelectedIndex() + 1
                    // Wraps around at the end: with 4 modes and index 3 selected, 3 + 1 = 4
                    // reaches itemCount, so index 0 is used.
                    val entityOfModes = if (selectedBlendModeIndex >= modes.itemCount) {
                        modes.getEntityAt(0)
                    } else {
                        modes.getEntityAt(selectedBlendModeIndex)
                    }

                    (entityOfModes as? OverlayBlendItem)?.let {
                        overlaySettings.blendMode = it.mode
                    }
                }
            }
        }
        // Every path, the none entry included, sets the asset and its default intensity, and
        // updateLayerList runs only after all three fields have been written.
        overlaySettings.overlayAsset = selectedAsset
        overlaySettings.overlayIntensity = selectedAsset.getDefaultIntensity()
        overlaySettings.updateLayerList()

        overlayList?.scrollItemToVisibleArea(entity)

        // Brings the blend list selection and the slider value in line with the settings just
        // written, before the visibility animations start.
        updateSelectedItems()
        // The none entry hides the slider and the options; any other entry shows them and, when
        // auto-hide is enabled, schedules the hide 2000 ms later.
        if ("imgly_overlay_none" == entity.getId()) {
            animateSliderVisibility(false)
            animateOverlayVisibility(false, false)
        } else {
            animateSliderVisibility(true)
            animateOverlayVisibility(true, false)
            if (autoHideEnabled) {
                autoHideHandler.trigger(2000)
            }
        }
    }


    fun animateOverlayVisibility(show: Boolean, isDelayed: Boolean) {
        val view = overlayView ?: return

        overlayAnimator?.cancel()
        val animator = AnimatorSet()

        // Starts from the view's current alpha and offset, so an interrupted animation carries on
        // from where it stopped; hiding moves the view down by its own height.
        animator.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", view.alpha, (if (show) 1f else 0f) as Float),
                ObjectAnimator.ofFloat(view, "translationY", view.translationY, (if (show) 0f else view.height.toFloat()) as Float)
        )

        animator.addListener(ViewVisibilityListener(view))
        if (isDelayed) {
            // Only the auto-hide path passes true here.
            animator.startDelay = 300
        }
        animator.start()
        overlayAnimator = animator
    }


    fun animateSliderVisibility(show: Boolean) {
        val slider = seekSlider ?: return

        sliderAnimator?.cancel()
        val animator = AnimatorSet()

        animator.playTogether(
                ObjectAnimator.ofFloat(slider, "alpha", slider.alpha, (if (show) 1f else 0f) as Float),
                ObjectAnimator.ofFloat(slider, "translationY", slider.translationY, (if (show) 0f else slider.height.toFloat()) as Float)
        )

        // When hiding, -1 is reported as the stage overlap.
        var overlap = -1
        if (show) {

            val location = IntArray(2)
            slider.getLocationOnScreen(location)

            // The screen Y position minus the current translation gives the slider's resting top
            // edge; for example, screen Y 1500 with translationY 120 gives 1380.
            overlap = (location[1] - slider.translationY).toInt()
        }
        stateHandler[EditorShowState::class].setStageOverlap(overlap)
        animator.addListener(ViewVisibilityListener(slider))
        animator.start()
        sliderAnimator = animator

    }

    private fun updateSelectedItems() {
        val blendList = blendModeList
        val blendAdapter = blendModeAdapter
        // Both the list and its adapter exist only after onAttached, and both are needed to sync
        // the blend selection.
        if (blendList != null && blendAdapter != null) {
            // With no match, the selection is set to null.
            val selectedOption = uiConfigOverlay.getBlendModes().find {
                it.mode == overlaySettings.blendMode
            }

            blendAdapter.setSelection(selectedOption)
            blendList.smoothScrollToPosition(blendAdapter.getSelectedIndex(), true)
        }


        val seekSlider = seekSlider
        if (seekSlider != null) {
            seekSlider.value = overlaySettings.overlayIntensity
        }
    }


    override fun onAttached(context: Context, stageView: View) {
        super.onAttached(context, stageView)
        // Views are looked up inside the stage view; an id missing from the layout leaves its
        // field null, and the step that uses it below is skipped.
        overlayView = stageView.findViewById(R.id.overlayLayout)
        seekSlider = stageView.findViewById(R.id.seekSlider)
        overlayList = stageView.findViewById(R.id.overlayList)
        blendModeList = stageView.findViewById(R.id.blendMode)

        EntityAdapter().let {
            overlayAdapter = it
            it.setData(uiConfigOverlay.getOverlays())
            // Clicks on overlay entries go through selectOverlay; clicks on any other entity type
            // are ignored.
            it.setOnItemClickListener {
                if (it is OverlayItem) {
                    selectOverlay(it)
                }
            }
            // Preselects the entry whose id matches the stored asset, so the list reflects the
            // current state when the panel opens.
            it.setSelection(uiConfigOverlay.getOverlays().findById(overlaySettings.overlayAsset.getId()))
        }

        EntityAdapter().let {
            blendModeAdapter = it
            it.setData(uiConfigOverlay.getBlendModes())
            // A blend mode click writes the mode directly and, unlike selectOverlay, leaves the
            // intensity as it is.
            it.setOnItemClickListener adapter@{
                if (it !is OverlayBlendItem) {
                    return@adapter
                }

                overlaySettings.blendMode = it.mode
                blendModeList?.scrollItemToVisibleArea(it)

                overlaySettings.updateLayerList()
            }
            it.setSelection(uiConfigOverlay.getBlendModes().find {
                it.mode == overlaySettings.blendMode
            })
        }

        // Adapters are attached after their selection has been set, so scrollToPosition can jump
        // to the preselected item.
        overlayList?.let { overList ->
            overlayAdapter?.let { adapter ->
                overList.adapter = adapter
                overList.scrollToPosition(adapter.getSelectedIndex())
            }
        }

        blendModeList?.let { modeList ->
            blendModeAdapter?.let { adapter ->
                modeList.adapter = adapter
                modeList.scrollToPosition(adapter.getSelectedIndex())

                // Every touch on the blend list calls trigger(2000) again while auto-hide is
                // enabled; returning false leaves the touch unconsumed, so the list still scrolls
                // as usual.
                modeList.setOnTouchListener { _, _ ->
                    if (autoHideEnabled) {
                        autoHideHandler.trigger(2000)
                    }
                    false
                }
            }
        }

        seekSlider?.let { slider ->
            slider.setRange(0f, 1f)
            slider.setSteps(255)
            slider.value = overlaySettings.overlayIntensity
            slider.setOnSeekBarChangeListener(this)
            // Starts the slider shifted down by its own height, the hidden position that
            // animateSliderVisibility moves it from.
            slider.translationY = slider.height.toFloat()
        }

        // When the stored asset is NONE, the slider and options are animated hidden; otherwise
        // they are animated into view.
        val selectedAsset = OverlayAsset.NONE

        animateSliderVisibility(selectedAsset != overlaySettings.overlayAsset)
        animateOverlayVisibility(selectedAsset != overlaySettings.overlayAsset, false)
    }

    override fun onDetached() {
    }

    /**
     * Each slider change writes the new intensity and refreshes the layer list immediately.
     */
    override fun onValueChanged(seekBar: SeekSlider, progress: Float) {
        overlaySettings.overlayIntensity = progress
        overlaySettings.updateLayerList()
    }

    override fun onSeekStarted(seekBar: SeekSlider, progress: Float) {
    }

    override fun createExitAnimator(stageView: View): AnimatorSet {
        val animator = AnimatorSet()
        // Fades the stage out over 300 ms while moving it down by the overlay list's height, or by
        // the stage's own height if the list was not found.
        animator.playTogether(
                ObjectAnimator.ofFloat(stageView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(stageView, "translationY", 0f, (overlayList ?: stageView).height.toFloat())
        )
        animator.addListener(ViewHideListener(stageView))
        animator.duration = 300
        return animator
    }

    override fun createShowAnimator(stageView: View): AnimatorSet {
        val animator = AnimatorSet()
        animator.playTogether(
                ObjectAnimator.ofFloat(stageView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(stageView, "translationY", (overlayList ?: stageView).height.toFloat(), 0f)
        )
        animator.addListener(ViewHideListener(stageView))
        // Has zero duration when the menu's current tool id is the overlay tool, and 300 ms
        // otherwise.
        animator.duration = (if ((stateHandler[UiStateMenu::class]).toolId == "imgly_tool_overlay") 0 else 300).toLong()
        return animator
    }

    companion object {
        val LAYOUT_RES = R.layout.imgly_panel_tool_overlay

        /**
         * Kept in the companion, so it is shared by every instance; setting it to false turns off
         * both trigger(2000) calls.
         */
        var autoHideEnabled: Boolean = true
    }
}
