package overlay;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small text bubble floating over a view while the user drags in it, such as the start time of
 * the audio overlay. It is placed in the view's coordinates: centred on x, with its bottom edge at
 * y. It shows while the view is attached to a window and disappears with {@link #hide()}.
 */
public class OverlayEditor {

    public static final Companion Companion = new Companion();

    private static final int BACKGROUND_COLOR = 0xCC000000;
    private static final float CORNER_RADIUS_DP = 4f;
    private static final float PADDING_H_DP = 8f;
    private static final float PADDING_V_DP = 4f;
    private static final float TEXT_SIZE_SP = 12f;

    private final View anchor;
    private final TextView label;
    private final PopupWindow popup;
    private float x;
    private float y;
    private boolean hidden;

    protected OverlayEditor(View anchor, String text) {
        this.anchor = anchor;
        float density = anchor.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(BACKGROUND_COLOR);
        background.setCornerRadius(CORNER_RADIUS_DP * density);
        label = new TextView(anchor.getContext());
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        label.setGravity(Gravity.CENTER);
        label.setBackground(background);
        label.setPadding(Math.round(PADDING_H_DP * density), Math.round(PADDING_V_DP * density),
                Math.round(PADDING_H_DP * density), Math.round(PADDING_V_DP * density));
        label.setText(text);
        popup = new PopupWindow(label, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setTouchable(false);
        popup.setClippingEnabled(false);
        x = anchor.getWidth() / 2f;
        y = 0f;
    }

    /**
     * Places the bubble: centred on x, its bottom edge at y, both in the anchor's coordinates.
     */
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        update();
    }

    /**
     * Shows a new text and moves the bubble; a NaN coordinate keeps the current one.
     */
    public void move(String text, float x, float y) {
        label.setText(text);
        if (!Float.isNaN(x)) {
            this.x = x;
        }
        if (!Float.isNaN(y)) {
            this.y = y;
        }
        update();
    }

    /**
     * Default-argument form of {@link #move(String, float, float)}: bit 2 of mask keeps x and bit
     * 4 keeps y.
     */
    public static void move$default(OverlayEditor editor, String text, float x, float y, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: move");
        }
        editor.move(text, (mask & 2) != 0 ? Float.NaN : x, (mask & 4) != 0 ? Float.NaN : y);
    }

    /**
     * Removes the bubble for good.
     */
    public void hide() {
        hidden = true;
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * @return the text shown
     */
    public CharSequence getText() {
        return label.getText();
    }

    private void update() {
        if (hidden || anchor.getWindowToken() == null) {
            return;
        }
        label.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = label.getMeasuredWidth();
        int height = label.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int left = Math.round(location[0] + x - width / 2f);
        int top = Math.round(location[1] + y - height);
        if (popup.isShowing()) {
            popup.update(left, top, width, height);
        } else {
            popup.setWidth(width);
            popup.setHeight(height);
            popup.showAtLocation(anchor, Gravity.NO_GRAVITY, left, top);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * A bubble over anchor showing text, placed at the top centre of the anchor until
         * {@link #setPosition(float, float)} moves it.
         */
        public OverlayEditor create(View anchor, String text) {
            OverlayEditor editor = new OverlayEditor(anchor, text);
            editor.update();
            return editor;
        }
    }
}
