package ly.img.android.pesdk.backend.model.state

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Rect

import java.lang.ref.WeakReference

import kotlin.math.min

import editor.OperationRegistry

import ly.img.android.pesdk.backend.decoder.ImageFileFormat
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.chunk.FloatRect
import ly.img.android.pesdk.backend.model.chunk.TransformMatrix
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.utils.ClassArrayUtils
import ly.img.android.pesdk.utils.ThreadUtils

import render.dirtyflags.RoxOperation

import view.ThemeKey

/**
 * Holds the on-screen state of the editor canvas (image size, canvas and stage rects, canvas
 * transformation) and announces each change through a notifyChange event.
 */
class EditorShowState : ImglyState() {

    /**
     * Resolved on first access rather than at construction, so other states need not exist yet
     * when this one is created.
     */
    val transformSettings: TransformSettings by lazy { getStateModel(TransformSettings::class.java) }
    val loadState: LoadState by lazy { getStateModel(LoadState::class.java) }

    var layerTouched: Boolean = false

    // Contains after very init task run is finnish is true.
    var ready = false
        protected set

    // States if at least one preview rendering has finished
    var previewReady = false

    private var canvasTransformation: TransformMatrix? = null

    /**
     * Reference to [ValueAnimator] that animate the [TransformMatrix] via matrix interpolation
     */
    private var transformAnimator: ValueAnimator? = null

    var previewRequested = false

    var rendering: Boolean = false
        private set
    var isPng: Boolean = false
        protected set
    var isTransparentSource: Boolean = false
        protected set

    /**
     * Indicates if editor is paused or resumed
     */
    var isResumed = false

    /**
     * This Flags handle what the PhotoEditor is allowed to do and
     * could be disable if its not possible or allowed for the current session.
     */
    var canvasMode = defaultCanvasMode
        set(value) {
            field = value
            dispatchEvent("EditorShowState.CANVAS_MODE")
        }

    /**
     * Starts as a 1x1 placeholder. getImageRect treats a width of 1 or less as "size not known
     * yet".
     */
    private var imageRect = Rect(0, 0, 1, 1)

    private val imageCropRect = FloatRect.permanent(0f, 0f, 1f, 1f)

    private val canvasRect = Rect()

    // The rect of the drawable area of stage
    private val stageRect = Rect()

    var scale = 1f

    /**
     * Starts empty, so getStageView returns null until setStageView is called. The weak reference
     * never keeps the view alive.
     */
    private var stageViewRef = WeakReference<ThemeKey>(null)

    // Create an instance of the TransformAnimatorListener in case we need a AnimatorListener
    private val animatorListener = TransformAnimatorListener()
    /**
     * A need to know how many pixels from top the stage need to be hidden because of top overlap layout.
     */
    private var stageOverlap = -1

    /**
     * The x/y position used for transformations.
     * Do only use for transformations!
     */
    private val sourcePos = FloatArray(2)

    /**
     * The x/y position used for transformations.
     * Do only use for transformations!
     */
    private val destinationPos = FloatArray(2)

    /**
     * Fits the current crop rect without animation on a background task. The obtained rect is
     * recycled once it has been applied.
     */
    fun updateCropRectAsync() {
        ThreadUtils.getWorker().addTask(object : ThreadUtils.Task() {
            override fun run() {
                val cropForRatio = cropRectOf(FloatRect.obtain())
                applyCropRectScaled(cropForRatio, false)
                cropForRatio.recycle()
            }
        })
    }

    /**
     * True only if every bit in flags is set. With canvasMode 15 (0b1111), flags 0b0101 gives
     * true; with canvasMode 0b0100, the same flags give false.
     */
    fun hasCanvasModeFlags(flags: Int): Boolean {
        return canvasMode and flags == flags
    }

    fun animateTransformation(delay: Int,
                              duration: Int,
                              scale: Float,
                              sourcePos: FloatArray,
                              destinationPos: FloatArray) {
        // Cancelling makes the old listener mark itself cancelled, so its end values are not
        // applied. The flag is reset further down before the new start.
        transformAnimator?.cancel()

        val startTransformation = TransformMatrix.obtain(canvasTransformation)
        val endTransformation = TransformMatrix.obtain()
        // Create the end transformation matrix from parameters passed
        endTransformation.setTransformation(scale, 0f, false, sourcePos, destinationPos)

        // The animator and its listeners are created once and reused. Replacing only the object
        // values avoids registering duplicate listeners.
        if (transformAnimator != null) {
            // Reset the animator matrix, so the evaluator is able to update the matrix on transformation
            transformAnimator?.setObjectValues(startTransformation, endTransformation)
        } else {
            // If no animator created yet then create and add listener
            transformAnimator = ObjectAnimator.ofObject(TransformMatrix.EVALUATOR,
                    startTransformation,
                    endTransformation)
                    .apply {
                        // Each frame replaces canvasTransformation with the interpolated value and
                        // fires TRANSFORMATION. The scale field is not touched here.
                        addUpdateListener { setCanvasTransformation(it.animatedValue as TransformMatrix) }
                        addListener(animatorListener)
                    }
        }


        // Reset the cancelled flag and store the values to apply when the animation ends
        animatorListener.cancelled = false
        // The listener keeps its own copies, so onAnimationEnd applies the exact end state. That
        // call also updates the scale field.
        animatorListener.scale = scale
        sourcePos.copyInto(animatorListener.sourcePos)
        destinationPos.copyInto(animatorListener.destinationPos)

        // Finally start the animation
        transformAnimator?.run {
            // Both values are in milliseconds.
            startDelay = delay.toLong()
            this.duration = duration.toLong()
            start()
        }
    }

