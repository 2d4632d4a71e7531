package ly.img.android.pesdk.backend.model.state

import app.timeline.ImageSize

import sdk.EditorType

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * State that holds the loaded image or video source of the editor and its [SourceType].
 * This class can be overwritten.
 */
open class LoadState : ImglyState() {

    /**
     * Both sources may be stored at once. The public getters expose only the one that matches the
     * editor type.
     */
    private var loadedImageSource: ImageSource? = null
    private var loadedVideoSource: VideoSource? = null

    /**
     * Indicates that a source info request is running.
     * Only for internal use.
     */
    private var sourceInfoRequested = false

    private val loadSettingsLazy = lazy { getStateModel(LoadSettings::class.java) }

    /**
     * The settings that point to the source of the editor.
     */
    val loadSettings: LoadSettings by loadSettingsLazy

    var sourceType = SourceType.UNKNOWN
        protected set

    /**
     * Indicates that the loaded file is broken
     */
    open val isBroken: Boolean
        get() = sourceType === SourceType.BROKEN

    /**
     * States that the loading request for the source file has also finished.
     */
    open val isSourceKnown: Boolean
        get() = sourceType !== SourceType.UNKNOWN

    /**
     * The image source of the editor, only available for the [EditorType.PESDK] type.
     */
    val imageSource: ImageSource?
        get() = if (editorType === EditorType.PESDK) loadedImageSource else null

    val imageSize: ImageSize
        get() {
            // Image size first, then the rotated video size, then ImageSize.ZERO, which
            // onImageLoaded treats as "not loaded".
            return imageSource?.size
                    ?: videoSource?.fetchFormatInfo()?.rotatedSize ?: ImageSize.ZERO
        }

    val videoSource: VideoSource?
        get() = if (editorType === EditorType.VESDK) loadedVideoSource else null

    val isUnsupported: Boolean
        get() {
            // && binds tighter than ||. BROKEN and UNKNOWN also count as unsupported for either
            // type. Example: PESDK with VIDEO is unsupported.
            return editorType === EditorType.PESDK && sourceType !== SourceType.IMAGE ||
                    editorType === EditorType.VESDK && sourceType !== SourceType.VIDEO
        }

    /**
     * This will create and read the source settings of the current source that is handled.
     * After calling [LoadSettings.setSource] or [LoadState.setImageSource]
     * call this method to validate the source.
     */
    open fun loadSource() {
        val uri = loadSettings.source

        if (uri == null) {
            sourceType = SourceType.BROKEN
            sourceInfoRequested = false
            return
        }

        sourceType = SourceType.UNKNOWN
        setImageSource(null)

        val source = ImageSource.create(uri)

        // An image is checked before a video.
        if (source.isSupportedImage) {
            setImageSource(source)
            sourceType = SourceType.IMAGE
        }

        // imageSource is also null when the type is not PESDK, so the video check runs then even
        // after a supported image.
        if (imageSource == null) {
            val videoSource = VideoSource.create(uri)
            if (videoSource.fetchFormatInfo() != null) {
                setVideoSource(videoSource)
                sourceType = SourceType.VIDEO
            }
            // Stored even when no format info was found. In that case sourceType is not VIDEO.
            loadedVideoSource = videoSource
        }

        // Cleared so that a later requestSourceInfo can start another load.
        sourceInfoRequested = false

        // A source that is neither image nor video ends as BROKEN, so isSourceKnown is true after
        // every load that got a URI.
        if (sourceType === SourceType.UNKNOWN) {
            sourceType = SourceType.BROKEN
        }

        // IS_READY fires before the broken and unsupported events.
        dispatchEvent("LoadState.IS_READY")
        notifySourceStatus()
    }

    /**
     * For internal use. Mark current state that the source file was requested.
     */
    open fun requestSourceInfo(editorShowState: EditorShowState) {
        // Runs only once the editor is ready, and only one load at a time. The load happens on a
        // background task.
        if (editorShowState.isReady() && !sourceInfoRequested) {
            sourceInfoRequested = true
            val stateHash = "ImageSourcePathLoad" + System.identityHashCode(null)
            SourceInfoLoader(stateHash, this).execute()
        }
    }

    fun notifySourceStatus() {
        // A broken source is unsupported too; it is reported once, as broken, so one alert shows.
        if (sourceType === SourceType.BROKEN) {
            dispatchEvent("LoadState.SOURCE_IS_BROKEN")
        } else if (isUnsupported) {
            dispatchEvent("LoadState.SOURCE_IS_UNSUPPORTED")
        }
    }

    fun onSourcePreloaded() {
        dispatchEvent("LoadState.SOURCE_PRELOADED")
    }

    fun setImageSource(imageSource: ImageSource?) {
        this.loadedImageSource = imageSource
    }

    fun setVideoSource(videoSource: VideoSource?) {
        this.loadedVideoSource = videoSource
    }

    private class SourceInfoLoader(name: String, val state: LoadState) : ThreadUtils.Task(name) {
        /**
         * SOURCE_INFO fires after every event that loadSource sends itself.
         */
        override fun run() {
            state.loadSource()
            state.dispatchEvent("LoadState.SOURCE_INFO")
        }
    }

    /**
     * The type of the currently used source image.
     * Possible formats are
     * - UNKNOWN If no source is selected or no source check was started.
     * - IMAGE If the selected source is an image.
     * - VIDEO If the selected source is a video.
     * - MOTION_PHOTO If the selected source is a Google Motion photo.
     * - BROKEN If the source does not exist, is broken or not readable.
     */
    enum class SourceType {
        /**
         * If no source is selected or no source check was started.
         */
        UNKNOWN,
        /**
         * If the source does not exist, is broken or not readable.
         */
        BROKEN,
        /**
         * If the selected source is an image.
         */
        IMAGE,
        /**
         * If the selected source is a video.
         */
        VIDEO,
        /**
         * If the selected source is a Google Motion photo.
         */
        MOTION_PHOTO
    }
}
