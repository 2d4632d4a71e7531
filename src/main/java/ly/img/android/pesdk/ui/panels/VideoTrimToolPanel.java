/*
 * Shows the trim panel for a single video. The constructor reads VideoState and TrimSettings from
 * the state handler. onAttached looks up the time labels, trim slider and play/pause toggle, and
 * wires the toggle's clicks to handleToggleClick, which starts or stops playback.
 * updateTimeLabels, updateTrimSlider and updateToggleState redraw their views from the current
 * state, and each one skips a view the layout did not provide. TrimSettings is the settings class
 * registered for history.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import kotlin.jvm.internal.Reflection;

import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.widgets.TrimSlider;
import ly.img.android.pesdk.utils.ViewHideListener;

import state.StateHandler;

import trim.R;

import tools.ToolType;

public class VideoTrimToolPanel extends AbstractToolPanel {
  /**
   * Layout inflated for this panel, handed out through getLayoutResource.
   */
  @LayoutRes
  public static final int layoutResId = R.layout.imgly_fragment_video_trim;
  public final VideoState videoState;
  public final TrimSettings trimSettings;

  public TextView startTimeLabel;
  public TextView endTimeLabel;
  public TrimSlider trimSlider;
  public ToggleButton toggleButton;

  public VideoTrimToolPanel(StateHandler stateHandler) {
    super(stateHandler);
    // Both states are looked up by Java class and kept for the panel's whole lifetime.
    this.videoState = (VideoState) stateHandler.get(VideoState.class);
    this.trimSettings = (TrimSettings) stateHandler.get(TrimSettings.class);
  }

  @Override
  @NonNull
  public final ToolType feature() {
    return ToolType.TRIM;
  }

  @Override
  public Animator createShowAnimator(View view) {
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(
        ObjectAnimator.ofFloat(view, "alpha", 0, 1),
        ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0));
    animatorSet.addListener(new ViewHideListener(view));
    // The duration is 0 when the menu's current tool id equals "imgly_tool_trim", so the panel
    // appears at once. Otherwise it runs for 300 ms.
    animatorSet.setDuration("imgly_tool_trim".equals(
        ((UiStateMenu) this.getStateHandler().get(Reflection.getOrCreateKotlinClass(UiStateMenu.class))).getToolId()) ? 0 : 300);
    return animatorSet;
  }

  @Override
  public Animator createExitAnimator(View view) {
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(
        ObjectAnimator.ofFloat(view, "alpha", 1, 0),
        ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight()));
    animatorSet.addListener(new ViewHideListener(view));
    animatorSet.setDuration(300);
    return animatorSet;
  }


  @Override
  public Class<? extends Settings<?>>[] getHistorySettings() {
    // TrimSettings is the one settings class registered for this panel's history.
    return new Class[]{TrimSettings.class};
  }

  @Override
  public void onDetached() {

  }

  public void updateTimeLabels() {
    // The start label shows VideoState's time clamped at zero.
    long startTimeInNano = Math.max(videoState.getTime(), 0);
    // A negative end time is treated as the full video duration. For example, end -1, duration
    // 90e9 ns and start 10e9 ns give 80e9 ns, which shows as 1 minute 20 seconds.
    long endTimeInNano = Math.max((trimSettings.getEndTime() < 0 ? videoState.getDurationInNano() : trimSettings.getEndTime()) - trimSettings.getStartTime(), 0);

    if (startTimeLabel != null) {
      // Casting to long first drops the fractional second before the split into minutes and
      // seconds.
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

  public void updateTrimSlider() {
    if (trimSlider != null) {
      // Asks the slider to recompute its zoom. Nothing happens if the layout has no slider.
      trimSlider.refreshZoom();
    }
  }

  public void updateToggleState() {
    if (toggleButton != null) {
      // The button is checked while playback is stopped, so its checked state is the inverse of
      // isPlaying.
      toggleButton.setChecked(!videoState.isPlaying());
    }
  }


  @Override
  public int getLayoutResource() {
    return layoutResId;
  }

  @Override
  public void onAttached(Context context, View panelView) {
    super.onAttached(context, panelView);
    // Any of these views may be missing from the layout, and every update method null-checks them.
    endTimeLabel = panelView.findViewById(R.id.imgly_endTimeLabel);
    startTimeLabel = panelView.findViewById(R.id.imgly_startTimeLabel);
    trimSlider = panelView.findViewById(R.id.imgly_slider_trim);
    toggleButton = panelView.findViewById(R.id.imgly_toggle_play_pause);

    if (toggleButton != null) {
      toggleButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          handleToggleClick(VideoTrimToolPanel.this, view);
        }
      });
    }
  }

  /**
   * Flips playback based on VideoState's current isPlaying value. The button's own checked state
   * is not read here.
   */
  public static final void handleToggleClick(VideoTrimToolPanel panel, View view) {
    if (panel.videoState.isPlaying()) {
      panel.videoState.stopPlayback();
    } else {
      panel.videoState.startPlayback();
    }
  }
}
