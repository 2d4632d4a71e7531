package render.dirtyflags

import android.graphics.Bitmap
import android.util.Log
import core.AppContextProvider
import base.BaseOperation
import ly.img.android.opengl.textures.GlTexture
import rendering.OperationCache
import rendering.RenderAnswer
import rendering.RenderOutput
import rendering.RenderRequest
import rendering.RequestBuilder
import rendering.RequestInfo
import state.StateHandlerOwner
import state.StateHandler
import kotlin.reflect.KProperty

abstract class RoxOperation : BaseOperation(), StateHandlerOwner {

    /*
     * Operation specific state regarding the attached state handler.
     */

    override lateinit var stateHandler: StateHandler

    override fun bindStateHandler(stateHandler: StateHandler?) {
        super.bindStateHandler(stateHandler)
        stateHandler?.let { this.stateHandler = it }
    }

    val uiDensity = AppContextProvider.getAppResources().displayMetrics.density

    /*
     * Operation organization.
     */
    var isDirty = true
    var needSetup = true
        private set
    private val sourceTextureId = -1
    private val setupBlocks = mutableListOf<SetupInit<*>>()
    private var prevOperation: RoxOperation? = null
    /**
     * Only the newly assigned operation gets its back link set; an operation previously assigned
     * here keeps its own.
     */
    var nextOperation: RoxOperation? = null
        set(value) {
            // Link back.
            value?.apply { this.prevOperation = this@RoxOperation }
            field = value
        }
    var isHeadlessRendered = false
    private var prevExportOperation: RoxOperation? = null
    var nextExportOperation: RoxOperation? = null
        set(value) {
            // Link back.
            value?.apply { this.prevExportOperation = this@RoxOperation }
            field = value
        }

    /*
     * Caching related code.
     */
    // Only caches when the previous operation can cache as well
    var canCache = true
        get() = field && prevOperation?.canCache == true
    var cache = OperationCache.create()
    var cachedRequest = RequestBuilder.create()

    interface OperationCallback {
        fun onOperationDirty(operation: RoxOperation)
    }

    private var callback: OperationCallback? = null

    open fun flagAsDirty() {
        isDirty = true
        callback?.onOperationDirty(this)
    }

    /**
     * Cached output is reused only for a clean preview request equal to the cached one. Recursing
     * into prevOperation means any dirty upstream operation forces this one to render again. An
     * operation with no prevOperation reports canCache false, and so does every operation chained
     * after it.
     */
    open fun isDirtyFor(requested: RenderRequest): Boolean {
        return !(
                canCache
                        && !isDirty
                        && requested.isPreviewMode()
                        && !cache.isEmpty()
                        && cachedRequest == requested
                        && prevOperation?.isDirtyFor(requested) != true
                )
    }

    /**
     * Takes the largest factor over this operation and every earlier one, not the sum. For
     * example, factors 1.5, 3 and 2 give 3.
     */
    fun getNecessaryMemory(): Float {
        var operation: RoxOperation? = this
        var memory = 0f
        do {
            memory = Math.max(memory, operation!!.getEstimatedMemoryConsumptionFactor())
            operation = operation.prevOperation
        } while (operation != null)
        return memory
    }

    abstract fun getEstimatedMemoryConsumptionFactor(): Float

    /**
     * Return if there is a operation that will make a source texture available
     *
     * @param atExport indicates if the export chain is used
     * @return true if an operation exists to provide a texture
     */
    fun hasPrevOperation(atExport: Boolean): Boolean {
        // Because && binds tighter than ||, this checks the export link when atExport is true and
        // the preview link otherwise.
        return !atExport && prevOperation != null || atExport && prevExportOperation != null
    }

    /**
     * Noop
     */
    open fun onOperatorReleased() {}

    override fun onRelease() {
        needSetup = true
        isDirty = true
    }

    /**
     * Called on the GL thread when the GL context goes away; the operation sets itself up again on
     * its next render.
     */
    open fun releaseGlContext() {
        onRelease()
    }

    // Marks a setup value that has not been initialized yet
    object Sentinel

    /**
     * Each instance registers itself in setupBlocks when constructed. Its value stays Sentinel
     * until render runs the initializers, so reading it earlier does not yield a T.
     */
    inner class SetupInit<T>(init: () -> T) {
        var value: Any? = Sentinel
            private set

        var initializer = init

        val valueGet: T
            @Suppress("UNCHECKED_CAST")
            get() = value as T

        init {
            setupBlocks.add(this)
        }

        operator fun getValue(self: Any?, property: KProperty<*>): T {
            return valueGet
        }

        fun invokeInitializer() {
            value = initializer()
        }

        override fun toString(): String = valueGet.toString()
    }

    abstract fun setup()

    abstract fun doOperation(requested: RenderRequest, output: RenderOutput)

