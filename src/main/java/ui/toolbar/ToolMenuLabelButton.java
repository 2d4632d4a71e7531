package ui.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;

import state.StateHandler;
import ui.res.R;

/**
 * The labelled button at the end of the title bar: saves at the root, otherwise accepts the open
 * tool.
 */
public class ToolMenuLabelButton extends AppCompatTextView implements View.OnClickListener {

  private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

  public int activeLabelRes;
  public int inactiveLabelRes;
  public UiStateMenu menuState;

  /**
   * Registers this button at the state handler and binds it to the menu state.
   */
  @Override public void onAttachedToWindow() {
    super.onAttachedToWindow();
    try {
      // Without a state handler in the context the exception is only logged, so menuState stays
      // null and clicks do nothing.
      StateHandler stateHandler = StateHandler.findInContext(getContext());
      stateHandler.register(this);
      menuState = stateHandler.getState(UiStateMenu.class);
    } catch (StateHandler.CouldNotFindStateException e) {
      e.printStackTrace();
    }
  }

  @Override public void onClick(View v) {
    if (menuState != null) {
      // This is the same test updateLabel uses: when it holds, the active label is shown and a
      // click saves, otherwise it accepts.
      if (menuState.getToolIdOrDefault().equals(menuState.getCurrentToolData().getId())) {
        menuState.save();
      } else {
        menuState.accept();
      }
    }
  }

  @Override public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    try {
      StateHandler.findInContext(getContext()).unregister(this);
    } catch (StateHandler.CouldNotFindStateException e) {
      e.printStackTrace();
    }
    // This is cleared even if unregistering failed, so clicks after detach are ignored.
    menuState = null;
  }

  public void updateVisibility(LoadState state) {
    setVisibility(state.isBroken() || state.isUnsupported() ? INVISIBLE : VISIBLE);
  }

  public void updateLabel() {
    // Nothing changes until a menu state is bound and its panel is attached; until then the
    // current visibility and text are kept.
    AbstractToolPanel panel = menuState != null ? menuState.getCurrentPanel() : null;
    boolean cancelable = panel != null && panel.isAttached();
    if (cancelable) {
      boolean isRoot = menuState.getToolIdOrDefault().equals(menuState.getCurrentToolData().getId());
      setVisibility(isRoot || panel.isCancelable() ? VISIBLE : GONE);
      setText(isRoot ? activeLabelRes : inactiveLabelRes);
    }
  }

  /**
   * The layout's text is the label at the root; inside a tool the button reads OK.
   */
  public ToolMenuLabelButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    activeLabelRes = attrs != null
      ? attrs.getAttributeResourceValue(ANDROID_NAMESPACE, "text", R.string.imgly_button_save)
      : R.string.imgly_button_save;
    inactiveLabelRes = android.R.string.ok;
    setOnClickListener(this);
  }

}
