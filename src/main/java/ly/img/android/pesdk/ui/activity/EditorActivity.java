/*
 * Runs the editor screen. On creation it builds the state handler, applies the configured screen
 * orientation, inflates the layout and registers itself for state events. Tools open in turn from
 * a lazily built id list through showNextTool, which advances toolIndex. A save goes
 * startExportIfValid, then ExportStatusCheckTask on a worker, then prepareSave, then handleExport
 * or ResultSavingTask, then ResultFinishAction on the main thread, and finally deliverResult,
 * which broadcasts to a session or sets the activity result. Dialog overlays report the user's
 * choice through Boolean callbacks, and the cancel paths end in cancelAndFinish.
 */
package ly.img.android.pesdk.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import common.PermissionHelper;

import sdk.EditorType;
import tools.ToolType;

import editor.overlay.DialogOverlayView;
import editor.overlay.InfoOverlayView;

import permission.Requester;

import resources.Ids;
import resources.Layouts;
import resources.Strings;

import result.ExportResult;
import app.timeline.FeatureFlags;
import app.ui.config.ToolSetups;

import session.SessionHelper;

import state.SavedState;
import state.StateHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Ref;

import ly.img.android.pesdk.backend.model.state.EditorSaveState;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.SaveSettings;
import ly.img.android.pesdk.backend.model.state.SmartStickerConfig;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation;
import ly.img.android.pesdk.ui.model.state.UIConfigScreenOrientation;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;
import ly.img.android.pesdk.ui.model.state.UiConfigComposition;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ActivityLifecycleHelper;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.TimeFormatter;

/**
 * Implementation for the Editor layout. For PhotoEditor Activities and VideoEditor Activities
 */
public class EditorActivity extends EditorBaseActivity {
    /**
     * Index into getToolNames() of the next tool to open. It grows only when a tool id is found
     * there, so once it passes the end of the list, showNextTool does nothing.
     */
    public int toolIndex = 0;
    /**
     * Returned by getContentLayout and inflated by setupContent.
     */
    public int contentLayoutId = Layouts.editorActivity;


    /**
     * Assigned in setupContent and null before it, so onBackPressed, showMenu, hideMenu and
     * showNextTool need setupContent to have run.
     */
    public UiStateMenu menuState;
    /**
     * Anchor for every dialog and info overlay. It is the editor root view, or the window's decor
     * view when the layout has no view with that id.
     */
    public View rootView;

