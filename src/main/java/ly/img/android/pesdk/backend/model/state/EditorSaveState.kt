package ly.img.android.pesdk.backend.model.state

import android.app.Activity
import android.content.Context
import android.net.Uri
import sdk.EditorType
import editor.ModuleRegistry
import exporter.ExportHandler
import ly.img.android.opengl.GlThread
import ly.img.android.pesdk.backend.decoder.ImageFileFormat
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.utils.ClassArrayUtils
import ly.img.android.pesdk.utils.GalleryUtils
import ly.img.android.pesdk.utils.Logger
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.constant.OutputType
import render.dirtyflags.OperationChain
import render.dirtyflags.RoxOperation
import state.SavedState
import state.StateHandler
import java.io.File
import java.io.IOException

/**
 * Holds the state of export. Play an export directly or set it up.
 */
class EditorSaveState : ImglyState() {

    /**
     * The mode to save an image or video.
     */
    private var saveMode: ExportFormat? = ExportFormat.AUTO

    /**
     * The callback to listen that the export is done
     */
    private var exportCallback: ExportCallback? = null

    /**
     * Is currently the export running
     */
    @Volatile
    private var isExporting = false

    /**
     * If an export is running the output uri is also available
     */
    fun getOutputUri(): Uri? {
        return outputUri
    }
    private var outputUri: Uri? = null

    private var exportHandler: ExportHandler? = null

    /**
     * All [RoxOperation] classes that are loaded for the export render chain.
     */
    val operationClasses: Array<Class<out RoxOperation>>
        get() {
            // The class list is rebuilt from ModuleRegistry.rootClass on every access.
            val roxClasses = ClassArrayUtils.recursiveClassArrayLoad(
                ModuleRegistry.rootClass,
                RoxOperation::class.java
            )

            return roxClasses
        }

    /**
     * Checks if some setting has changed, the layer list included.
     *
     * @param ignoreTrimSettings if `true` the trim settings are ignored
     * @return `true` if some setting did change `false` otherwise
     */
    fun hasChangedSettings(ignoreTrimSettings: Boolean): Boolean {

        // `or` does not short-circuit, so every check runs even after one reports a change.
        var changed = isSettingChanged("ly.img.android.pesdk.backend.model.state.TransformSettings")
        changed = changed or isSettingChanged("ly.img.android.pesdk.backend.model.state.FilterSettings")
        changed = changed or isSettingChanged("ly.img.android.pesdk.backend.model.state.FocusSettings")
        changed = changed or isSettingChanged("ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings")
        changed = changed or isSettingChanged("ly.img.android.pesdk.backend.model.state.AudioOverlaySettings")
        changed = changed or isSettingChanged("ly.img.android.pesdk.backend.model.state.BackgroundRemovalSettings")
        // Video composition counts only for the VESDK editor.
        if (editorType == EditorType.VESDK) {
            changed = changed or isSettingChanged("ly.img.android.pesdk.backend.model.state.VideoCompositionSettings")
        }
        if (!ignoreTrimSettings) {
            changed = changed or isSettingChanged("ly.img.android.pesdk.backend.model.state.TrimSettings")
        }
        changed = changed or isModelChanged(LayerListSettings::class.java)
        return changed
    }

    /**
     * Is an export running
     *
     * @return `true` is there is an export in progress otherwise `false`
     */
    fun isExporting(): Boolean {
        return isExporting
    }

    /**
     * Executed if the export is done. Hands the result to the export callback on the main thread
     * and passes a gallery output uri on to [GalleryUtils].
     */
    fun finishExport() {
        if (exportCallback != null) {
            val loadSettings = getStateModel(LoadSettings::class.java)
            val currentUri = loadSettings.source
            // These values are captured before posting, so a reset() or a new export before the
            // task runs does not change the uris the callback receives.
            val outputUri = this.outputUri
            val handler = stateHandler
            ThreadUtils.runOnMainThread(object : ThreadUtils.Task() {
                override fun run() {
                    // Clearing the callback after use keeps a second finishExport from delivering
                    // the same result again.
                    exportCallback?.onExport(handler, currentUri, outputUri)
                    exportCallback = null
                }
            })
        }
        // Clearing the flag ends the render loop of a GL-thread export in startExport.
        isExporting = false
        val outputUri = this.outputUri
        val saveSettings = getStateModel(SaveSettings::class)
        val outputType = saveSettings.getOutputType()
        if (outputType == OutputType.GALLERY_URI && outputUri != null) {
            GalleryUtils.publishUri(outputUri)
        }

        dispatchEvent("EditorSaveState.EXPORT_DONE")
    }

