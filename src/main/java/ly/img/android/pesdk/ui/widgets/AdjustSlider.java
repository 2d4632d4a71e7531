package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Ruler slider of the transform tool, used to straighten the image by a few degrees. A scale with
 * a tick per whole unit slides under a fixed centre mark: dragging the ruler to the left raises
 * the value, dragging it to the right lowers it. The value is shown above the centre mark in
 * degrees and always stays between the minimum and the maximum.
 */
public class AdjustSlider extends View {

    private static final float UNIT_SPACING_DP = 8f;
    private static final float MINOR_TICK_DP = 6f;
    private static final float MAJOR_TICK_DP = 12f;
    private static final float TICK_WIDTH_DP = 1f;
    private static final float MARK_WIDTH_DP = 2f;
    private static final float LABEL_TEXT_SIZE_SP = 12f;
    private static final int MAJOR_TICK_EVERY = 5;
    private static final int MINOR_TICK_COLOR = 0x66FFFFFF;
    private static final int MAJOR_TICK_COLOR = 0xCCFFFFFF;

    /**
     * Told about every change of the slider's value.
     */
    public interface ChangeListener {

        /**
         * @param fromUser true when the user dragged the ruler, false when the value was set in
         *                 code
         */
        void onSliderChanged(AdjustSlider adjustSlider, float value, boolean fromUser);
    }

    private final Paint minorTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint majorTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float unitSpacing;
    private final float minorTickHeight;
    private final float majorTickHeight;

    private float min = -45f;
    private float max = 45f;
    private float value = 0f;

    private float lastTouchX;
    private ChangeListener changeListener;

    public AdjustSlider(Context context) {
        this(context, null);
    }

    public AdjustSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdjustSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        unitSpacing = UNIT_SPACING_DP * density;
        minorTickHeight = MINOR_TICK_DP * density;
        majorTickHeight = MAJOR_TICK_DP * density;

        minorTickPaint.setColor(MINOR_TICK_COLOR);
        minorTickPaint.setStrokeWidth(TICK_WIDTH_DP * density);
        majorTickPaint.setColor(MAJOR_TICK_COLOR);
        majorTickPaint.setStrokeWidth(TICK_WIDTH_DP * density);
        markPaint.setColor(resolveAccentColor(context));
        markPaint.setStrokeWidth(MARK_WIDTH_DP * density);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, LABEL_TEXT_SIZE_SP, getResources().getDisplayMetrics()));
    }

    private static int resolveAccentColor(Context context) {
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            return attributes.getColor(0, Color.WHITE);
        } finally {
            attributes.recycle();
        }
    }

    public void setChangeListener(ChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Sets the lowest value; a current value below it is raised to it.
     */
    public void setMin(float min) {
        this.min = min;
        updateValue(value, false);
        invalidate();
    }

    /**
     * Sets the highest value; a current value above it is lowered to it.
     */
    public void setMax(float max) {
        this.max = max;
        updateValue(value, false);
        invalidate();
    }

    /**
     * Moves the ruler to {@code value}, kept within the minimum and the maximum. The listener hears
     * about it as a change not made by the user.
     */
    public void setValue(float value) {
        updateValue(value, false);
    }

    private void updateValue(float newValue, boolean fromUser) {
        float clamped = Math.max(min, Math.min(max, newValue));
        if (clamped == value) {
            return;
        }
        value = clamped;
        invalidate();
        if (changeListener != null) {
            changeListener.onSliderChanged(this, value, fromUser);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float centerX = getPaddingLeft() + width / 2f;
        float bottom = getPaddingTop() + height;

        int first = (int) Math.ceil(Math.max(min, value - width / 2f / unitSpacing));
        int last = (int) Math.floor(Math.min(max, value + width / 2f / unitSpacing));
        for (int unit = first; unit <= last; unit++) {
            float x = centerX + (unit - value) * unitSpacing;
            boolean major = unit % MAJOR_TICK_EVERY == 0;
            float tickHeight = major ? majorTickHeight : minorTickHeight;
            canvas.drawLine(x, bottom - tickHeight, x, bottom, major ? majorTickPaint : minorTickPaint);
        }

        canvas.drawLine(centerX, bottom - majorTickHeight * 1.5f, centerX, bottom, markPaint);

        float labelBaseline = bottom - majorTickHeight * 1.5f - labelPaint.descent();
        canvas.drawText(formatValue(value), centerX, labelBaseline, labelPaint);
    }

    private static String formatValue(float value) {
        return Math.round(value) + "°";
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                setPressed(true);
                requestParentIntercept(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastTouchX;
                lastTouchX = event.getX();
                updateValue(value - dx / unitSpacing, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                requestParentIntercept(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void requestParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }
}
