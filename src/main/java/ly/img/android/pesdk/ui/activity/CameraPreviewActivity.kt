/*
 * Runs the camera screen: a live preview, a filter list with an intensity slider, flash, HDR and
 * camera-switch controls, and capture or pick-from-gallery of an image. A captured picture flows
 * through prepareCaptureUri, which blocks until CameraState supplies an output uri, then
 * onPictureSaved and applyImageUri. From there it either opens the editor with request code 2 or
 * goes to saveResultAsync, which sets the result and finishes. Settings are shared through
 * stateHandler models, which keep facing, flash, HDR and filter choices. onCreate binds views and
 * the session. onResume builds the preview, reapplies the stored settings, raises the thread
 * priority and listens to the camera, and onPause undoes each of these steps.
 */
package ly.img.android.pesdk.ui.activity

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import androidx.core.app.ActivityCompat

import java.io.IOException

import adapter.EntityAdapter

import asset.FilterAsset

import camera.CameraFacing
import camera.CameraMode
import camera.FlashMode

import cameraui.R

import core.AppContextProvider
import sdk.EditorType
import tools.ToolType
import core.R as CoreR

import common.PermissionHelper

import editor.launcher.PhotoEditorLauncher

import ly.img.android.acs.AcsManager
import ly.img.android.acs.CameraPreview
import ly.img.android.acs.CameraView
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.CameraSettings
import ly.img.android.pesdk.backend.model.state.CameraState
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.FilterSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.ui.activity.widgets.buttons.ExpandToggleButton
import ly.img.android.pesdk.ui.activity.widgets.buttons.GalleryButton
import ly.img.android.pesdk.ui.activity.widgets.buttons.ShutterButton
import ly.img.android.pesdk.ui.model.state.UiConfigFilter
import ly.img.android.pesdk.ui.model.state.UiConfigTheme
import ly.img.android.pesdk.ui.widgets.ExpandableView
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.ImageSourceView
import ly.img.android.pesdk.ui.widgets.SeekSlider
import ly.img.android.pesdk.utils.DelayedTrigger
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.ImageCache
import ly.img.android.pesdk.utils.ViewHideListener

import app.ui.config.ToolSetups
import app.ui.option.ItemBase

import editor.overlay.DialogOverlayView

import permission.R as PermissionR

import result.ExportResult

import session.CameraSession

import state.SavedState

/**
 * Receives filter item clicks, capture callbacks, camera state changes and slider changes itself;
 * the view fields stay null until bindViews runs and are read with safe calls or after a null
 * check.
 */