    /**
     * determine via settings and source which save mode to use.
     */
    fun resolveSaveMode(): ExportFormat {
        // After reset() saveMode is null and falls back to SaveSettings.exportFormat.
        var saveMode = this.saveMode
        if (saveMode == null) {
            val saveSettings = getStateModel(
                SaveSettings::class
            )
            saveMode = saveSettings.exportFormat
        }

        // AUTO resolves by source. Non-image sources give VIDEO_MP4, PNG and GIF sources give PNG,
        // and any other or missing image source gives JPEG.
        if (saveMode == ExportFormat.AUTO) {
            val loadState = getStateModel(LoadState::class.java)
            saveMode = if (loadState.sourceType != LoadState.SourceType.IMAGE) {
                ExportFormat.VIDEO_MP4
            } else {
                val imageSource = loadState.imageSource
                val format = if (imageSource == null) {
                    ImageFileFormat.UNSUPPORTED
                } else {
                    imageSource.imageFormat
                }

                when (format) {
                    ImageFileFormat.PNG, ImageFileFormat.GIF -> ExportFormat.IMAGE_PNG
                    else -> ExportFormat.IMAGE_JPEG
                }
            }

            val showState = getStateModel(EditorShowState::class)
            // Inside AUTO, lossless mode overrides the source-based choice with PNG.
            if (showState.isLossless()) {
                saveMode = ExportFormat.IMAGE_PNG
            }
        }
        // The result is cached, so later calls return it until reset() clears it.
        this.saveMode = saveMode
        return saveMode
    }

    fun getExportHandler(): ExportHandler? {
        return exportHandler
    }

