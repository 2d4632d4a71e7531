package view

import android.content.Context
import android.util.AttributeSet
import editor.ModuleRegistry
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.utils.ClassArrayUtils
import ly.img.android.pesdk.utils.ThreadUtils
import render.dirtyflags.OperationChain
import render.dirtyflags.RoxOperation
import state.StateHandler
import ui.view.ManagedTextureView

/**
 * The editor's stage: a GL view that renders the preview chain of operations whenever one of them
 * turns dirty, and the export chain while an export runs.
 */
open class ThemeKey @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ManagedTextureView(context, attrs, defStyle) {

    private var operationChain: OperationChain? = null

    private val progressState: ProgressState by lazy { stateHandler.getStateModel(ProgressState::class.java) }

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
}