open class CameraPreviewActivity : ImgLyActivity(), EntityAdapter.OnItemClickListener<ItemBase>,
    CameraView.CaptureListener, AcsManager.CameraStateListener, SeekSlider.OnSeekChangeListener {
    private var preview2: CameraPreview? = null
    private var cameraView: CameraView? = null
    private var flashLightButton: View? = null
    private var flashLabel: TextView? = null
    private var galleryPreview: ImageSourceView? = null
    private var hdrToggle: ToggleButton? = null
    private var filterList: HorizontalListView? = null
    private var expandableView: ExpandableView? = null
    private var seekSlider: SeekSlider? = null

    private var cameraSession: CameraSession? = null
    /**
     * True only between the end of onResume and the start of onPause; the slider-hide callback
     * checks it so no fade runs while paused.
     */
    private var resumed = false

    /**
     * Resolved from stateHandler on first access and reused afterwards, so it must not be read
     * before the activity's state handler exists.
     */
    private val cameraState: CameraState by lazy {
        stateHandler[CameraState::class]
    }
    private val saveState: EditorSaveState by lazy {
        stateHandler[EditorSaveState::class]
    }
    private val filterSettings: FilterSettings by lazy {
        stateHandler[FilterSettings::class]
    }
    /**
     * Holds the UI thread's priority from before onResume raised it to MAX_PRIORITY, so onPause
     * can put it back.
     */
    private var previousPriority = Thread.NORM_PRIORITY
    /**
     * Each trigger(3000) asks for the callback set in onCreate to run after 3000 ms, which fades
     * the slider out.
     */
    private val hideHandler = DelayedTrigger<Enum<*>?>(null)
    override fun onSeekChanged(bar: SeekSlider, newValue: Float) {
        // The slider range is 0 to 1, so the stored intensity stays in that range; moving the
        // slider asks again for the delayed hide.
        filterSettings.setFilterIntensity(newValue)
        hideHandler.trigger(3000)
    }

    override fun onSeekStopped(bar: SeekSlider, newValue: Float) {
    }

    /**
     * If the system says a rationale should be shown, only a long toast is shown; otherwise a
     * dialog offers to open this app's settings page.
     */
    open fun requestWriteStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(
                this,
                getString(PermissionR.string.storage_permission_info),
                Toast.LENGTH_LONG
            ).show()
        } else {
            // The dialog is attached to rootView; its callback gets true when the user picks the
            // settings button, and only then is the settings screen started.
            DialogOverlayView(this)
                .setCallback { doNavigate: Boolean ->
                    if (doNavigate) {
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        // Builds a uri of the form package:<packageName>, which the app-details
                        // settings action needs to open this app's page.
                        intent.data = Uri.fromParts(
                            "package", packageName, null
                        )
                        startActivity(intent)
                    }
                }
                .show(
                    findViewById(R.id.rootView),
                    getString(PermissionR.string.storage_permission_title),
                    getString(PermissionR.string.storage_permission_message),
                    getString(PermissionR.string.storage_permission_settings),
                    getString(PermissionR.string.storage_permission_cancel)
                )
        }
    }

    /**
     * Blocks the calling thread until prepareOutput reports the output as ready. reset() comes
     * before prepareOutput so a callback that fires at once is not lost. await returns after the
     * ready callback has stored the uri, or after the error callback, which throws.
     */
    override fun prepareCaptureUri(): Uri {
        val waiter = ThreadUtils.Waiter()
        waiter.reset()
        cameraState.prepareOutput(this, {
            // The permission request is posted to the main thread, and setting null makes await
            // below return null, which turns into the IOException.
            ThreadUtils.runOnMainThread(Runnable { requestWriteStoragePermission() })
            waiter.set(null)
        }, { waiter.set(cameraState.outputUri) })
        // await returns an untyped value, cast to Uri?; a null uri ends the capture with an
        // IOException.
        @Suppress("BlockingMethodInNonBlockingContext")
        return waiter.await() as Uri? ?: throw IOException("No output for the picture")
    }

    /**
     * Must run after setContentView; each cast to a non-null view type throws if an id is missing
     * from the layout or holds a different widget.
     */
    fun bindViews() {
        val shutterButton = findViewById<View>(R.id.shutterButton) as ShutterButton
        val openGallery = findViewById<View>(R.id.galleryButton) as GalleryButton
        val cameraSwitch = findViewById<View>(R.id.switchCameraButton) as ImageSourceView
        cameraView = findViewById<View>(R.id.cameraView) as CameraView
        flashLightButton = findViewById(R.id.flashButton)
        galleryPreview = findViewById<View>(R.id.galleryPreview) as ImageSourceView
        flashLabel = findViewById<View>(R.id.flashLabel) as TextView
        hdrToggle = findViewById<View>(R.id.hdrToggle) as ToggleButton
        filterList = findViewById<View>(R.id.filterList) as HorizontalListView
        expandableView = findViewById<View>(R.id.filterExpandView) as ExpandableView
        val toggleFilters = findViewById<View>(R.id.filterToggle) as ExpandToggleButton
        shutterButton.setOnClickListener { v: View? ->
            onTakePicture(v)
        }
        cameraSwitch.setOnClickListener { v: View? ->
            onSwitchCamera(
                v
            )
        }
        flashLightButton?.setOnClickListener { v: View? ->
            onToggleFlashLight(
                v
            )
        }
        openGallery.setOnClickListener { v: View? -> openGallery(v as GalleryButton) }
        hdrToggle?.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            applyHdrMode(
                buttonView as ToggleButton, isChecked
            )
        }
        // On opening, the slider is shown only if the current filter has an intensity; on closing
        // it is always hidden.
        toggleFilters.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            onExpandChanged(
                buttonView as ExpandToggleButton, isChecked
            )
            animateSliderVisibility(filterSettings.filter.hasIntensity() && isChecked, false)
        }
        // Placeholder images until real content is set.
        cameraSwitch.imageSource =
            ImageSource.create(R.drawable.ui_camera_upcoming_switch)
        galleryPreview?.imageSource =
            ImageSource.create(R.drawable.ui_camera_upcoming_empty)
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    override fun onPictureSaved(outputUri: Uri) {
        // Tells CameraState the picture is done, then continues the same path as a gallery pick.
        cameraState.onPictureTaken()
        applyImageUri(outputUri)
    }

    override fun onError(exception: java.lang.Exception) {
    }

    override fun onStateChanged(state: AcsManager.CameraViewState) {
        // Posting to a view runs updateFlashUi on the UI thread, since camera state changes may
        // arrive from another thread.
        flashLightButton?.post { updateFlashUi(state) }
    }

    /**
     * Expands or collapses the filter list.
     *
     * @param isChecked true: expand the list
     */
    open fun onExpandChanged(
        expandToggleButton: ExpandToggleButton?,
        isChecked: Boolean
    ) {
        if (isChecked) {
            expandableView?.show()
            // The panel is shown before the state is told it opened, and on close the state is
            // told before the panel hides.
            cameraState.onFilterPanelOpen()
        } else {
            cameraState.onFilterPanelClose()
            expandableView?.hide()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 1 is the gallery pick from openGallery. A result without data counts as canceled,
        // so onPhotoRollCanceled is called in that case.
        if (requestCode == 1) {
            if (resultCode != RESULT_OK || data == null) {
                cameraState.onPhotoRollCanceled()
                return
            }
            val imageSource = ImageSource.create(data.data)
            // An image type that cannot be decoded shows a toast and is handled like a canceled
            // pick.
            if (imageSource.isSupportedImage) {
                applyImageUri(data.data)
            } else {
                Toast.makeText(
                    AppContextProvider.getAppContext(),
                    CoreR.string.pesdk_no_image_error_message,
                    Toast.LENGTH_LONG
                ).show()
                cameraState.onPhotoRollCanceled()
            }
        } else if (requestCode == 2) {
            // Request 2 is the editor started by applyImageUri; its result code and data are
            // passed on unchanged and this screen closes.
            setResult(resultCode, data)
            finish()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Marks leaving by back navigation as canceled.
        setResult(RESULT_CANCELED)
    }

    /**
     * Sets up the views, the filter list and the filter slider.
     *
     * @param savedInstanceState null if app is not recreated
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The tools' setups fill the settings as in the editor, so the filter list holds the pack.
        ToolSetups.configure(stateHandler)
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(stateHandler.getStateModel(UiConfigTheme::class.java).theme)
        setContentView(R.layout.pesdk_camera_preview_activity)
        bindViews()
        // The delayed hide fades the slider out with no start delay, but only while resumed.
        hideHandler.setCallback {
            if (resumed) {
                animateSliderVisibility(
                    false,
                    false
                )
            }
        }
        seekSlider = findViewById(R.id.filterSeekSlider)
        if (seekSlider != null) {
            // With range 0 to 1 and 255 steps, each step is 1/255, about 0.0039.
            seekSlider?.setRange(0f, 1f)
            seekSlider?.setSteps(255)
            // The current filter's default intensity becomes both the start value and the snap
            // value, and its neutral intensity marks the slider's neutral start.
            val value = filterSettings.filter.defaultIntensity
            seekSlider?.setValue(value)
            seekSlider?.setSnapValue(value)
            seekSlider?.setNeutralStartPoint(filterSettings.filter.neutralIntensity)
            seekSlider?.setOnSeekBarChangeListener(this)
        }
        // When the filter tool is disabled, the list is hidden and no adapter is set; otherwise
        // the current filter is preselected by its id.
        if (!EditorType.PESDK.isFeatureEnabled(ToolType.FILTER)) {
            filterList?.visibility = View.GONE
        } else {
            val filterAdapter = EntityAdapter()
            val filterModels = stateHandler.getStateModel(UiConfigFilter::class.java).filterList
            filterAdapter.setData(filterModels, false)
            filterAdapter.setOnItemClickListener(this)
            filterAdapter.setSelection(filterModels.findById(filterSettings.filter.id))
            filterList?.setAdapter(filterAdapter)
        }
        // The session comes from CameraSettings and is handed to AcsManager; if the lookup throws,
        // the trace is printed and cameraSession stays null, so onStart and onStop skip it.
        try {
            cameraSession = stateHandler.getStateModel(CameraSettings::class.java).gpsLocationProvider
            AcsManager.getInstance().setCameraSession(cameraSession)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        // Cleared first so a pending hide callback does nothing; the listener is removed so no
        // state updates arrive while paused.
        resumed = false
        cameraView?.onPause()
        cameraView?.setOnStateChangeListener(null)
        ImageCache.getInstance().clear()
        Thread.currentThread().priority = previousPriority
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are forwarded to PermissionHelper after the default handling.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Setup camera on attach the main view.
     */
    override fun onResume() {
        super.onResume()
        // A new CameraPreview is created on every resume and given to the camera view.
        preview2 = CameraPreview(this)
        cameraView?.setPreview(preview2)
        cameraView?.setCameraFacing(cameraState.cameraFacing)
        // The toggle is checked only when setMode returns HDR, so a stored HDR choice the camera
        // does not apply shows as unchecked.
        if (hdrToggle != null) {
            hdrToggle!!.isChecked = CameraMode.HDR === cameraView
                ?.setMode(if (cameraState.isHdrOn) CameraMode.HDR else CameraMode.AUTO)
        }
        setFlashMode(cameraState.flashMode)
        resumed = true
        // Raise the priority while the camera preview is active, restored in onPause.
        previousPriority = Thread.currentThread().priority
        // Kept at maximum until onPause restores previousPriority.
        Thread.currentThread().priority = Thread.MAX_PRIORITY
        cameraView?.setOnStateChangeListener(this)
        cameraView?.onResume()
    }

    override fun onStart() {
        // The session is started before super.onStart and stopped before super.onStop.
        if (cameraSession != null) {
            cameraSession!!.start()
        }
        super.onStart()
    }

    override fun onStop() {
        if (cameraSession != null) {
            cameraSession!!.stop()
        }
        super.onStop()
    }

    /**
     * Switches current camera.
     */
    open fun onSwitchCamera(view: View?) {
        cameraView ?: return
        // The value returned by setCameraFacing, not the requested facing, is stored in
        // CameraState.
        val cameraFacing =
            if (cameraView!!.cameraFacing === CameraFacing.FRONT) {
                cameraView!!.setCameraFacing(
                    CameraFacing.BACK
                )
            } else {
                cameraView!!.setCameraFacing(
                    CameraFacing.FRONT
                )
            }
        cameraState.setCameraFacing(cameraFacing)
    }

    open fun onTakePicture(view: View?) {
        cameraState.onTakePicture()
        cameraView?.capture(this)
    }

    /**
     * Switches flash light state
     */
    open fun onToggleFlashLight(view: View?) {
        cameraView ?: return
        // Chooses the next mode in the cycle OFF, ON, AUTO, OFF; any mode other than AUTO or ON
        // moves to ON.
        val lastFlashMode: FlashMode =
            when (cameraView!!.flashMode) {
                FlashMode.AUTO -> FlashMode.OFF
                FlashMode.ON -> FlashMode.AUTO
                else -> FlashMode.ON
            }
        // The mode the camera actually applied is stored; without a camera view this is null and
        // OFF is stored.
        val newFlashMode = setFlashMode(lastFlashMode) ?: FlashMode.OFF
        cameraState.setFlashMode(newFlashMode)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Fullscreen flags are applied again each time the window regains focus.
            cameraView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

    /**
     * Runs on a worker thread, building an export result with a settings dump, the first argument
     * as result uri and the second as source uri. The UI thread then finishes the export progress,
     * returns RESULT_OK with the intent and closes the screen.
     */
    open fun saveResultAsync(v: Uri?, w: Uri?) {
        ThreadUtils.getWorker().addTask(object : ThreadUtils.Task("OnResultSaving") {
            override fun run() {
                val resultIntent = ExportResult.Builder(ExportResult.Status.EXPORT_DONE)
                resultIntent.setEditorType(EditorType.PESDK)
                resultIntent.setSettingsDump(stateHandler.createSettingsListDump())
                resultIntent.setResultUri(v)
                resultIntent.setSourceUri(w)
                runOnUiThread {
                    stateHandler.getStateModel(ProgressState::class.java).finishExport()
                    setResult(RESULT_OK, resultIntent.getIntent())
                    finish()
                }
            }
        })
    }

    /**
     * Unknown item ids return without a change. Example: with the current default at 0.75 and the
     * new filter's at 0.5, the intensity is set to 0.5 and the slider animates to 0.5; with equal
     * defaults only the neutral start point moves, at once.
     */
    override fun onItemClick(item: ItemBase?) {
        if (item == null) {
            return
        }
        val filterListStateSettings: AssetConfig =
            stateHandler.getStateModel(AssetConfig::class.java)
        val source =
            filterListStateSettings.getOrCreateAssetList(FilterAsset::class.java)
        val assetComparing = FilterAsset.resolve(source, item.id) ?: return
        val currentFilter = filterSettings.filter
        val newIntensity = assetComparing.defaultIntensity
        seekSlider?.setSnapValue(newIntensity)
        if (newIntensity == currentFilter.defaultIntensity) { // no animation on value change
            seekSlider?.setNeutralStartPoint(assetComparing.neutralIntensity)
        } else {
            seekSlider?.setSnapValue(newIntensity)
            filterSettings.setFilterIntensity(newIntensity)
            animateSliderToValue(newIntensity, assetComparing.neutralIntensity)
        }
        // The new filter is stored after the intensity, then the item is scrolled into view and
        // the slider is shown only if this filter has an intensity.
        filterSettings.setFilterValue(assetComparing)
        filterList?.scrollItemToVisibleArea(item)
        animateSliderVisibility(assetComparing.hasIntensity(), false)
        hideHandler.trigger(3000)
    }

    /**
     * Select an image from gallery.
     * Sends an intent and wait for the result
     */
    open fun openGallery(view: GalleryButton?) {
        // Picks any image with request code 1; onPhotoRollOpen is called only when an activity was
        // found, and otherwise a toast is shown.
        val photoPickerIntent = Intent(Intent.ACTION_PICK)
        photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        photoPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*"))
        try {
            startActivityForResult(photoPickerIntent, 1)
            cameraState.onPhotoRollOpen()
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                AppContextProvider.getAppContext(),
                R.string.pesdk_no_editor_error_message,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    open fun applyHdrMode(button: ToggleButton?, isOn: Boolean) {
        cameraView?.setMode(if (isOn) CameraMode.HDR else CameraMode.AUTO)
    }

    /**
     * Both the capture path and the gallery path end here. The uri becomes the load source, and
     * then either the editor is started with a settings dump under request code 2 or the result is
     * saved with the uri as both result and source.
     */
    fun applyImageUri(uri: Uri?) {
        val stateHandler = stateHandler
        val loadSettings =
            stateHandler[LoadSettings::class]
        loadSettings.source = uri
        val cameraSettings =
            stateHandler[CameraSettings::class]
        if (cameraSettings.getDoOpenEditorAfterCapture()) {
            val settingsListDump: SavedState = stateHandler.createSettingsListDump()
            val photoEditorLauncher = PhotoEditorLauncher(this, PhotoEditorLauncher.defaultActivityClass)
            photoEditorLauncher.withSettings(settingsListDump)
            photoEditorLauncher.start(this, 2)
        } else {
            saveResultAsync(uri, uri)
        }
    }

    /**
     * Sets the flash mode of the camera view.
     *
     * @param flashMode the desired flash mode
     * @return the flash mode of the camera view, or null without camera view
     */
    fun setFlashMode(flashMode: FlashMode?): FlashMode? {
        return cameraView?.setFlashMode(flashMode)
    }

    /**
     * Animates the filter slider
     *
     * @param show Show the slider (true) or hide it (false)
     */
    fun animateSliderVisibility(show: Boolean, delayed: Boolean) {
        // Fades alpha from its current value to 1 or 0, and showing asks again for the hide in
        // 3000 ms. ViewHideListener is attached to each animation, and delayed adds a 300 ms start
        // delay.
        if (seekSlider == null) {
            return
        }
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(
                seekSlider,
                "alpha",
                seekSlider!!.alpha,
                if (show) 1F else 0F
            )
        )
        if (show) {
            hideHandler.trigger(3000)
        }
        animatorSet.addListener(ViewHideListener(seekSlider!!))
        if (delayed) {
            animatorSet.startDelay = 300
        }
        animatorSet.start()
    }

    /**
     * Animates the value and the neutral start point of the filter slider
     *
     * @param newValue    The new value of the slider
     * @param neutralValue The position of the neutral start point of the slider
     */
    fun animateSliderToValue(newValue: Float, neutralValue: Float) {
        // ObjectAnimator sets these properties by name, so SeekSlider is driven through its
        // neutralStartPoint and value setters, each starting from its current value.
        if (seekSlider == null) {
            return
        }
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(
                seekSlider,
                "neutralStartPoint",
                seekSlider!!.neutralStartPoint,
                neutralValue
            ), ObjectAnimator.ofFloat(
                seekSlider,
                "value",
                seekSlider!!.value,
                newValue
            )
        )
        animatorSet.start()
    }

    /**
     * Updates the flash label and the HDR toggle from the camera state.
     *
     * @param state the new camera state
     */
    private fun updateFlashUi(state: AcsManager.CameraViewState) {
        // The label follows the camera view's flash mode, with anything other than AUTO or ON
        // shown as off.
        val text: String
        text =
            when (cameraView?.flashMode) {
                FlashMode.AUTO -> resources.getString(R.string.pesdk_camera_button_flashAuto)
                FlashMode.ON -> resources.getString(R.string.pesdk_camera_button_flashOn)
                else -> resources.getString(R.string.pesdk_camera_button_flashOff)
            }
        flashLabel?.text = text
        // The HDR state reported by the camera is written back to CameraState and the toggle. When
        // hdr is unsupported, the toggle is made INVISIBLE rather than GONE, so it keeps its space
        // in the layout.
        val isHdrOn = state.mode() === CameraMode.HDR
        cameraState.setHdrOn(isHdrOn)
        hdrToggle?.isChecked = isHdrOn
        val isHdrSupported = cameraView?.isModeSupported("hdr") ?: false
        hdrToggle?.visibility =
            if (isHdrSupported) View.VISIBLE else View.INVISIBLE
    }

    companion object
}
