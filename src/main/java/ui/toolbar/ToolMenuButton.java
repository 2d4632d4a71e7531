package ui.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;

import state.StateHandler;

/**
 * The button at the start of the title bar: closes the editor at the root, otherwise cancels the
 * open tool.
 */
public class ToolMenuButton extends AppCompatTextView implements View.OnClickListener {

  public UiStateMenu menuState;

  /**
   * Registers this button at the state handler and binds it to the menu state.
   */
  @Override public void onAttachedToWindow() {
    super.onAttachedToWindow();
    try {
      StateHandler stateHandler = StateHandler.findInContext(getContext());
      stateHandler.register(this);
      // If the lookup fails, menuState stays null, and onClick and updateVisibility then do
      // nothing.
      menuState = stateHandler.getState(UiStateMenu.class);
    } catch (StateHandler.CouldNotFindStateException e) {
      e.printStackTrace();
    }
  }

  @Override public void onClick(View v) {
    if (menuState != null) {
      if (menuState.getToolIdOrDefault().equals(menuState.getCurrentToolData().getId())) {
        menuState.close();
      } else {
        menuState.cancel();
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
    // This is cleared even if unregistering failed, so later clicks are ignored.
    menuState = null;
  }

  public void updateVisibility() {
    AbstractToolPanel panel = menuState != null ? menuState.getCurrentPanel() : null;
    boolean cancelable = panel != null && panel.isAttached();
    if (cancelable) {
      // The button stays visible for a cancelable panel or at the root tool; without a
      // bound state or attached panel, visibility is left unchanged.
      boolean canReset = panel.isCancelable()
        || menuState.getCurrentToolData().getId().equals(menuState.getToolIdOrDefault());
      setVisibility(canReset ? VISIBLE : GONE);
    }
  }

  public ToolMenuButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnClickListener(this);
  }

}