    fun onImageLoaded(loadState: LoadState) {
        // Waits until the image size is known and the canvas has been measured. A zero-sized
        // canvas would fit the crop to an empty stage.
        if (loadState.imageSize.isEmpty || canvasRect.width() <= 0 || canvasRect.height() <= 0) {
            return
        }
        // Feeds isLossless together with isTransparentSource.
        isPng = loadState.imageSource?.imageFormat === ImageFileFormat.PNG
        imageRect = Rect(0, 0, loadState.imageSize.width, loadState.imageSize.height)
        imageCropRect.set(getImageRect())
        dispatchEvent("EditorShowState.IMAGE_RECT")
        // IMAGE_RECT is announced first; the crop fit follows on a background task.
        updateCropRectAsync()
    }

    fun markPreviewDirty() {
        dispatchEvent("EditorShowState.PREVIEW_DIRTY")
    }

    fun isPreviewRequested() = previewRequested

    fun setReady() {
        ready = true
        dispatchEvent("EditorShowState.IS_READY")
    }

    /**
     * Request a rerendering of preview.
     */
    fun requestPreview() {
        previewRequested = true
    }

    /**
     * Check if the editor preview is ready to render the first time
     */
    fun isReadyForPreview(): Boolean {
        return ready && previewReady
    }

    /**
     * Fits the crop rect into the stage and moves its centre to the stage centre. Example: a
     * 1000x800 stage and a 2000x1000 crop at scale 1 give min(0.5, 0.8) = 0.5. An empty stage
     * would give zoom 0, so the floor keeps the zoom positive.
     */
    fun applyCropRect(centerCropRect: FloatRect, scale: Float, animate: Boolean) {
        // Stage rect bounded by the stage overlap
        val stageRect = getStageRect()
        // Calculate the zoom to apply to fit the rect displayed in the stage.
        // The zoom is kept at least at 0.0001f.
        val newZoom = min(stageRect.width() / (centerCropRect.width() * scale),
                stageRect.height() / (centerCropRect.height() * scale)
        ).coerceAtLeast(0.0001f)

        // Get the center position of the displayed transformation
        sourcePos[0] = centerCropRect.centerX()
        sourcePos[1] = centerCropRect.centerY()
        // Get the center position of the new crop rect
        destinationPos[0] = stageRect.centerX().toFloat()
        destinationPos[1] = stageRect.centerY().toFloat()

        // Apply the transformation to display the image crop correctly
        if (animate) {
            // Starts after a 200 ms delay and runs for 500 ms.
            animateTransformation(200,
                    500,
                    newZoom,
                    sourcePos,
                    destinationPos)
        } else {
            applyScaledTransformation(newZoom, sourcePos, destinationPos)
        }
    }

    fun isReady() = ready

    fun notifyLayerCanceled() {
        dispatchEvent("EditorShowState.CANCELED_LAYER_EVENT")
    }

    fun notifyLayerDoubleTapped() {
        dispatchEvent("EditorShowState.LAYER_DOUBLE_TAPPED")
    }

    fun applyCropRectScaled(cropRect: FloatRect, animate: Boolean) {
        applyCropRect(cropRect, getLayerScale(), animate)
    }

    fun notifyLayerTouchEnd() {
        dispatchEvent("EditorShowState.LAYER_TOUCH_END")
    }

    /**
     * Will apply the current crop rect to the canvas.
     */
    fun applyCropSettings(animate: Boolean) {
        val transformation = transformSettings
        // applyCropRect reads only the rect's size and centre, so it can be recycled right after.
        val cropRect = transformation.getCropRect(FloatRect.obtain())
        applyCropRect(cropRect, getLayerScale(), animate)
        cropRect.recycle()
    }

    fun notifyLayerTouchStart() {
        dispatchEvent("EditorShowState.LAYER_TOUCH_START")
    }

