package ly.img.android.pesdk.ui.widgets.buttons;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;
import state.StateHandler;
import ui.res.R;

/**
 * Discards the changes of the open tool and closes it. It is shown only while a tool above the
 * root panel is open whose changes can be discarded.
 */
public class CancelButton extends AppCompatButton implements View.OnClickListener {

    private UiStateMenu menuState;

    public CancelButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.borderlessButtonStyle);
        if (TextUtils.isEmpty(getText())) {
            setText(android.R.string.cancel);
        }
        setOnClickListener(this);
        setVisibility(INVISIBLE);
    }

    /**
     * Shows the button while a cancelable tool above the root panel is open.
     */
    public void updateVisibility() {
        AbstractToolPanel panel = menuState != null && !menuState.isAtRoot() ? menuState.getCurrentPanel() : null;
        setVisibility(panel != null && panel.isCancelable() ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (menuState != null) {
            menuState.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
        try {
            StateHandler stateHandler = StateHandler.findInContext(getContext());
            menuState = stateHandler.getStateModel(UiStateMenu.class);
            stateHandler.register(this);
        } catch (StateHandler.CouldNotFindStateException e) {
            menuState = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (menuState != null) {
            StateHandler.findInContext(getContext()).unregister(this);
            menuState = null;
        }
    }
}
