package tooltips;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small label floating over a view, e.g. the time under a thumb of the trim slider while it is
 * dragged. It is centred horizontally on its position and sits with its bottom edge there.
 */
public final class TimeTooltip {

    private final View anchor;
    private final TextView label;
    private final PopupWindow popup;
    private float positionX;
    private float positionY;

    private TimeTooltip(View anchor, String text) {
        this.anchor = anchor;
        float density = anchor.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(4 * density);
        label = new TextView(anchor.getContext());
        label.setBackground(background);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padH = Math.round(8 * density);
        int padV = Math.round(4 * density);
        label.setPadding(padH, padV, padH, padV);
        label.setText(text);
        popup = new PopupWindow(label, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setTouchable(false);
        popup.setClippingEnabled(false);
    }

    /**
     * Shows a tooltip over the view, at its top left corner until a position is set. Nothing is
     * shown while the view is not in a window, but the returned tooltip can still be used.
     */
    public static TimeTooltip show(View anchor, String text) {
        TimeTooltip tooltip = new TimeTooltip(anchor, text);
        tooltip.update();
        return tooltip;
    }

    public void setText(String text) {
        if (!text.contentEquals(label.getText())) {
            label.setText(text);
            update();
        }
    }

    /**
     * @param x horizontal centre, in pixels from the left edge of the view
     * @param y bottom edge, in pixels from the top edge of the view; negative values lie above it
     */
    public void setPosition(float x, float y) {
        if (x != positionX || y != positionY) {
            positionX = x;
            positionY = y;
            update();
        }
    }

    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    private void update() {
        if (anchor.getWindowToken() == null) {
            return;
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        label.measure(unspecified, unspecified);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int left = Math.round(location[0] + positionX - label.getMeasuredWidth() / 2f);
        int top = Math.round(location[1] + positionY - label.getMeasuredHeight());
        if (popup.isShowing()) {
            popup.update(left, top, label.getMeasuredWidth(), label.getMeasuredHeight());
        } else {
            popup.showAtLocation(anchor, Gravity.NO_GRAVITY, left, top);
        }
    }
}