    open fun render(requested: RenderRequest): RenderOutput {

        // Handle initialisation
        if (needSetup) {
            // Cleared before the initializers run, so they are not repeated on later renders.
            // onRelease sets it again so everything is rebuilt.
            needSetup = false
            for (setup in setupBlocks) {
                setup.invokeInitializer()
            }
            // Runs after the SetupInit initializers, so setup() can read their values.
            setup()
        }

        // Output holder
        val result = OperationCache.create()


        if (isDirtyFor(requested)) {
            // Cleared before doOperation, so a flagAsDirty call made during the operation keeps it
            // dirty for the next render.
            isDirty = false

            // Operation
            doOperation(requested, result)

            // Only preview results are stored. Export renders always call doOperation.
            if (canCache && requested.isPreviewMode()) {
                cache.copyFrom(result)
                cachedRequest.copyFrom(requested)
            }
        } else {
            // The cached data is copied into a fresh holder, so the caller can close the result
            // without emptying the cache.
            result.copyFrom(cache)
        }
        return result
    }

    /**
     * Render this and all other operations that depends on this operation.
     */
    fun render(main: Boolean) {

        // Check if a next Operation exists
        if (if (main) nextOperation != null else nextExportOperation != null) {
            // Find the end of the chain
            val last = if (main) last() else lastAtExport()
            // And render it
            last.render(main)

        } else { // Last operation
            // The last operation starts the render. Each operation pulls its source from earlier
            // ones through requestSourceAnswer.
            val request = RequestBuilder.create()
            request.setPreviewMode(main)
            render(request).close()
            request.close()
        }
    }

    fun sourceTextureAsRequested(dependOn: RenderRequest): GlTexture {
        val request = RequestBuilder.createFrom(dependOn)
        val texture = requestSourceAsTexture(request)
        request.close()
        return texture
    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun requestSourceAsTexture(dependOn: RenderRequest, block: RequestInfo.() -> Unit): GlTexture {
        val request = RequestBuilder.createFrom(dependOn)
        request.block()
        val texture = requestSourceAsTexture(request)
        request.close()
        return texture
    }

    /**
     * The answer is closed only after the texture has been taken from it.
     */
    open fun requestSourceAsTexture(requestI: RequestInfo): GlTexture = requestSourceAnswer(requestI).let { return@let it.asTexture().also { _ -> it.close() } }
    open fun requestSourceAsTextureIfDone(requestI: RequestInfo): GlTexture? = requestSourceAnswer(requestI).let { return@let (if (it.isDone()) it.asTexture() else null).also { _ -> it.close() } }
    open fun requestSourceAsBitmap(requestI: RequestInfo): Bitmap = requestSourceAnswer(requestI).let { return@let it.asBitmap().also { _ -> it.close() } }

    open fun requestSourceAsTextureOrNull(requestI: RequestInfo): GlTexture? = requestSourceAnswer(requestI).let { return@let (if (it.getKind() != RenderAnswer.Kind.None) it.asTexture() else null).also { _ -> it.close() } }
    /**
     * A request that is not in preview mode uses the export chain. Returns null when that chain
     * has no previous operation.
     */
    fun sourceTextureAsRequestedOrNull(dependOn: RenderRequest): GlTexture? = if (!hasPrevOperation(dependOn.isPreviewMode().not())) null else {
        val request = RequestBuilder.createFrom(dependOn)
        val texture = requestSourceAsTextureOrNull(request)
        request.close()
        texture
    }


    /**
     * Will try to render and return the source for this operation.
     * The answer has to be closed after use!
     *
     * @param requestI the request object command how we want to have the job done
     * @return the source answer
     */
    open fun requestSourceAnswer(requestI: RequestInfo): RenderAnswer {

        val request = requestI.toRenderRequest()
        // If we request a preview texture lets take it as source
        val answer: RenderAnswer? = if (request.isPreviewMode())
            prevOperation?.render(request)?.asAnswer()
        else // Else we want a export one! lets look up for one
            prevExportOperation?.render(request)?.asAnswer()

        if (answer == null) {
            Log.e("Error", "Missing previous operation for \"${this.javaClass.simpleName}\", please specify a start operation e.g. a loader or a content generator")
            // Falls back to the preview chain with the same request. The !! throws if there is no
            // prevOperation either.
            return prevOperation!!.render(request).asAnswer()
        }
        return answer
    }

    fun last(): RoxOperation {
        var op = this
        while (op.nextOperation != null) {
            op = op.nextOperation!!
        }
        return op
    }

    fun lastAtExport(): RoxOperation {
        var op = this
        while (op.nextExportOperation != null) {
            op = op.nextExportOperation!!
        }
        return op
    }

    fun setCallback(callback: OperationCallback) {
        this.callback = callback
    }

    override fun toString(): String {
        return "RoxOperation{" +
                "id=" + javaClass.name +
                '}'.toString()
    }

}