    // Filtered list of Tools, based on the UI Configurations.
    // First step: the trim (or composition) tool, if trimming is forced
    // Second step: the transform tool, if the aspect configuration asks for it
    // Last step: the configured initial tool
    public final Lazy<List<String>> toolNames = LazyKt.lazy(new Function0<List<String>>() {
        @Override
        public List<String> invoke() {
            String toolName;
            ArrayList<String> list = new ArrayList<>();
            try {
                // A NoClassDefFoundError from this block is swallowed, so the trim step is left
                // out of the list and the later steps are still built.
                if (getStateHandler().hasFeature(ToolType.TRIM)) {
                    // Wrapped in a Lazy, so the composition lookup runs only in the branches that
                    // add a step.
                    final Lazy<String> compositionName = LazyKt.lazy(new CompositionToolName(EditorActivity.this));
                    TrimSettings settings = (TrimSettings) getStateHandler().get(Reflection.getOrCreateKotlinClass(TrimSettings.class));
                    // Any mode other than the two below adds no trim step.
                    switch (settings.getForceTrimMode()) {
                        case ALWAYS:
                            toolName = compositionName.getValue();
                                if (toolName != null) {
                                    list.add(toolName);
                                }
                            break;
                        case IF_NEEDED:
                            VideoState videoState = (VideoState) getStateHandler().get(Reflection.getOrCreateKotlinClass(VideoState.class));
                            // The comparison is strict, so a video exactly at the maximum length
                            // gets no forced trim step.
                            if (videoState.getDurationInNano() > settings.getMaximumVideoLengthOrDuration()) {
                                toolName = compositionName.getValue();
                                if (toolName != null) {
                                    list.add(toolName);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (NoClassDefFoundError e2) {
                // feature module not available
            }
            try {
                if (getStateHandler().hasFeature(ToolType.TRANSFORM)) {
                    // Both matching modes add the main menu's default tool id, not a fixed
                    // transform id. The second mode adds it only when TransformSettings reports a
                    // changed aspect.
                    switch (((UiConfigAspect) getStateHandler().get(Reflection.getOrCreateKotlinClass(UiConfigAspect.class))).getCropToolMode()) {
                        case SHOW_TOOL_ALWAYS:
                            toolName = UiConfigMainMenu.Companion.getDefaultToolIdValue();
                            list.add(toolName);
                            break;
                        case SHOW_TOOL_WHEN_CROP_UNMATCHED:
                                if (getStateHandler().getStateModel(TransformSettings.class).isAspectChanged()) {
                                    toolName = UiConfigMainMenu.Companion.getDefaultToolIdValue();
                                list.add(toolName);
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (NoClassDefFoundError e2) {
                // feature module not available
            }
            // The initial tool, when set, always comes last. With all three steps present the list
            // reads trim-or-composition, default tool, initial tool.
            String initialTool = ((UiConfigMainMenu) getStateHandler().get(Reflection.getOrCreateKotlinClass(UiConfigMainMenu.class))).getInitialTool();
            if (initialTool != null) {
                list.add(initialTool);
            }
            return list;
        }
    });

    /**
     * The first call builds the list from the current state. Later calls return that same list
     * even if the settings have changed since.
     */
    public final List<String> getToolNames() {
        return toolNames.getValue();
    }

    public int getContentLayout() {
        return this.contentLayoutId;
    }


    /**
     * Returns true when the export may go on. Non-video sources always pass, and videos pass when
     * the trimmed duration reaches the minimal trim length. Otherwise it shows exactly one alert
     * and returns false: either the video-too-short overlay from showVideoTooShortAlert, or a
     * dialog that offers to switch to the composition tool.
     */
    public final boolean validateTrimRange() {
        if (((LoadState) getStateHandler().get(Reflection.getOrCreateKotlinClass(LoadState.class))).getSourceType() != LoadState.SourceType.VIDEO) {
            return true;
        }
        TrimSettings trim = (TrimSettings) getStateHandler().get(Reflection.getOrCreateKotlinClass(TrimSettings.class));
        // An equal duration passes; for example, a 1 s trim against a 1 s minimum returns true.
        if (trim.getTrimDuration() >= trim.getMinimalTrimLength()) {
            return true;
        }
        // True only when the whole video is shorter than the minimum and composition is
        // unavailable. That overlay is already on screen, so no second dialog is shown.
        if (showVideoTooShortAlert(false)) {
            return false;
        }
        final class CompositionMenuCallback extends Lambda implements Function1 {
            CompositionMenuCallback() {
                super(1);
            }

            void openCompositionTool(boolean z) {
                // Confirm swaps the current tool for composition. Cancel leaves the editor as it
                // is, and the export stays blocked.
                if (z) {
                    menuState.replaceToolById("imgly_tool_composition");
                }
            }

            @Override
            public Object invoke(Object property) {
                openCompositionTool(((Boolean) property).booleanValue());
                return Unit.INSTANCE;
            }
        }

        new DialogOverlayView(this)
                .setCallback(new CompositionMenuCallback())
                .show(rootView, getString(Strings.trimTooShortTitle),
                        getString(Strings.trimTooShortMessage, TimeFormatter.format(trim.getMinimalTrimLength(), TimeUnit.NANOSECONDS)),
                        getString(Strings.trimTooShortConfirm), getString(Strings.trimTooShortCancel));
        return false;
    }

    public void closeEditor() {
        finish();
    }

    /**
     * Confirming this info overlay cancels the edit through cancelAndFinish, which ends the
     * activity.
     */
    public void showSomethingWentWrongAlert() {
        final class ErrorAlertCallback extends Lambda implements Function1 {
            ErrorAlertCallback() {
                super(1);
            }

            void finishOnConfirm(boolean aBoolean) {
                if (aBoolean) {
                    cancelAndFinish();
                }
            }

            @Override
            public Object invoke(Object property) {
                finishOnConfirm(((Boolean) property).booleanValue());
                return Unit.INSTANCE;
            }
        }

        new InfoOverlayView(this, null, 0, 6, null)
                .setCallback(new ErrorAlertCallback())
                .show(getString(Strings.somethingWentWrongTitle),
                        getString(Strings.somethingWentWrongMessage),
                        rootView);
    }

    /**
     * The source and settings dump are read from the state handler before release() is called. The
     * CANCELED result then goes through deliverResult, as a session broadcast or as
     * RESULT_CANCELED, before finish().
     */
    public final void cancelAndFinish() {
        StateHandler stateHandler = getStateHandler();
        LoadSettings loadSettings = (LoadSettings) stateHandler.get(Reflection.getOrCreateKotlinClass(LoadSettings.class));
        ExportResult.Builder builder = new ExportResult.Builder(ExportResult.Status.CANCELED);
        EditorType product = stateHandler.getProduct();
        builder.setEditorType(product);
        builder.setSourceUri(loadSettings.getSource());
        SavedState settingsDump = stateHandler.createSettingsListDump();
        builder.setSettingsDump(settingsDump);
        stateHandler.release();
        deliverResult(builder);
        finish();
    }

    /**
     * Passed to EditorSaveState.exportTo through StoragePermissionAction in prepareSave. When
     * Android reports that a rationale should be shown, only a toast appears. Otherwise a dialog
     * offers to open this app's system settings page.
     */
    public void requestStoragePermission() {
        applyScreenOrientation();
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // A duration of 1 is Toast.LENGTH_LONG.
            Toast.makeText(this, getString(Strings.storagePermissionDeniedToast), 1).show();
            return;
        }

        final class StoragePermissionCallback extends Lambda implements Function1 {
            StoragePermissionCallback() {
                super(1);
            }

            void openAppSettings(boolean aBoolean) {
                if (aBoolean) {
                    // Opens the system app details screen for this package, where permissions can
                    // be changed by hand.
                    startActivity(new Intent().setAction("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.fromParts("package", getPackageName(), null)));
                }
            }

            @Override
            public Object invoke(Object property) {
                openAppSettings(((Boolean) property).booleanValue());
                return Unit.INSTANCE;
            }
        }

        new DialogOverlayView(this)
                .setCallback(new StoragePermissionCallback())
                .show(rootView,
                        getString(Strings.storagePermissionTitle),
                        getString(Strings.storagePermissionMessage),
                        getString(Strings.storagePermissionConfirm),
                        getString(Strings.storagePermissionCancel));
    }

    /**
     * setTheme comes before setContentView, because Android applies a theme only to views inflated
     * after it is set. register(this) comes last, so state events arrive only once rootView and
     * menuState are assigned.
     */
    public void setupContent() {
        setTheme(((UiConfigTheme) getStateHandler().get(Reflection.getOrCreateKotlinClass(UiConfigTheme.class))).getTheme());
        ((LayerListSettings) getStateHandler().get(Reflection.getOrCreateKotlinClass(LayerListSettings.class))).initLayers();
        setContentView(getContentLayout());
        View findViewById = findViewById(Ids.editorRoot);
        // The decor view fallback keeps rootView non-null, so overlays always have an anchor.
        if (findViewById == null) {
            findViewById = getWindow().getDecorView();
        }
        rootView = findViewById;
        menuState = (UiStateMenu) getStateHandler().get(Reflection.getOrCreateKotlinClass(UiStateMenu.class));
        getStateHandler().register(this);
    }

    public void hideMenu() {
        menuState.leaveTool(false);
    }

    public void showMenu() {
        menuState.leaveTool(true);
    }


    /**
     * Asks for confirmation only when the state handler reports changes; hasChanges gets 1 in
     * single-tool mode and 0 otherwise. The message is the video or the photo variant, chosen by
     * editor type. With no changes the editor cancels straight away.
     */
    public void confirmCancel() {
        StateHandler stateHandler = getStateHandler();
        boolean changed = stateHandler.hasChanges(((UiConfigMainMenu) stateHandler.get(Reflection.getOrCreateKotlinClass(UiConfigMainMenu.class))).isSingleToolMode() ? 1 : 0);
        if (changed) {
            final class CancelConfirmCallback extends Lambda implements Function1 {
                CancelConfirmCallback() {
                    super(1);
                }

                void finishOnConfirm(boolean aBoolean) {
                    if (aBoolean) {
                        cancelAndFinish();
                    }
                }
                @Override
                public Object invoke(Object property) {
                    finishOnConfirm(((Boolean) property).booleanValue());
                    return Unit.INSTANCE;
                }
            }
            DialogOverlayView.show$default(new DialogOverlayView(this)
                    .setCallback(new CancelConfirmCallback()), rootView, null,
                            getString(getEditorType() == EditorType.VESDK ? Strings.cancelVideoMessage : Strings.cancelPhotoMessage), null, null, 26, null);
        } else {
            cancelAndFinish();
        }
    }

    /**
     * In single-tool mode the current layer selection is kept; otherwise it is cleared.
     */
    public void resetLayerListSelection(@NonNull LayerListSettings layerListSettings) {
        UiConfigMainMenu uiConfigMainMenu = (UiConfigMainMenu) getStateHandler().get(Reflection.getOrCreateKotlinClass(UiConfigMainMenu.class));
        if (!uiConfigMainMenu.isSingleToolMode()) {
            layerListSettings.setSelectedLayer(null);
        }
    }

    /**
     * One task instance serves every startExportIfValid call. Its name is the same for every
     * activity, because System.identityHashCode(null) is 0.
     */
    public ThreadUtils.Task exportTask = new ExportStatusCheckTask("startExport" + System.identityHashCode(null), this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // applyScreenOrientation and setupContent both read getStateHandler(), so the handler is
        // created and configured first.
        initStateHandler(savedInstanceState);
        ToolSetups.configure(getStateHandler());
        // The requested orientation is set before super.onCreate and before the layout is
        // inflated.
        applyScreenOrientation();
        super.onCreate(savedInstanceState);
        setupContent();
        // Only on a fresh start, not after a configuration change
        if (getLastCustomNonConfigurationInstance() == null) {
            ((EditorShowState) getStateHandler().get(Reflection.getOrCreateKotlinClass(EditorShowState.class))).setReady();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the register call made in setupContent, before the activity is torn down.
        getStateHandler().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes an export that onPause paused.
        RoxSaveOperation.Companion.resumeExport();

        // Smart sticker weather updates start here and stop in onPause. A missing class or any
        // Exception is swallowed, so resume and pause go on without them.
        try {
            SmartStickerConfig config = (SmartStickerConfig) getStateHandler().get(Reflection.getOrCreateKotlinClass(SmartStickerConfig.class));
            config.startWeatherUpdates();
        } catch (NoClassDefFoundError e) {

        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            SmartStickerConfig config = (SmartStickerConfig) getStateHandler().get(Reflection.getOrCreateKotlinClass(SmartStickerConfig.class));
            config.stopWeatherUpdates();
        } catch (NoClassDefFoundError e) {

        } catch (Exception e) {

        }

        // The export is paused after weather updates stop, mirroring onResume in reverse.
        RoxSaveOperation.Companion.pauseExport();

        ActivityLifecycleHelper.getInstance().onPause();
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses a visible dialog overlay and does nothing else.
        if (!DialogOverlayView.Companion.dismissIfShown(rootView)) {
            // Inside any tool other than the default one, back cancels the panel if it is
            // cancelable and accepts it otherwise. On the default tool it closes the menu.
            if (!Objects.equals(menuState.getCurrentToolData().getId(), menuState.getToolIdOrDefault())) {
                if (menuState.getCurrentPanel().isCancelable()) {
                    menuState.cancel();
                } else {
                    menuState.accept();
                }
            } else {
                menuState.close();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to PermissionHelper, which issued the storage request in
        // prepareSave.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /*
     * Method stub for developers.
     * Look into the ExportResult to see the properties that it will return.
     *
     * Result returned true -> finish the editor
     * Result returned false -> editor stays open
     */
    public boolean onResultReady(@NonNull ExportResult result) {
        // Called from ResultSavingTask.run. Returning true makes that task request a preview and
        // lets ResultFinishAction deliver the result and finish the activity.
        return true;
    }

    // Method stub for developers, called before it is decided whether an export is needed.
    public void onBeforeSave(@NonNull StateHandler stateHandler) {
    }

    /**
     * isExport selects EXPORT_DONE or DONE_WITHOUT_EXPORT in the task. On the no-export path both
     * URIs are the loaded source.
     */
    public void startResultSaving(Uri sourceUri, Uri resultUri, boolean isExport) {
        new ResultSavingTask("OnResultSaving" + System.identityHashCode(null),  isExport, this, sourceUri, resultUri).execute();
    }

    /**
     * With a session id, the result intent is broadcast with that id as its action, and only
     * receivers holding sessionKey as a permission get it. Otherwise it becomes the activity
     * result: -1 (RESULT_OK) for both done statuses, 0 (RESULT_CANCELED) for cancel, and nothing
     * is set for any other status.
     */
    public void deliverResult(@NonNull ExportResult.Builder result) {
        if (sessionId != null) {
            Intent intent = result.getIntent();
            intent.setAction(sessionId);
            sendBroadcast(intent, sessionKey);
        } else {
            int resultCode = -1;
            switch (result.getStatus()) {
                case EXPORT_DONE:
                    resultCode = -1;
                    break;
                case DONE_WITHOUT_EXPORT:
                    resultCode = -1;
                    break;
                case CANCELED:
                    resultCode = 0;
                    break;
                default:
                    return;
            }
            setResult(resultCode, result.getIntent());
        }
    }

    public void startExportIfValid() {
            try {
                if (validateTrimRange()) {
                    // Locks the current orientation for the rest of the export before the task is
                    // queued on the worker thread.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    ThreadUtils.getWorker().addTask(exportTask);
                }
            } catch (NoClassDefFoundError e) {
            }
    }

    /**
     * Opens one tool per call, in list order; for example, with the list [A, B], successive calls
     * open A, then B, then nothing. In single-tool mode it does nothing, and toolIndex never
     * moves.
     */
    public void showNextTool() {
        if (!((UiConfigMainMenu) getStateHandler().get(Reflection.getOrCreateKotlinClass(UiConfigMainMenu.class))).isSingleToolMode()) {
            List<String> list = getToolNames();
            String str = CollectionsKt.getOrNull(list, this.toolIndex);
            if (str != null) {
                menuState.replaceToolById(str);
                    this.toolIndex = this.toolIndex + 1;
            }
        }
    }

    public void requestTrimAlert() {
        showVideoTooShortAlert(true);
    }

    /**
     * The first call stores the orientation requested in the manifest in the config. If the
     * manifest fixes one (anything but -1, SCREEN_ORIENTATION_UNSPECIFIED) and the mode is not
     * MANIFEST, the two must match or a RuntimeException is thrown. Later calls skip this check,
     * because the stored value is no longer null.
     */
    public void applyScreenOrientation() {
        UIConfigScreenOrientation screenOrientation = (UIConfigScreenOrientation) getStateHandler().get(Reflection.getOrCreateKotlinClass(UIConfigScreenOrientation.class));
        UIConfigScreenOrientation.Mode mode = screenOrientation.getOrientationMode();
        Integer manifestOrientation = screenOrientation.getManifestOrientation();
        if (manifestOrientation == null) {
            screenOrientation.setManifestOrientation(getRequestedOrientation());
            manifestOrientation = screenOrientation.getManifestOrientation();

            if (manifestOrientation == null || manifestOrientation.intValue() != -1) {
                if (mode != UIConfigScreenOrientation.Mode.MANIFEST) {
                    int orientationValue = mode.getOrientationValue();
                    Integer storedOrientation = screenOrientation.getManifestOrientation();
                    if (storedOrientation == null || orientationValue != storedOrientation.intValue()) {
                        throw new RuntimeException("You have specified an orientation in the manifest, that differs the value in the settings. Please remove the orientation from the manifest");
                    }
                }
            }
        }

        int origin;
        // MANIFEST mode uses the stored manifest value, or the current request if none is stored.
        // Every other mode uses its own orientation value.
        switch (mode) {
            case MANIFEST:
                Integer configuredOrientation = screenOrientation.getManifestOrientation();
                if (configuredOrientation == null) {
                    origin = getRequestedOrientation();
                } else {
                    origin = configuredOrientation.intValue();
                }
                break;
            default:
                origin = mode.getOrientationValue();
                break;
        }
        // setRequestedOrientation is called only on a real change.
        if (origin != getRequestedOrientation()) {
            setRequestedOrientation(origin);
        }
    }

    /**
     * Returns true only when it has shown the overlay. That needs a video editor, a supported
     * source, a whole video shorter than the minimal trim length, and composition unavailable:
     * feature off, disabled in the config, or its classes absent. Confirming the overlay runs
     * cancelAndFinish.
     */
    public boolean showVideoTooShortAlert(boolean shouldSwitchToCropTool) {
        if (getEditorType() == EditorType.VESDK) {
            LoadState loadState = (LoadState) getStateHandler().get(Reflection.getOrCreateKotlinClass(LoadState.class));
            if (!loadState.isUnsupported()) {
                TrimSettings trim = (TrimSettings) getStateHandler().get(Reflection.getOrCreateKotlinClass(TrimSettings.class));
                VideoState videoState = (VideoState) getStateHandler().get(Reflection.getOrCreateKotlinClass(VideoState.class));
                // Compares the full video length, not the trimmed range; for example, a 0.5 s clip
                // with a 1 s minimum can trigger the alert.
                if (videoState.getDurationInNano() < trim.getMinimalTrimLength()) {
                    boolean isCompositionAvailable;
                    try {
                        UiConfigComposition uiConfigComposition = (UiConfigComposition) getStateHandler().get(Reflection.getOrCreateKotlinClass(UiConfigComposition.class));
                        isCompositionAvailable = getStateHandler().hasFeature(ToolType.COMPOSITION) && uiConfigComposition.isEnabled();
                    } catch (NoClassDefFoundError e) {
                        isCompositionAvailable = false;
                    }
                    if (!isCompositionAvailable) {
                        final class VideoTooShortCallback extends Lambda implements Function1 {
                            VideoTooShortCallback() {
                                super(1);
                            }

                            void finishOnConfirm(boolean aBoolean) {
                                if (aBoolean) {
                                    cancelAndFinish();
                                }
                            }

                            @Override
                            public Object invoke(Object property) {
                                finishOnConfirm(((Boolean) property).booleanValue());
                                return Unit.INSTANCE;
                            }
                        }
                        new InfoOverlayView(this, null, 0, 6, null)
                                .setCallback(new VideoTooShortCallback())
                                .show(getString(Strings.videoTooShortTitle),
                                        getString(Strings.videoTooShortMessage, TimeFormatter.format(trim.getMinimalTrimLength(), TimeUnit.NANOSECONDS)),
                                        rootView);
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    public final void handleExport(EditorSaveState state, boolean isExport) {
        // The session is prepared on every call. Only an export marks progress as started and runs
        // EditorSaveState.export, whose callback passes the URIs to startResultSaving with
        // isExport true.
        SessionHelper.prepare(this, getStateHandler(), sessionId, sessionKey);

        if (isExport) {
            ((ProgressState) getStateHandler().get(Reflection.getOrCreateKotlinClass(ProgressState.class))).startExport();
            state.export(this, new ExportResultCallback());
        }
    }

    /**
     * Receives the state handler, source URI and result URI from EditorSaveState.export, in that
     * order.
     */
    class ExportResultCallback extends Lambda implements Function3 {
        ExportResultCallback() {
            super(3);
        }

        void saveWithUris(@NonNull StateHandler stateHandler, Uri src, Uri dst) {
            startResultSaving(src, dst, true);
        }

        @Override
        public Object invoke(Object property, Object property2, Object property3) {
            saveWithUris((StateHandler) property, (Uri) property2, (Uri) property3);
                return Unit.INSTANCE;
        }
    }

    // Decides whether an export is needed and starts it, or hands back the unchanged source.
    public final void prepareSave(StateHandler stateHandler) {
        // Boxed, so SaveWithPermissionAction and ExportCallback read the same export decision
        // later. It stays false whenever a session id is set.
        final Ref.BooleanRef flags = new Ref.BooleanRef();
        final EditorSaveState saveState = (EditorSaveState) stateHandler.get(Reflection.getOrCreateKotlinClass(EditorSaveState.class));
        // Only without a session does the output mode decide. With a session, the flow goes
        // straight to exportTo, and handleExport then only prepares the session.
        if (sessionId == null) {
            onBeforeSave(stateHandler);
            SaveSettings saveSettings = (SaveSettings) stateHandler.get(Reflection.getOrCreateKotlinClass(SaveSettings.class));
            boolean isExport = true;
            switch (saveSettings.getOutputMode()) {
                case EXPORT_ALWAYS:
                    break;
                case EXPORT_ONLY_SETTINGS_LIST:
                    isExport = false;
                    break;
                case EXPORT_IF_NECESSARY:
                    // EXPORT_IF_NECESSARY exports only when the save state reports changed
                    // settings.
                    isExport = saveState.hasChangedSettings(false);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            flags.element = isExport;

            // With no export, the loaded source URI is handed back as both source and result.
            if (!isExport) {
                Uri uri = ((LoadSettings) stateHandler.get(Reflection.getOrCreateKotlinClass(LoadSettings.class))).getSource();
                startResultSaving(uri, uri, false);
            }
        }
        if (sessionId != null || flags.element) {
            final class StoragePermissionAction extends Lambda implements Function0 {
                StoragePermissionAction() {
                    super(0);
                }

                void invokeAction() {
                    requestStoragePermission();
                }

                @Override
                public Object invoke() {
                    invokeAction();
                    return Unit.INSTANCE;
                }
            }

            final class SaveWithPermissionAction extends Lambda implements Function0 {
                SaveWithPermissionAction() {
                    super(0);
                }

                void invokeAction() {
                    // Below API 33, or while FeatureFlags is not ready, the export starts at once.
                    // Otherwise storage permissions are requested first, and ExportCallback
                    // continues from there.
                    if (Build.VERSION.SDK_INT < 33 || !FeatureFlags.instance.isReady()) {
                        handleExport(saveState, flags.element);
                    } else {
                        PermissionHelper.requestPermissions(new Requester.ForActivity(EditorActivity.this), PermissionHelper.STORAGE_PERMISSIONS, new ExportCallback(EditorActivity.this, saveState, flags));
                    }
                }

                @Override
                public Object invoke() {
                    invokeAction();
                    return Unit.INSTANCE;
                }
            }

            // exportTo gets two actions: one calls requestStoragePermission, the other continues
            // the save.
            saveState.exportTo(this, new StoragePermissionAction(), new SaveWithPermissionAction());
        }
    }
}
