/*
 * Runs the video composition panel, which has a trim slider, elapsed and remaining time labels,
 * and a row of quick options for play, undo and redo. The state objects are fetched once in the
 * constructor. The panel cannot be cancelled, and canDetach blocks leaving an empty composition
 * whose loaded source is of type EMPTY; when a detach is prevented, the whole UiStateMenu is
 * closed. onMenuChanged enables the quick options from the history state, onMenuStateChanged swaps
 * in a show or exit animation, and updateTimeLabels turns nanosecond times into minutes and
 * seconds.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import composition.CompositionIds;
import composition.CompositionLayouts;

import adapter.EntityAdapter;
import adapter.SliderEntity;

import trim.TrimAttrs;
import trim.TrimIds;
import trim.TrimStrings;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import app.utils.MathUtilsKt;

import app.ui.option.FocusBaseItem;
import app.ui.option.ToggleOption;

import tools.ToolType;

import ly.img.android.pesdk.backend.decoder.VideoSource;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;
import ly.img.android.pesdk.ui.model.state.UiConfigComposition;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.TrimSlider;
import ly.img.android.pesdk.utils.ViewHideListener;

import state.StateHandler;

public class VideoCompositionToolPanel extends AbstractToolPanel {
  public static final int LAYOUT_RESOURCE = CompositionLayouts.compositionPanel;

  public TrimSlider trimSlider;

  public final VideoCompositionSettings videoCompositionSettings;
  public final TrimSettings trimSettings;
  public final VideoState videoState;
  public final LoadState loadState;
  public final UiConfigComposition uiConfigComposition;

  public TextView elapsedTextView;
  public TextView remainingTextView;

  public ArrayList<FocusBaseItem> quickOptions;
  public EntityAdapter quickOptionAdapter;
  public Animator currentAnimator;

  public VideoCompositionToolPanel(StateHandler stateHandler) {
    super(stateHandler);

    {
      StateHolder tmp = null;
      // Each block looks up a holder by its Kotlin class and casts it, and the cast throws if the
      // holder has another type.
      tmp = stateHandler.get(Reflection.getOrCreateKotlinClass(VideoCompositionSettings.class));
      videoCompositionSettings = (VideoCompositionSettings) tmp;
    }
    {
      StateHolder tmp = null;
      tmp = stateHandler.get(Reflection.getOrCreateKotlinClass(TrimSettings.class));
      trimSettings = (TrimSettings) tmp;
    }
    {
      StateHolder tmp = null;
      tmp = stateHandler.get(Reflection.getOrCreateKotlinClass(VideoState.class));
      videoState = (VideoState) tmp;
    }
    {
      StateHolder tmp = null;
      tmp = stateHandler.get(Reflection.getOrCreateKotlinClass(LoadState.class));
      loadState = (LoadState) tmp;
    }
    {
      StateHolder tmp = null;
      tmp = stateHandler.get(Reflection.getOrCreateKotlinClass(UiConfigComposition.class));
      uiConfigComposition = (UiConfigComposition) tmp;
    }
  }

  @Override
  public final ToolType feature() {
    return ToolType.COMPOSITION;
  }

  @Override
  public boolean isCancelable() {
    return false;
  }

  @Override
  public void onDetachPrevented(Boolean preventCase) {
    super.onDetachPrevented(preventCase);
    ((UiStateMenu) getStateHandler().get(Reflection.getOrCreateKotlinClass(UiStateMenu.class))).close();
  }

  @Override
  public boolean canDetach() {
    boolean canDetach = false;

    // The read lock covers every check on the parts list, and the finally block releases it even
    // if a check throws.
    videoCompositionSettings.acquirePartListReadLock();
    try {
      videoCompositionSettings.getParts();
      canDetach = true;
      // An empty composition may only be left when there is a real video source.
      if (videoCompositionSettings.getParts().isEmpty()) {
        VideoSource videoSource = loadState.getVideoSource();
        // A null source gives null, which is not EMPTY, so only an empty part list together with
        // an EMPTY source blocks detaching.
        if ((videoSource == null ? null : videoSource.getSourceType()) == VideoSource.SOURCE_TYPE.EMPTY) {
          canDetach = false;
        }
      }
    } finally {
      videoCompositionSettings.releasePartListReadLock();

    }

    return canDetach;
  }

  @Override
  public int getLayoutResource() {
    return LAYOUT_RESOURCE;
  }

  @Override
  public Animator createExitAnimator(View panelView) {
    AnimatorSet set = new AnimatorSet();
    set.playTogether(
        ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
        ObjectAnimator.ofFloat(panelView, "translationY", 0, panelView.getHeight())
    );
    set.addListener(new ViewHideListener(panelView));
    // Leaving takes 600 ms, while showing takes 300 ms.
    set.setDuration(600);
    return set;
  }

  @Override
  public Animator createShowAnimator(View panelView) {
    AnimatorSet set = new AnimatorSet();

    set.playTogether(
        ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f),
        ObjectAnimator.ofFloat(panelView, "translationY", panelView.getHeight(), 0)
    );
    set.addListener(new ViewHideListener(panelView));
    final UiStateMenu uiStateMenu = (UiStateMenu) getStateHandler().get(Reflection.getOrCreateKotlinClass(UiStateMenu.class));
    // The panel shows without animation when the menu's tool id is the composition tool's id.
    final long duration =
        Intrinsics.areEqual(uiStateMenu.getToolId(), "imgly_tool_composition")
            ? 0
            : 300;
    set.setDuration(duration);
    return set;
  }

  public ArrayList<FocusBaseItem> createQuickOptionList() {
    // The list kept in quickOptions and handed to the adapter comes from UiConfigComposition.
    return uiConfigComposition.getQuickOptionList();
  }

  @Override
  public void preAttach(Context context, View view) {
    super.preAttach(context, view);

    remainingTextView = view.findViewById(TrimIds.remainingTime);
    elapsedTextView = view.findViewById(TrimIds.elapsedTime);
    TrimSlider slider = view.findViewById(CompositionIds.trimSlider);
    if (slider != null) {
      // The compositionMode theme attribute is forced to true on this slider before the panel is
      // attached.
      slider.getThemeReader().setOverride(TrimAttrs.compositionMode, true);
    } else {
      slider = null;
    }
    trimSlider = slider;
  }

  @Override
  public void onAttached(Context context, View toolPanelView) {
    super.onAttached(context, toolPanelView);

    final HorizontalListView view = toolPanelView.findViewById(CompositionIds.quickOptionList);
    if (view != null) {
      // quickOptions is set only when the list view exists, and otherwise it stays null and
      // onMenuChanged returns early.
      quickOptions = createQuickOptionList();

      final EntityAdapter adapter = new EntityAdapter();
      adapter.setData(quickOptions);
      // Clicks are sent to the static handler together with this panel.
      adapter.setOnItemClickListener(entity -> handleQuickOptionClick(VideoCompositionToolPanel.this, entity));

      view.setAdapter(adapter);
      quickOptionAdapter = adapter;
    }
  }

  @Override
  public void onDetached() {
  }

  @Override
  public Class<? extends ImglySettings>[] getHistorySettings() {
    // Undo and redo for this panel cover both the trim settings and the composition settings.
    return new Class[]{
        TrimSettings.class,
        VideoCompositionSettings.class,
    };
  }

  public void onMenuChanged(HistoryState stateHistory) {
    final ArrayList<FocusBaseItem> list = quickOptions;
    if (list == null) {
      return;
    }

    for (FocusBaseItem option : list) {
      if (option instanceof ToggleOption) {
        final ToggleOption toggle = (ToggleOption) option;
        final int mode = toggle.getMode();
        // Modes match handleQuickOptionClick: 0 play is always enabled, so a paused video can be
        // started; 1 undo and 2 redo while history allows them at this panel's level.
        boolean enable = mode == 0
            || (mode == 1 && stateHistory.canUndo(getHistoryLevel()))
            || (mode == 2 && stateHistory.canRedo(getHistoryLevel()));

        toggle.setEnabled(enable);
        final EntityAdapter adapter = quickOptionAdapter;
        // With no adapter, the enabled state is still stored and only the redraw is skipped.
        if (adapter == null) {
          continue;
        }
        adapter.invalidateItem(option);
      }
    }
  }

  public void onSaveState() {
    saveLocalState();
  }

  @Override
  public int getHistoryLevel() {
    // canUndo and canRedo in onMenuChanged ask about this level, 1.
    return 1;
  }

  public void updateTimeLabels() {
    // A negative playback time is clamped to 0.
    final long elapsed = MathUtilsKt.maxLong(videoState.getTime(), 0L);
    // A negative trim end falls back to the video's full duration in nanoseconds.
    final long duration =
        trimSettings.getEndTime() < 0
            ? videoState.getDurationInNano()
            : trimSettings.getEndTime();

    // This is the trimmed length, not the length left after the playhead: an end of 90e9 and a
    // start of 30e9 give 60e9 ns, which shows as 1 min 0 s.
    final long remaining = MathUtilsKt.maxLong(duration - trimSettings.getStartTime(), 0L);

    final TextView elapsedTextView = this.elapsedTextView;
    if (elapsedTextView != null) {
      // Nanoseconds to minutes and seconds.
      final long[] time = new long[2];
      // Seconds are truncated, so 125.7e9 ns gives 125 s, the minutes are floor(125 / 60) = 2, and
      // the seconds are 125 - 120 = 5.
      long seconds = (long) (elapsed / 1.0E9);
      time[0] = (long) (float) Math.floor(((float) seconds) / 60.0f);
      time[1] = (long) (seconds - (((float) time[0]) * 60.0f));
      final TextView textView = elapsedTextView;
      // The format receives the minutes first and then the seconds.
      textView.setText(textView.getResources().getString(TrimStrings.elapsedTimeFormat, time[0], time[1]));
    }
    final TextView timeRemaining = remainingTextView;
    if (timeRemaining != null) {
      final long[] time = new long[2];
      final long seconds = (long) (remaining / 1.0E9);
      time[0] = (long) (float) Math.floor(((float) seconds) / 60.0f);
      time[1] = (long) (seconds - (((float) time[0]) * 60.0f));
      final TextView textView = timeRemaining;
      textView.setText(timeRemaining.getResources().getString(TrimStrings.remainingTimeFormat, time[0], time[1]));
    }
  }

  public final void onMenuStateChanged(UiStateMenu menu) {
    Animator hideAnimator = currentAnimator;
    if (hideAnimator != null) {
      // Any running animation is cancelled first, so two animators never drive alpha and
      // translation at the same time.
      hideAnimator.cancel();
    }

    final Animator animator;
    // The panel is shown if it is the menu's current panel, and otherwise it leaves.
    if (Intrinsics.areEqual(menu.getCurrentPanel(), this)) {
      animator = createShowAnimator(toolView);
    } else {
      animator = createExitAnimator(toolView);
    }
    hideAnimator = animator;
    // The animator is stored so that the next menu change can cancel it.
    currentAnimator = hideAnimator;
    hideAnimator.start();
  }

  public static final void handleQuickOptionClick(
      VideoCompositionToolPanel panel,
      SliderEntity entity) {
    // An entity that is not a FocusBaseItem maps to -1, which matches no case, so nothing happens.
    final FocusBaseItem option = entity instanceof FocusBaseItem ? (FocusBaseItem) entity : null;
    switch ((option == null ? -1 : option.getMode())) {
      case 0:
        // Mode 0 toggles playback, stopping a playing video and starting a stopped one.
        if (panel.videoState.isPlaying()) {
          panel.videoState.stopPlayback();
          break;
        }
        panel.videoState.startPlayback();
        break;
      case 1:
        // Modes 1 and 2 undo and redo this panel's local history.
        panel.undoLocalState();
        break;
      case 2:
        panel.redoLocalState();
        break;
    }


  }

  public static final Companion companion = new Companion();

  public static final class Companion {
    public Companion() {
    }
  }
}