    /**
     * Calls the export of the given activity
     *
     * @param activity the activity used if [OutputType] is GALLERY_URI
     * @param onError the error callback
     * @param onSuccess the ok callback
     */
    fun exportTo(activity: Activity, onError: () -> Unit, onSuccess: () -> Unit) {
        // Clears the previous output uri and cached save mode so the format is resolved from the
        // current settings.
        reset()
        val saveSettings = getStateModel(SaveSettings::class)
        val outputType = saveSettings.getOutputType()

        when (outputType) {
            OutputType.TEMP -> {
                val f = resolveSaveMode()
                val suffix = f.fileExtension
                try {
                    // On IOException only the stack trace is printed, and outputUri stays null.
                    val tempFile = File.createTempFile("imgly_", suffix)
                    outputUri = Uri.fromFile(tempFile)
                    onSuccess()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            OutputType.GALLERY_URI -> {
                val format = resolveSaveMode()
                val outputFolder = saveSettings.getOutputFolder()
                // A null output folder becomes an empty string, and a missing output name falls
                // back to the current time in milliseconds before formatting.
                GalleryUtils.saveToGallery(
                    activity, format, if (outputFolder != null) outputFolder else "",
                    SaveSettings.outputNameFormatter.invoke(
                        saveSettings.getOutputName() ?: System.currentTimeMillis().toString()
                    )
                ) { uri ->
                    outputUri = uri
                    // A null uri from the gallery leads to onError, a non-null one to onSuccess.
                    val runnable = if (this.outputUri == null) onError else onSuccess
                    runnable()
                }
            }
            OutputType.USER_URI -> {
                outputUri = saveSettings.getOutputUri()
                onSuccess()
            }
            else -> {}
        }
    }

    /**
     * Reset this object
     */
    fun reset() {
        outputUri = null
        saveMode = null
    }

    /**
     * Do an export
     *
     * @param context the context used if a new [StateHandler] is needed
     * @param callback to get the uri of the new saved media content or `null` otherwise
     */
    fun export(context: Context?, callback: StateHandler.(uri: Uri?, outputUri: Uri?) -> Unit) {
        startExport(context, object : ExportCallback {
            // The StateHandler is passed as the receiver of the lambda. No progress listener is
            // registered.
            override fun onExport(stateHandler: StateHandler, currentUri: Uri?, outputUri: Uri?) {
                callback.invoke(stateHandler, currentUri, outputUri)
            }
        }, null)
    }

    /**
     * Starts the export. If a stage view is visible it renders the export, otherwise the export is
     * rendered on the GL thread.
     *
     * @param context the Context from your activity or fragment
     * @param callback called on the main thread when the export is done
     * @param progressListener if not `null` it receives the export progress
     */
    fun startExport(
        context: Context?,
        callback: ExportCallback,
        progressListener: ProgressState.ProgressListener?
    ) {
        // The flag is set before EXPORT_START is sent, so listeners already see an export in
        // progress.
        isExporting = true
        dispatchEvent("EditorSaveState.EXPORT_START")

        val showState = getStateModel(EditorShowState::class.java)
        val instantVisibleRenderer = showState.getStageView()

        if (instantVisibleRenderer != null) {
            // The stage-view path keeps the callback so that finishExport delivers it on the main
            // thread.
            this.exportCallback = callback

            if (progressListener != null) {
                val progressState = getStateModel(ProgressState::class.java)
                progressState.setProgressListener(progressListener)
            }
            instantVisibleRenderer.requestRender()
        } else {
            // In this path finishExport must not deliver the callback; it is delivered below,
            // after the render loop, with the render handler.
            this.exportCallback = null
            ThreadUtils.checkMainThread()
            GlThread.post(object : Runnable {
                override fun run() {
                    // The attached state handler is reused. A new one is built from context and
                    // its settings list only when none is attached, so context may be null otherwise.
                    val renderHandler = stateHandler
                        ?: StateHandler(context!!, stateContext as SavedState)

                    renderHandler[LoadState::class].loadSource()

                    renderHandler[EditorShowState::class].setCanvasBounds(
                        0, 0, 1000, 1000
                    )

                    val renderChain: OperationChain = OperationChain(renderHandler, true)

                    val operations: Array<Class<out RoxOperation>> =
                        this@EditorSaveState.operationClasses

                    renderChain.appendExportOperations(*operations)

                    if (progressListener != null) {
                        val progressState = renderHandler[ProgressState::class]
                        progressState.setProgressListener(progressListener)
                    }

                    renderHandler[ProgressState::class].startExport()

                    Logger.log("Renderer", "start rendering")

                    // Render frames until the export is marked as finished
                    do {
                        // isExporting is volatile so that finishExport clearing it from another
                        // thread ends this loop. The loop always renders at least one frame.
                        Logger.log("Renderer", "render frame")
                        renderChain.render(false)
                        Logger.log("Renderer", "after render frame")
                    } while (this@EditorSaveState.isExporting)

                    Logger.log("Renderer", "render done")
                    val loadSettings = renderHandler[LoadSettings::class]
                    val source = loadSettings.source
                    // The uri is read once on the GL thread and handed to the main-thread task, so
                    // the task uses this value even if outputUri changes before it runs.
                    val outputUri = this@EditorSaveState.outputUri
                    ThreadUtils.runOnMainThread(object : ThreadUtils.Task() {
                        override fun run() {
                            val handler = renderHandler
                            callback.onExport(handler, source, outputUri)

                            ThreadUtils.notifyDone()
                        }
                    })
                }
            })
        }
    }

    fun setExportHandler(handler: ExportHandler?) {
        exportHandler = handler
    }

    /**
     * Set your own target output uri.
     */
    fun setOutputUri(outputUri: Uri?) {
        this.outputUri = outputUri
    }

    /**
     * The callback to listen that the export is done
     */
    interface ExportCallback {
        /**
         * Called after export is done
         *
         * @param stateHandler the StateHandler if you want to use it
         * @param source the original source
         * @param outputUri the output
         */
        fun onExport(stateHandler: StateHandler, source: Uri?, outputUri: Uri?)
    }
}
