/*
 * Shows and handles the trim panel for the currently selected part of a video composition. The
 * constructor pulls the composition, trim, video and menu state plus the composition UI config
 * from the state handler. preAttach hands the trim slider the selected part, and onAttached fills
 * the quick-option list from the UI config and routes clicks to handleQuickOptionClick. That
 * handler either deletes the part and accepts the menu, or starts or stops playback. onDetach
 * clears the selected part in VideoState before the base class detaches. updateTimeLabels shows
 * the playhead position inside the part and the part's length as minutes and seconds.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import app.timeline.MediaTrack;

import app.ui.option.FocusBaseItem;
import app.ui.option.ToggleOption;

import adapter.EntityAdapter;
import adapter.SliderEntity;

import tools.ToolType;

import java.util.ArrayList;

import kotlin.jvm.internal.Reflection;

import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiConfigComposition;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.TrimSlider;
import ly.img.android.pesdk.utils.ViewHideListener;

import state.StateHandler;

import trim.R;
import trim.TrimAttrs;

/**
 * Tool panel for trimming the selected video part of a video composition.
 */
public class VideoCompositionTrimToolPanel extends AbstractToolPanel {

  /**
   * Layout inflated for this panel, handed out through getLayoutResource.
   */
  @LayoutRes
  public static final int layoutResId = composition.R.layout.imgly_fragment_video_composition_trim;

  public final VideoCompositionSettings videoCompositionSettings;
  public final TrimSettings trimSettings;
  public final VideoState videoState;
  public final UiStateMenu uiStateMenu;
  public final UiConfigComposition uiConfigComposition;
  /**
   * Stays null until onAttached finds the quick-option list view, and onMenuChanged does nothing
   * while it is null.
   */
  public ArrayList<FocusBaseItem> quickOptions;
  /**
   * onAttached replaces this with a fresh adapter, so onMenuChanged invalidates items on the
   * adapter that is bound to the list.
   */
  public EntityAdapter adapter = new EntityAdapter();

  public TextView startTimeLabel;
  public TextView endTimeLabel;
  public TrimSlider trimSlider;

  /**
   * Each state object is looked up once by its Kotlin class, so the final fields are usable before
   * any view is attached.
   */
  public VideoCompositionTrimToolPanel(StateHandler stateHandler) {
    super(stateHandler);

    this.videoCompositionSettings = (VideoCompositionSettings) stateHandler.get(Reflection.getOrCreateKotlinClass(VideoCompositionSettings.class));
    this.trimSettings = (TrimSettings) stateHandler.get(Reflection.getOrCreateKotlinClass(TrimSettings.class));
    this.videoState = (VideoState) stateHandler.get(Reflection.getOrCreateKotlinClass(VideoState.class));
    this.uiStateMenu = (UiStateMenu) stateHandler.get(Reflection.getOrCreateKotlinClass(UiStateMenu.class));
    this.uiConfigComposition = (UiConfigComposition) stateHandler.get(Reflection.getOrCreateKotlinClass(UiConfigComposition.class));
  }


  @Override
  @NonNull
  public final ToolType feature() {
    return ToolType.TRIM;
  }

  @Override
  public void preAttach(Context context, View view) {
    super.preAttach(context, view);
    // The layout may lack the slider, which is why it is null-checked before it is configured.
    trimSlider = view.findViewById(composition.R.id.imgly_slider_trim);

    if (trimSlider != null) {
      // The composition-mode theme override is set before the slider receives the selected part.
      trimSlider.getThemeReader().setOverride(TrimAttrs.compositionMode, true);
      trimSlider.setSelectedVideo(videoState.getVideoPart());
    }
    endTimeLabel = view.findViewById(R.id.imgly_endTimeLabel);
    startTimeLabel = view.findViewById(R.id.imgly_startTimeLabel);
  }

  @Override
  public void onDetach() {
    // Clearing the selected part here means a later updateTimeLabels call returns early until a
    // part is selected again.
    videoState.setVideoPart(null);
    super.onDetach();
  }

