package view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import editor.ModuleRegistry
import ly.img.android.pesdk.backend.model.chunk.FloatRect
import ly.img.android.pesdk.backend.model.state.ColorPipetteState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.utils.ClassArrayUtils
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.TouchGesture
import render.dirtyflags.OperationChain
import render.dirtyflags.RoxOperation
import rendering.RequestBuilder
import state.StateHandler
import ui.view.ManagedTextureView

/**
 * The editor's stage: a GL view that renders the preview chain of operations whenever one of them
 * turns dirty, and the export chain while an export runs. Touches on it go to the layers.
 */
open class ThemeKey @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ManagedTextureView(context, attrs, defStyle) {

    private var operationChain: OperationChain? = null

    private val progressState: ProgressState by lazy { stateHandler.getStateModel(ProgressState::class.java) }

    private val layerListSettings: LayerListSettings by lazy { stateHandler.getStateModel(LayerListSettings::class.java) }

    override fun onAttached(stateHandler: StateHandler?) {
        super.onAttached(stateHandler)
        showState.setStageView(this)
    }

    override fun prepare(): Boolean {
        if (operationChain == null) {
            operationChain = OperationChain(stateHandler, false).apply {
                appendOperations(*showState.roxOperationClasses)
                appendExportOperations(*ClassArrayUtils.recursiveClassArrayLoad(ModuleRegistry.rootClass, RoxOperation::class.java))
                setCallback2 { requestRender() }
            }
        }
        return true
    }

    override fun onRenderUpdate() {
        val chain = operationChain ?: return
        chain.render(true)
        showState.onPreviewRendered()
    }

    /**
     * Renders the preview on the next frame; while an export runs, the export chain renders on the
     * GL thread too, whether or not the view can show anything.
     */
    fun requestRender() {
        if (progressState.isExporting) {
            ThreadUtils.getRenderThread().post {
                if (prepareState()) {
                    operationChain?.render(false)
                }
            }
        }
        requestUpdate()
    }

    fun pause() {
        showState.pause()
    }

    fun resume() {
        showState.resume()
        requestRender()
    }

    /** Lets go of the operations and their GL resources. */
    fun release() {
        operationChain?.onRelease()
        operationChain = null
    }

    /**
     * Hands a touch to the active layer, else the selected one, as a [TouchGesture] in stage
     * coordinates. A tap that this layer doesn't take as its click selects the topmost selectable
     * layer under it, or none, unless a UI layer is active or the current layer isn't selectable;
     * a second tap that the layer takes is announced as a double tap.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val gesture = TouchGesture.obtainIdentity(event)
        val layer = layerListSettings.activeOrSelectedLayer?.getOrCreateListener()
        showState.layerTouched = !gesture.isActionUp && gesture.action != MotionEvent.ACTION_CANCEL
        layer?.onMotionEvent(gesture)
        if (gesture.isActionUp && gesture.isTapDetected) {
            if (layer != null && layer.doRespondOnClick(gesture)) {
                if (gesture.isTapCanceled) {
                    showState.notifyLayerDoubleTapped()
                }
            } else if (layerListSettings.activeLayer == null && layer?.isSelectable != false) {
                layerListSettings.lockRead()
                val tapped = try {
                    layerListSettings.layerList.lastOrNull {
                        it.getOrCreateListener().let { listener -> listener.isSelectable && listener.doRespondOnClick(gesture) }
                    }
                } finally {
                    layerListSettings.unlockRead()
                }
                layerListSettings.setSelectedLayer(tapped)
            }
        }
        gesture.recycle()
        return true
    }

    /** Has the layers' UI drawn again over the stage, by the view that holds it. */
    fun invalidateUi() {
        (parent as? View)?.postInvalidate()
    }

    /**
     * Renders the image around the colour pipette's position on the GL thread and hands those
     * pixels to the pipette, whose colour eases toward the middle one.
     */
    fun samplePipette() {
        val pipette = stateHandler.getStateModel(ColorPipetteState::class.java)
        ThreadUtils.getRenderThread().post {
            val screen = if (prepareState() && pipette.hasPosition()) operationChain?.operationChain?.last() else null
            if (screen != null) {
                val region = FloatRect.obtain(
                    pipette.positionX - PIPETTE_SAMPLE_RADIUS, pipette.positionY - PIPETTE_SAMPLE_RADIUS,
                    pipette.positionX + PIPETTE_SAMPLE_RADIUS + 1, pipette.positionY + PIPETTE_SAMPLE_RADIUS + 1
                )
                val request = RequestBuilder.create().withRegion(region).withScale(1f).setPreviewMode(true)
                val samples = screen.requestSourceAsBitmap(request)
                request.close()
                region.recycle()
                val pixels = IntArray(samples.width * samples.height)
                samples.getPixels(pixels, 0, samples.width, 0, 0, samples.width, samples.height)
                samples.recycle()
                pipette.setPixelSamples(pixels, samples.width, samples.height)
                pipette.smoothToCenterColor()
            }
        }
    }

    companion object {
        /** The pipette reads a square of image pixels this far around its position. */
        const val PIPETTE_SAMPLE_RADIUS = 2f
    }
}
