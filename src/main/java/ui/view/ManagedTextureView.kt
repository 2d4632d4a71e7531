/*
 * A TextureView base class that draws its frames on a shared GL render thread and gets its
 * StateHandler from the hosting context. requestUpdate merges requests through two atomic flags.
 * updateScheduled lets only one frame callback be queued at a time, and updateRequested records
 * calls that arrive while a frame is pending. runUpdate, on the render thread, first completes
 * setup: the SetupInit initializers run once per thread, then prepare is retried until it
 * succeeds. After that it calls onRenderUpdate, draws and swaps buffers. Attaching registers the
 * view with the state handler; detaching unregisters it and releases the renderer on the render
 * thread.
 */
package ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.reflect.KProperty
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.opengl.GlThread
import render.ViewRenderer
import state.StateHandler
import state.StateHandlerOwner

abstract class ManagedTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextureView(context, attrs, defStyleAttr), StateHandlerOwner {

    open fun onAttached(stateHandler: StateHandler?) {
        requestUpdate()
    }

    open fun onDetached(stateHandler: StateHandler) {

    }

    /**
     * In the layout editor a standalone StateHandler is created. Otherwise a context without the
     * required activity fails with a RuntimeException.
     */
    final override val stateHandler: StateHandler = if (isInEditMode) {
        StateHandler(context)
    } else {
        try {
            StateHandler[context]
        } catch (exception: StateHandler.MissingActivityException) {
            throw RuntimeException("This view need an ImgLyActivity")
        }
    }

    var uiDensity: Float = resources.displayMetrics.density

    var showState: EditorShowState = stateHandler.getStateModel(EditorShowState::class.java)

    private var setupPending = true
    private var firstRun = true

    var isAttached: Boolean
        get() = attached
        set(value) {
            attached = value
        }

    private var attached = false

    private var cachedThread: GlThread? = null

    // A dead render thread is replaced by a new one, which needs the setup again.
    private val thread: GlThread
        get() = cachedThread.takeIf { it?.isAlive ?: false } ?: {
            firstRun = true
            setupPending = true
            ThreadUtils.getRenderThread().also {
                cachedThread = it
            }
        }()


    private val renderer = ViewRenderer()

    private val updateScheduled = AtomicBoolean(false)

    /**
     * Because the thread getter resets firstRun and setupPending, a new render thread re-runs all
     * initializers. Returns true only once prepare has succeeded.
     */
    fun prepareState(): Boolean {
        if (setupPending) {
            if (firstRun) {
                firstRun = false
                setupInits.forEach {
                    it.initialize()
                }
            }
            setupPending = !prepare()
        }

        return !setupPending
    }

    abstract fun prepare(): Boolean

    private val frameCallback = Runnable {
        runUpdate()

    }

    private val updateRequested = AtomicBoolean(false)

    private fun detachRenderer() {
        renderer.release()
    }

    private fun resetAndUpdate() {
        // Clearing both flags lets requestUpdate post a fresh frame even if a previous one is
        // still marked scheduled.
        updateScheduled.set(false)
        updateRequested.set(false)
        requestUpdate()
    }

    init {
        renderer.setView(this)
    }

    fun resetAsync() {
        post {
            resetAndUpdate()
        }
    }

    fun requestUpdate() {
        // The first caller posts the frame. Later callers only set updateRequested, so a burst of
        // ten calls yields one frame plus at most one follow-up.
        if (updateScheduled.compareAndSet(false, true)) {
            thread.post(frameCallback)
        } else {
            updateRequested.set(true)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onAttached(stateHandler)
        // onAttached runs before attached is set. A frame it requests while the renderer is not
        // ready is therefore not retried.
        attached = true
        stateHandler.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        stateHandler.unregister(this)
        // Release is queued on the render thread, so it runs after any frame already posted there.
        thread.post {
            detachRenderer()
        }
        onDetached(stateHandler)
    }

    fun finalize() {
        renderer.setView(null)
    }

    abstract fun onRenderUpdate()

    // Runs on the render thread; draws a frame, or schedules another try while the view is not ready.
    private fun runUpdate() {
        // The flag is cleared before drawing, so a requestUpdate made during the frame posts a new
        // callback.
        if (updateScheduled.compareAndSet(true, false)) {
            if (renderer.isReady()) {
                if (prepareState()) {
                    onRenderUpdate()
                    renderer.draw()
                    renderer.swapBuffers()
                    if (updateRequested.compareAndSet(true, false)) {
                        requestUpdate()
                    }
                } else {
                    // Setup is unfinished, so another attempt is queued for the next callback.
                    requestUpdate()
                }
            } else if (isAttached) {
                requestUpdate()
            }
        }

    }

    /**
     * Each SetupInit adds itself on construction, so initializers run in the order the subclass
     * declares its delegated properties.
     */
    private val setupInits = mutableListOf<SetupInit<*>>()

    object Uninitialized

    // Property delegate whose value is created during the setup on the render thread.
    inner class SetupInit<T: Any> (private var initializer: () -> T) {
        init {
            setupInits.add(this)
        }

        /**
         * Holds the Uninitialized marker until initialize runs during setup on the render thread.
         */
        private var value: Any? = Uninitialized

        operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
            return requireValue()
        }

        @Suppress("UNCHECKED_CAST")
        fun requireValue(): T {
            return value as T
        }

        fun initialize() {
            value = initializer()
        }

        override fun toString(): String {
            return requireValue().toString()
        }
    }

    companion object

}
