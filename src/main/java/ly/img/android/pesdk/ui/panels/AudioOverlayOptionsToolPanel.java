package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import adapter.EntityAdapter;
import adapter.SliderEntity;

import asset.AudioTrackAsset;

import audio.AudioIds;
import audio.AudioStrings;

import audioui.AudioLayouts;

import tools.ToolType;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.decoder.VideoSource;
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigAudio;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.SeekSlider;
import ly.img.android.pesdk.utils.ViewHideListener;

import app.ui.option.FocusBaseItem;
import app.ui.option.ToggleOption;

import state.StateHandler;

/**
 * Tool panel with the options of an audio overlay: its title, the balance between overlay and video audio
 * and quick options for playback and removal.
 *
 * @see AbstractToolPanel
 */
public class AudioOverlayOptionsToolPanel extends AbstractToolPanel {

    public static final Companion Companion = new Companion();
    public static final int layoutResource = AudioLayouts.audioPanel;
    public final VideoCompositionSettings compositionSettings;
    public final VideoState videoState;
    public final UiStateMenu menuState;
    public final LoadState loadState;
    public final UiConfigAudio uiConfig;
    public Animator currentAnimator;
    public TextView titleView;
    public SeekSlider slider;
    public final AudioOverlaySettings audioSettings;

    public EntityAdapter optionsAdapter;
    public ArrayList < FocusBaseItem > quickOptions;

    /**
     * Returns true if the panel can detach
     */
    @Override
    public boolean canDetach() {
        // Detach is refused only when the composition has no parts and the loaded video source is
        // of type EMPTY. A null source gives a null type, which never equals EMPTY, so detach is
        // then allowed. The read lock is released in finally even if reading the parts throws.
        VideoCompositionSettings settings = compositionSettings;
        settings.acquirePartListReadLock();
        boolean result;
        try {
            settings.getParts();
            boolean empty = compositionSettings.getParts().isEmpty();
            result = true;
            if (empty) {
                VideoSource source = loadState.getVideoSource();
                if ((source == null ? null : source.getSourceType()) == VideoSource.SOURCE_TYPE.EMPTY) {
                    result = false;
                }
            }
        } finally {
            settings.releasePartListReadLock();
        }

        return result;
    }