  @Override
  public Animator createShowAnimator(View view) {
    // Fades in while sliding up from one view height below, over 300 ms.
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(
        ObjectAnimator.ofFloat(view, "alpha", 0, 1),
        ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0));
    animatorSet.addListener(new ViewHideListener(view));
    animatorSet.setDuration(300);
    return animatorSet;
  }


  @Override
  public Animator createExitAnimator(View view) {
    // Mirror of the show animation, fading out and sliding down, but over 600 ms.
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(
        ObjectAnimator.ofFloat(view, "alpha", 1, 0),
        ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight()));
    animatorSet.addListener(new ViewHideListener(view));
    animatorSet.setDuration(600);
    return animatorSet;
  }

  @Override
  public boolean isCancelable() {
    // Returning false marks this panel as not cancelable.
    return false;
  }

  @Override
  public Class<? extends Settings<?>>[] getHistorySettings() {
    // An empty array registers no settings class for history from this panel.
    return new Class[0];
  }

  @Override
  public void onDetached() {

  }

  public void onMenuChanged(@NonNull HistoryState historyState) {
    if (quickOptions == null) {
      return;
    }
    // Only toggle items change. Each one is enabled only when it is the PLAY option, paused or
    // playing, and it is redrawn through the adapter.
    for (FocusBaseItem item : quickOptions) {
      if (item instanceof ToggleOption) {
        ToggleOption toggleOption = (ToggleOption) item;
        toggleOption.setEnabled(toggleOption.getMode() == Operation.PLAY);
        adapter.invalidateItem(toggleOption);
      }
    }
  }

  /**
   * Returns without touching the labels when no part is selected. Both times are clamped at zero,
   * and each label is updated only if it was found in the layout.
   */
  public void updateTimeLabels() {
    MediaTrack selectedVideo = videoState.getVideoPart();
    if (selectedVideo == null) {
      return;
    }

    // mask 2 leaves the flag at its default value
    long startTimeInNano = Math.max(MediaTrack.Defaults.getInternalPresentationTimeInNano$default(
        selectedVideo, videoState.getPresentationTimeInNano(), false, 2, null) - selectedVideo.getStartTime(), 0);
    // Length of the part, taken as its timestamp minus its start time.
    long endTimeInNano = Math.max(selectedVideo.getTimestamp() - selectedVideo.getStartTime(), 0);

    if (startTimeLabel != null) {
      // Casting to long first drops the fractional second. For example, 125.7e9 ns becomes 125 s,
      // giving minutes = floor(125 / 60) = 2 and seconds = 125 - 120 = 5.
      float startSeconds = (long) (startTimeInNano / 1e9);
      long minStart = (long) Math.floor(startSeconds / 60f);
      long secStart = (long) (startSeconds - minStart * 60f);
      startTimeLabel.setText(startTimeLabel.getResources().getString(R.string.imgly_time_start_2_digit, minStart, secStart));
    }
    if (endTimeLabel != null) {
      float endSeconds = (long) (endTimeInNano / 1e9);
      long minEnd = (long) Math.floor(endSeconds / 60f);
      long secEnd = (long) (endSeconds - minEnd * 60f);
      endTimeLabel.setText(endTimeLabel.getResources().getString(R.string.imgly_time_end_2_digit, minEnd, secEnd));
    }
  }

  @Override
  public int getLayoutResource() {
    return layoutResId;
  }

  @Override
  public void onAttached(Context context, View view) {
    super.onAttached(context, view);

    // If the layout has no list view, quickOptions stays null and no click handler is set.
    HorizontalListView listView = view.findViewById(composition.R.id.imgly_list_quick_options);
    if (listView != null) {
      adapter = new EntityAdapter();
      quickOptions = createQuickOptionList();
      adapter.setData(quickOptions);
      adapter.setOnItemClickListener(event -> handleQuickOptionClick(this, event));
      listView.setAdapter(adapter);
    }
  }


  public ArrayList<FocusBaseItem> createQuickOptionList() {
    // The options are taken from the composition UI config, so that config decides which actions
    // the panel offers.
    return uiConfigComposition.getTrimQuickOptionList();
  }

  public static final void handleQuickOptionClick(VideoCompositionTrimToolPanel panel, SliderEntity event) {
    // Items that are not FocusBaseItem get mode -1, which matches no case, so the click is
    // ignored.
    int mode = event instanceof FocusBaseItem ? ((FocusBaseItem) event).getMode() : -1;

    switch (mode) {
      case Operation.DELETE_PART:
        // The selected part is removed first, and then the menu is accepted, which closes out this
        // tool.
        panel.videoCompositionSettings.removePart(panel.videoState.getVideoPart());
        panel.uiStateMenu.accept();
        break;
      case Operation.PLAY:
        if (panel.videoState.isPlaying()) {
          panel.videoState.stopPlayback();
        } else {
          panel.videoState.startPlayback();
        }
        break;
    }
  }

  /**
   * Mode values compared against FocusBaseItem.getMode(). onMenuChanged also uses PLAY to decide
   * which toggles stay enabled.
   */
  public static final class Operation {
    private Operation() {
    }

    public static final int DELETE_PART = 3;
    public static final int PLAY = 2;
  }
}