    fun cropRectOf(to: FloatRect?): FloatRect {
        val transformation = getStateModel(TransformSettings::class.java)
        // A null argument throws NullPointerException.
        return transformation.getCropRect(to!!)
    }

    fun pause() {
        dispatchEvent("EditorShowState.PAUSE")
        // The PAUSE event fires before isResumed changes, so listeners still see the previous
        // value.
        isResumed = false
    }

    fun getStageView(): ThemeKey? {
        return stageViewRef.get()
    }

    fun resume() {
        dispatchEvent("EditorShowState.RESUME")
        isResumed = true

        // A touch that was in progress when pausing does not carry over.
        layerTouched = false
    }

    fun isRendering() = rendering

    fun shutdown() {
        dispatchEvent("EditorShowState.SHUTDOWN")
    }

    /**
     * Will return a transformation matrix of the current [EditorShowState.canvasRect]
     */
    fun getCanvasTransformation(): TransformMatrix {
        // The permanent instance is created lazily and fitted to the crop settings once. Callers
        // receive the result of TransformMatrix.obtain, never the stored field itself.
        val outTransformation: TransformMatrix
        if (canvasTransformation == null) {
            outTransformation = TransformMatrix.permanent()
            canvasTransformation = outTransformation
            applyTransformSettings(transformSettings)
        }
        return TransformMatrix.obtain(canvasTransformation)
    }

    /**
     * Defines the size of the original source that this session will be edited.
     */
    fun getImageRect(): Rect {
        // The placeholder is replaced from loadState only off the main thread. On the main thread
        // the 1x1 rect is returned until onImageLoaded sets the real size.
        if (imageRect.width() <= 1 && !ThreadUtils.isMainThread()) {
            imageRect = Rect(0, 0, loadState.imageSize.width, loadState.imageSize.height)
        }
        return imageRect
    }

    fun getTransformedCropRect(): FloatRect {
        val transformation = getMatrixForCanvas()
        // The matrix is recycled even if transformCropRect throws. The returned rect is owned by
        // the caller.
        try {
            val transformationSettings = getStateModel(TransformSettings::class.java)
            val pushCropRect = FloatRect.obtain()
            return transformationSettings.transformCropRect(pushCropRect, transformation)
        } finally {
            transformation.recycle()
        }
    }

    /**
     * Returns a transformation matrix that will represent the cropRect as rectangle
     * thats match with the canvas [EditorShowState.canvasRect].
     */
    fun getMatrixForCanvas(): TransformMatrix {
        // Same lazy creation as getCanvasTransformation.
        if (canvasTransformation == null) {
            canvasTransformation = TransformMatrix.permanent()
            canvasTransformation!!.reset()
            applyTransformSettings(transformSettings)
        }

        val transformSettings = transformSettings
        val transformation = transformSettings.cropTransformation
        // The crop transformation is applied first, then the canvas transformation.
        transformation.postConcat(canvasTransformation)
        return transformation
    }

    /**
     * The rect that define what are desired to be shown from the image
     */
    fun getImageCropRect(): FloatRect {
        return imageCropRect
    }

    fun applyTransformSettings(transformSettings: TransformSettings?) {
        val cropRect = transformSettings!!.cropRectCopy
        applyCropRectScaled(cropRect, false)
        cropRect.recycle()
    }

    /**
     * States if the source has to be handled lossless (PNG or transparent source).
     */
    fun isLossless(): Boolean {
        return isPng || isTransparentSource
    }

    /**
     * get the scale that is related to the current layer,
     * if no layer is selected, than 1 is returned
     */
    fun getLayerScale(): Float {
        // 1f when no layer is selected.
        return getStateModel(LayerListSettings::class.java).activeOrSelectedLayer?.defaultScale ?: 1f
    }

    fun setCanvasTransformation(transformation: TransformMatrix?) {
        canvasTransformation = transformation
        dispatchEvent("EditorShowState.TRANSFORMATION")
    }

    /**
     * This rect represent the position and size of the stage view
     * from the top left corner of the window till the end of the window
     */
    fun getCanvasRect(): Rect {
        return canvasRect
    }

    /**
     * Set the view who should display the operations to the user.
     * This implementation uses a weak reference for the stage view
     */
    fun setStageView(stageView: ThemeKey?) {
        this.stageViewRef = WeakReference(stageView)
    }

    /**
     * Recomputed on every access.
     */
    val roxOperationClasses: Array<Class<out RoxOperation>>
        get() = ClassArrayUtils.recursiveClassArrayLoad(OperationRegistry.CLASSES, RoxOperation::class.java)