    /**
     * This method should return a tool animator object. It should handle the animation for leaving the screen.
     *
     * @param view The view that should be animated
     * @return the Animator object which will be run.
     */
    @NonNull
    @Override
    public Animator createExitAnimator(View view) {
        @NonNull AnimatorSet showAnimatorSet = new AnimatorSet();
        showAnimatorSet.playTogether(
            ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0.0f),
            ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight())
        );
        showAnimatorSet.addListener(new ViewHideListener(view));
        showAnimatorSet.setDuration(600);
        return showAnimatorSet;
    }

    public ArrayList < FocusBaseItem > createQuickOptionList() {
        return uiConfig.getQuickOptions();
    }

    /**
     * This method should return a tool animator object. It should handle the animation for entering the screen.
     *
     * @param view The view that should be animated
     * @return the Animator object which will be run.
     */
    @NonNull
    @Override
    public Animator createShowAnimator(View view) {
        // With no overlay the view is set to GONE before the animation runs, so the fade-in is not
        // visible then.
        view.setVisibility(audioSettings.getAudioOverlay() == null ? View.GONE : View.VISIBLE);

        @NonNull AnimatorSet showAnimatorSet = new AnimatorSet();
        showAnimatorSet.playTogether(
            ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f),
            ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0)
        );
        showAnimatorSet.addListener(new ViewHideListener(view));
        showAnimatorSet.setDuration(300);
        return showAnimatorSet;
    }

    /**
     * Returns the feature this panel belongs to.
     *
     * @return the feature of this panel
     */
    @NonNull
    @Override
    public final ToolType feature() {
        return ToolType.AUDIO;
    }

    /**
     * Returns the settings classes whose history this panel uses.
     *
     * @return an empty array
     */
    @Nullable
    @Override
    public Class < ? extends Settings < ? >> [] getHistorySettings() {
        // The panel contributes no settings to undo history.
        return new Class[] {};
    }

    /**
     * Return the layout resource you want to inflate.
     *
     * @return layout resource as int
     */
    @Override
    @LayoutRes
    public int getLayoutResource() {
        return layoutResource;
    }

    /**
     * Returns whether the panel is cancelable.
     */
    @Override
    public boolean isCancelable() {
        return false;
    }

    /**
     * The panel was attached to the UI.
     */
    @Override
    public void onAttached(Context context, @NonNull View view) {
        super.onAttached(context, view);
        HorizontalListView optionsView = view.findViewById(AudioIds.quickOptionList);
        if (optionsView != null) {
            // Quick options are loaded only when the layout contains the list. Otherwise
            // quickOptions stays null and onMenuChanged returns early.
            quickOptions = createQuickOptionList();
            optionsAdapter.setItems(quickOptions);
            optionsAdapter.setListener(item -> onQuickOptionClicked(this, item));
            optionsView.setAdapter(optionsAdapter);
        }
        // With no overlay selected, the gallery tool is pushed right away, so a track is picked
        // before these options are shown.
        if (audioSettings.getAudioOverlay() == null) {
            menuState.pushToolById("imgly_tool_audio_gallery");
        }
    }

    /**
     * Called when detaching the panel was prevented; closes the menu.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onDetachPrevented(Boolean isBackPress) {
        super.onDetachPrevented(isBackPress);
        // A prevented detach closes the whole menu, not just this panel.
        getStateHandler().getStateModel(UiStateMenu.class).close();
    }

    /**
     * The panel was detached from the UI.
     */
    @Override
    public void onDetached() {
        // Nothing to do here
    }

    public void onMenuChanged(@NonNull HistoryState historyState) {
        if (quickOptions == null) {
            return;
        }

        for (FocusBaseItem option : quickOptions) {
            if (option instanceof ToggleOption) {
                ToggleOption toggleOption = (ToggleOption) option;
                // Only mode-0 toggles (playback, see onQuickOptionClicked) are enabled, paused or
                // playing; every other toggle is disabled here. Each toggle is re-bound after its
                // state is set.
                toggleOption.setEnabled(toggleOption.getMode() == 0);
                optionsAdapter.notifyItemChanged(option);
            }
        }
    }

    /**
     * Called when the view of the panel exists but is not yet attached.
     * Here the UI elements are referenced and bound.
     *
     * @param view The view that was created by the @LayoutRes id delivered by {@link #getLayoutResource()}
     */
    @Override
    public void preAttach(Context context, @NonNull final View view) {
        super.preAttach(context, view);
        titleView = view.findViewById(AudioIds.titleLabel);
        if (titleView != null) {
            // Cleared first; the real text is set by the LabelUpdateTask that updateTitle
            // executes.
            titleView.setText("");
        }
        updateTitle();

        slider = view.findViewById(AudioIds.seekBar);
        if (slider != null) {
            slider.valueFormatter = value -> describeValue(view, value);
        }
        if (slider != null) {
            // The range -1 to 1 with snap and neutral point at 0 matches describeValue: below 0
            // favours the overlay voice, above 0 the video audio, exactly 0 is balanced. Every
            // change is written straight to the audio level.
            slider.setMin(-1.0f);
            slider.setMax(1.0f);
            slider.setSnapValue(0.0f);
            slider.setNeutralStartPoint(0.0f);
            slider.setValue(audioSettings.getAudioLevel());
            slider.setOnSeekBarChangeListener(new SeekSlider.SeekListener() {
                /**
                 * Called when the value of the slider has changed.
                 *
                 * @param seekSlider  The SeekSlider whose value has changed
                 * @param value       The current value shown
                 */
                @Override
                public void onValueChanged(SeekSlider seekSlider, float value) {
                    audioSettings.setAudioLevel(value);
                }

                /**
                 * Called when the user has started a touch gesture.
                 *
                 * @param seekSlider The SeekSlider in which the touch gesture began
                 * @param value      The current value shown
                 */
                @Override
                public void onSeekStarted(SeekSlider seekSlider, float value) {
                }
            });
        }
    }

    private static String describeValue(@NonNull View view, float value) {
        // Only an exact 0 counts as balanced; the snap at 0 is what makes that value reachable.
        // For example, -0.3 reads as overlay voice and 0.5 as video audio.
        int descriptionId = (value == 0)
            ? AudioStrings.imgly_lable_describe_balanced
            : (value < 0
            ? AudioStrings.imgly_lable_describe_overlay_voice
            : AudioStrings.imgly_lable_describe_video_audio);
        return view.getResources().getString(descriptionId);
    }

    public final void updateTitle() {
        if (titleView != null) {
            final AudioTrackAsset audioOverlay = audioSettings.getAudioOverlay();
            String overlayTitle = (audioOverlay == null) ? null : audioOverlay.getTitle();
            String overlayArtist = (audioOverlay == null) ? null : audioOverlay.getArtist();

            // Empty strings become null so LabelUpdateTask treats them like missing values.
            overlayTitle = (overlayTitle == null || overlayTitle.length() == 0) ? null : overlayTitle;
            overlayArtist = (overlayArtist == null || overlayArtist.length() == 0) ? null : overlayArtist;

            new LabelUpdateTask(overlayTitle, overlayArtist, titleView).execute();
        }
    }

    public final void updatePanelVisibility(@NonNull UiStateMenu menuState) {
        // A running animation is cancelled first so that a show and an exit animation never drive
        // the same view at once.
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        // Show when this panel is the current one, otherwise exit.
        currentAnimator =
            menuState.getCurrentPanel() == this ? createShowAnimator(toolView) : createExitAnimator(toolView);
        currentAnimator.start();
    }

    public AudioOverlayOptionsToolPanel(StateHandler stateHandler) {
        super(stateHandler);
        compositionSettings = stateHandler.getStateModel(VideoCompositionSettings.class);
        audioSettings = stateHandler.getStateModel(AudioOverlaySettings.class);
        videoState = stateHandler.getStateModel(VideoState.class);
        menuState = stateHandler.getStateModel(UiStateMenu.class);
        loadState = stateHandler.getStateModel(LoadState.class);
        uiConfig = stateHandler.getStateModel(UiConfigAudio.class);
        // The adapter is created once here and filled in onAttached.
        optionsAdapter = new EntityAdapter();
    }

    private static void onQuickOptionClicked(
        AudioOverlayOptionsToolPanel panel,
        SliderEntity item
    ) {
        // Items that are not a FocusBaseItem map to mode -1, which matches no case and is ignored.
        // Mode 0 toggles playback. Mode 1 removes the overlay and returns the menu to its root.
        FocusBaseItem focusItem = item instanceof FocusBaseItem ? (FocusBaseItem) item : null;
        int mode = focusItem == null ? -1 : focusItem.getMode();

        switch (mode) {
            case 0:
                if (panel.videoState.isPlaying()) {
                    panel.videoState.stopPlayback();
                } else {
                    panel.videoState.startPlayback();
                }
                break;
            case 1:
                panel.audioSettings.setAudioOverlay(null);
                panel.menuState.popToRoot();
                break;
        }
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
