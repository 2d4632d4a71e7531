package ly.img.android.pesdk_mobile_ui_sprite_duration.panels

import android.content.Context
import android.view.View

import adapter.EntityAdapter

import app.ui.option.FocusBaseItem
import app.ui.option.ToggleOption

import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.ui.panels.AbstractToolPanel
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.TrimSlider
import ly.img.android.pesdk.utils.MathUtils
import ly.img.android.pesdk_mobile_ui_sprite_duration.model.state.UiConfigSpriteDuration

import spriteui.SpriteDurationLayouts

import state.StateHandler

import ui.res.R

/**
 * Sets when the selected sticker or text shows in the video: the thumbs of the trim slider, which
 * spans the whole video, are the layer's start and end time. The quick options play and pause the
 * video and undo and redo the panel's changes.
 */
open class SpriteDurationToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    private val videoState = stateHandler.getStateModel(VideoState::class.java)
    private val layerListSettings = stateHandler.getStateModel(LayerListSettings::class.java)
    private val quickOptions = stateHandler.getStateModel(UiConfigSpriteDuration::class.java).getQuickOptionListTrimView()
    private var quickOptionAdapter: EntityAdapter? = null
    private var trimSlider: TrimSlider? = null

    override fun getLayoutResource() = SpriteDurationLayouts.spriteDurationPanel

    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(LayerListSettings::class.java)

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)
        // The panel edits the layer that is selected when it opens.
        val sprite = layerListSettings.selectedLayer as? SpriteLayerSettings
        trimSlider = panelView.findViewById<TrimSlider>(R.id.imgly_slider_trim)?.apply {
            if (sprite != null) {
                checkLimits = false
                getStartTimeInNanoseconds = { sprite.getStartTimeInNano() }
                getEndTimeInNanoseconds = { minOf(sprite.getEndTimeInNano(), videoState.getDurationInNano()) }
                setStartTimeInNanoseconds = { sprite.setStartTimeInNanoValue(MathUtils.clamp(it, 0L, endTimeInNanoseconds)) }
                setEndTimeInNanoseconds = {
                    sprite.setEndTimeInNano(MathUtils.clamp(it, sprite.getStartTimeInNano(), videoState.getDurationInNano()))
                }
            }
        }
        quickOptionAdapter = EntityAdapter().apply {
            setData(quickOptions)
            setOnItemClickListener { onQuickOptionClick(it as? FocusBaseItem) }
            panelView.findViewById<HorizontalListView>(R.id.imgly_list_quick_options)?.adapter = this
        }
    }

    private fun onQuickOptionClick(option: FocusBaseItem?) {
        when (option?.mode) {
            0 -> if (videoState.isPlaying) videoState.stopPlayback() else videoState.startPlayback()
            1 -> undoLocalState()
            2 -> redoLocalState()
        }
    }

    /**
     * Play shows on while the video plays, undo and redo while the panel's history allows them.
     */
    fun onMenuChanged(history: HistoryState) {
        for (option in quickOptions) {
            if (option is ToggleOption) {
                option.isEnabled = when (option.mode) {
                    0 -> videoState.isPlaying
                    1 -> history.canUndo(historyLevel)
                    2 -> history.canRedo(historyLevel)
                    else -> option.isEnabled
                }
                quickOptionAdapter?.invalidateItem(option)
            }
        }
    }

    /**
     * The layer's time range changed: the slider shows it and the panel's history keeps it.
     */
    fun onTimeRangeChanged() {
        trimSlider?.invalidate()
        saveLocalState()
    }
}
