package ly.img.android.pesdk.ui.widgets.buttons;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import state.StateHandler;
import ui.res.R;

/**
 * Accepts the changes of the open tool and closes it. It is shown only while a tool above the
 * root panel is open and the source could be loaded.
 */
public class AcceptButton extends AppCompatButton implements View.OnClickListener {

    private UiStateMenu menuState;
    private boolean sourceUsable = true;

    public AcceptButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.borderlessButtonStyle);
        if (TextUtils.isEmpty(getText())) {
            setText(android.R.string.ok);
        }
        setOnClickListener(this);
        setVisibility(INVISIBLE);
    }

    /**
     * Called when the source info is known: a broken or unsupported source can't be accepted.
     */
    public void onSourceInfo(LoadState loadState) {
        sourceUsable = !(loadState.isBroken() || loadState.isUnsupported());
        updateVisibility();
    }

    /**
     * Shows the button while a tool above the root panel is open and the source is usable.
     */
    public void updateVisibility() {
        boolean toolOpen = menuState != null && !menuState.isAtRoot();
        setVisibility(toolOpen && sourceUsable ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (menuState != null) {
            menuState.accept();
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