    /**
     * Changes the *position* and the *size* layout of the stage.
     * This position may begin a the top left corner of the window running until the end of the window.
     *
     * @param left           The Edge in px where is began (px from left window edge)
     * @param top            The Edge in px where is begin (px from top window edge)
     * @param stageWidth     The Width in px of the stage area
     * @param stageHeight    The Height in px of the stage area
     */
    fun setCanvasBounds(
            left: Int,
            top: Int,
            stageWidth: Int,
            stageHeight: Int
    ): EditorShowState {
        // Window coordinates. Example: left 0, top 100, 1080x1600 gives (0, 100, 1080, 1700).
        canvasRect.set(left, top, left + stageWidth, top + stageHeight)
        dispatchEvent("EditorShowState.CHANGE_SIZE")
        return this
    }

    /**
     * How many pixels from top the stage need to be hidden because of top overlap layout.
     */
    fun setStageOverlap(stageOverlap: Int) {
        this.stageOverlap = stageOverlap
        dispatchEvent("EditorShowState.STAGE_OVERLAP")
    }

    fun applyScaledTransformation(scale: Float, centeredPos: FloatArray, movedCenterPos: FloatArray) {
        // Stops a running animation so it cannot overwrite this state; an animator only stops on
        // the main thread, where it runs. The event fires even when no canvasTransformation exists
        // yet.
        transformAnimator?.let { if (ThreadUtils.isMainThread()) it.cancel() else ThreadUtils.runOnMainThread { it.cancel() } }
        this.scale = scale
        canvasTransformation?.setTransformation(scale, 0f, false, centeredPos, movedCenterPos)
        dispatchEvent("EditorShowState.TRANSFORMATION")
    }

    fun invalidateUiOverlay() {
        dispatchEvent("EditorShowState.UI_OVERLAY_INVALID")
    }

    fun getCanvasHeight() = canvasRect.height()

    fun getCanvasWidth() = canvasRect.width()

    fun transformRectByMatrix(transformation: TransformMatrix?, inRect: FloatRect?): FloatRect {
        return getStateModel(TransformSettings::class.java).transformCropRect(inRect!!, transformation!!)
    }

    /**
     * Return the size of the canvas rect bounded by [stageOverlap]
     */
    fun getStageRect(): Rect {
        // Reuses the single stageRect field, so the returned rect is overwritten by the next call.
        return clampRectToStage(stageRect)
    }

    /**
     * Clamp the given [Rect] to the current _workspace_ size. This is limited by the [stageOverlap].
     */
    fun clampRectToStage(to: Rect): Rect {
        // Example: canvasRect (0, 100, 1080, 1700) with overlap 1500 becomes (0, 100, 1080, 1500),
        // then (0, 0, 1080, 1400). The result always starts at the origin.
        to.set(canvasRect)
        // A positive stageOverlap limits the bottom edge.
        if (stageOverlap > 0) {
            to.bottom = min(canvasRect.bottom, stageOverlap)
        }
        to.offsetTo(0, 0)
        return to
    }
    /**
     * Clamp the given [FloatRect] to the current _workspace_ size. This is limited by the [stageOverlap].
     */
    fun clampCropRectToStage(to: FloatRect): FloatRect {
        to.set(canvasRect)
        // A positive stageOverlap limits the bottom edge.
        if (stageOverlap > 0) {
            to.setBottom(min(canvasRect.bottom, stageOverlap).toFloat())
        }

        to.offsetTo(0f, 0f)
        return to
    }


    /**
     * PREVIEW_IS_READY fires only for the first render; PREVIEW_RENDERED fires every time.
     */
    fun onPreviewRendered() {
        if (!previewReady) {
            previewReady = true
            dispatchEvent("EditorShowState.PREVIEW_IS_READY")
        }
        dispatchEvent("EditorShowState.PREVIEW_RENDERED")
    }

    private inner class TransformAnimatorListener : Animator.AnimatorListener {
        var cancelled = false
        var scale = 0f
        /**
         * The x/y position used for transformations.
         * Do only use for transformations!
         */
        val sourcePos = floatArrayOf(0f, 0f)

        /**
         * The x/y position used for transformations.
         * Do only use for transformations!
         */
        val destinationPos = floatArrayOf(0f, 0f)

        override fun onAnimationStart(animation: Animator) {
            // By reset this flag we can differ between completed
            // and e.g. canceled animations just a `onAnimationCanceled()` call
            cancelled = false
        }

        /**
         * Android calls onAnimationEnd after onAnimationCancel too. The flag keeps a cancelled
         * animation from applying its end values.
         */
        override fun onAnimationEnd(animation: Animator) {
            if (!cancelled) {
                applyScaledTransformation(scale, sourcePos, destinationPos)
            }
        }

        override fun onAnimationCancel(animation: Animator) {
            cancelled = true
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }


    companion object {
        /**
         * All four low bits set. Instances read this value when they are created, so changing it
         * affects only later instances.
         */
        var defaultCanvasMode: Int = 15
    }
}
