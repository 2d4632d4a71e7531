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
 * Horizontal value slider of the tool panels. The value runs from {@link #getMin()} to
 * {@link #getMax()}, optionally in a fixed number of steps; the track is highlighted from the
 * neutral start point to the thumb, and a drag that comes close to the snap value stops there.
 * While the user drags, the value is shown as a label above the thumb.
 * <p>
 * Listeners hear only about changes made by touch, not about values set in code, so a panel can
 * animate the slider without writing the animated values back into its settings.
 */
public class SeekSlider extends View {

    private static final float TRACK_HEIGHT_DP = 2f;
    private static final float THUMB_RADIUS_DP = 8f;
    private static final float SNAP_DOT_RADIUS_DP = 3f;
    private static final float SNAP_DISTANCE_DP = 8f;
    private static final float LABEL_TEXT_SIZE_SP = 12f;
    private static final int TRACK_COLOR = 0x66FFFFFF;
    private static final int THUMB_COLOR = Color.WHITE;

    /**
     * Told about the changes a user makes with the slider.
     */
    public interface SeekListener {

        /**
         * Called for every value the user drags or taps the slider to.
         */
        void onValueChanged(SeekSlider seekSlider, float value);

        /**
         * Called when the user touches the slider, with the value before the touch.
         */
        default void onSeekStarted(SeekSlider seekSlider, float value) {
        }

        /**
         * Called when the user lets go of the slider, with the final value.
         */
        default void onSeekEnded(SeekSlider seekSlider, float value) {
        }
    }

    /**
     * Told about the changes a user makes with the slider, under the names the camera screen uses.
     */
    public interface OnSeekChangeListener {

        void onSeekChanged(SeekSlider bar, float newValue);

        default void onSeekStopped(SeekSlider bar, float newValue) {
        }
    }

    /**
     * Turns a value into the label shown above the thumb while dragging.
     */
    public interface ValueFormatter {
        String format(float value);
    }

    /**
     * Formats the label above the thumb; null shows the value rounded to whole numbers, or as a
     * percentage when the whole range lies within -1 and 1.
     */
    public ValueFormatter valueFormatter;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float trackHeight;
    private final float thumbRadius;
    private final float snapDotRadius;
    private final float snapDistance;

    private float min = 0f;
    private float max = 1f;
    private float value = 0f;
    private int steps = 0;
    private float snapValue = Float.NaN;
    private float neutralStartPoint = Float.NaN;

    private boolean seeking = false;
    private SeekListener seekListener;
    private OnSeekChangeListener seekChangeListener;

    public SeekSlider(Context context) {
        this(context, null);
    }

    public SeekSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        trackHeight = TRACK_HEIGHT_DP * density;
        thumbRadius = THUMB_RADIUS_DP * density;
        snapDotRadius = SNAP_DOT_RADIUS_DP * density;
        snapDistance = SNAP_DISTANCE_DP * density;

        trackPaint.setColor(TRACK_COLOR);
        trackPaint.setStrokeWidth(trackHeight);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        activePaint.setColor(resolveAccentColor(context));
        activePaint.setStrokeWidth(trackHeight);
        activePaint.setStrokeCap(Paint.Cap.ROUND);
        thumbPaint.setColor(THUMB_COLOR);
        labelPaint.setColor(THUMB_COLOR);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, LABEL_TEXT_SIZE_SP, getResources().getDisplayMetrics()));
    }

    private static int resolveAccentColor(Context context) {
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            return attributes.getColor(0, THUMB_COLOR);
        } finally {
            attributes.recycle();
        }
    }

    // Listeners

    public void setOnSeekBarChangeListener(SeekListener listener) {
        seekListener = listener;
    }

    public void setOnSeekBarChangeListener(OnSeekChangeListener listener) {
        seekChangeListener = listener;
    }

    // Range and value

    public float getMin() {
        return min;
    }

    /**
     * Sets the lower end of the range; the value is kept as it is, so animating the range and
     * the value together works.
     */
    public void setMin(float min) {
        this.min = min;
        invalidate();
    }

    public float getMax() {
        return max;
    }

    /**
     * Sets the upper end of the range; the value is kept as it is.
     */
    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        invalidate();
    }

    /**
     * Divides the range into {@code steps} equal steps that user changes round to; 0 leaves the
     * slider continuous.
     */
    public void setSteps(int steps) {
        this.steps = Math.max(0, steps);
    }

    public float getValue() {
        return value;
    }

    /**
     * Moves the thumb to {@code value} without telling the listeners.
     */
    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    /**
     * @return where the value lies in the range, 0 at the minimum and 1 at the maximum
     */
    public float getPercentageProgress() {
        float range = max - min;
        return range == 0f ? 0f : (value - min) / range;
    }

    /**
     * Moves the thumb to the given fraction of the range without telling the listeners.
     */
    public void setPercentageProgress(float progress) {
        setValue(min + progress * (max - min));
    }

    /**
     * Sets the value a drag stops at when it passes close by, marked by a dot on the track.
     */
    public void setSnapValue(float snapValue) {
        this.snapValue = snapValue;
        invalidate();
    }

    public float getNeutralStartPoint() {
        return neutralStartPoint;
    }

    /**
     * Sets the value the highlighted part of the track starts from, such as the value at which an
     * effect leaves the image unchanged; without it the highlight starts at the minimum.
     */
    public void setNeutralStartPoint(float neutralStartPoint) {
        this.neutralStartPoint = neutralStartPoint;
        invalidate();
    }

    // Drawing

    private float trackStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float positionOf(float value) {
        float range = max - min;
        float fraction = range == 0f ? 0f : (clampToRange(value) - min) / range;
        return trackStart() + fraction * (trackEnd() - trackStart());
    }

    private float clampToRange(float value) {
        float low = Math.min(min, max);
        float high = Math.max(min, max);
        return Math.max(low, Math.min(high, value));
    }

    private float trackY() {
        int contentTop = getPaddingTop();
        int contentHeight = getHeight() - contentTop - getPaddingBottom();
        return contentTop + contentHeight * 0.65f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = (int) Math.ceil(thumbRadius * 2 + labelPaint.getTextSize() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(
                getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec)
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = trackY();
        float start = trackStart();
        float end = trackEnd();
        canvas.drawLine(start, y, end, y, trackPaint);

        float neutral = Float.isNaN(neutralStartPoint) ? min : neutralStartPoint;
        float neutralX = positionOf(neutral);
        float thumbX = positionOf(value);
        canvas.drawLine(neutralX, y, thumbX, y, activePaint);

        if (!Float.isNaN(snapValue)) {
            canvas.drawCircle(positionOf(snapValue), y, snapDotRadius, trackPaint);
        }

        canvas.drawCircle(thumbX, y, seeking ? thumbRadius * 1.25f : thumbRadius, thumbPaint);

        if (seeking) {
            float labelY = y - thumbRadius * 1.5f - labelPaint.descent();
            canvas.drawText(formatValue(value), thumbX, labelY, labelPaint);
        }
    }

    private String formatValue(float value) {
        ValueFormatter formatter = valueFormatter;
        if (formatter != null) {
            return formatter.format(value);
        }
        boolean fractional = Math.abs(min) <= 1f && Math.abs(max) <= 1f;
        return String.valueOf(Math.round(fractional ? value * 100f : value));
    }

    // Touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                seeking = true;
                if (seekListener != null) {
                    seekListener.onSeekStarted(this, value);
                }
                updateFromTouch(event.getX());
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                updateFromTouch(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (seeking) {
                    seeking = false;
                    invalidate();
                    if (seekListener != null) {
                        seekListener.onSeekEnded(this, value);
                    }
                    if (seekChangeListener != null) {
                        seekChangeListener.onSeekStopped(this, value);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void updateFromTouch(float x) {
        float start = trackStart();
        float width = trackEnd() - start;
        float fraction = width <= 0f ? 0f : Math.max(0f, Math.min(1f, (x - start) / width));
        float newValue = min + fraction * (max - min);
        if (steps > 0) {
            float stepSize = (max - min) / steps;
            newValue = min + Math.round((newValue - min) / stepSize) * stepSize;
        }
        if (!Float.isNaN(snapValue) && Math.abs(x - positionOf(snapValue)) <= snapDistance) {
            newValue = snapValue;
        }
        newValue = clampToRange(newValue);
        boolean changed = newValue != value;
        value = newValue;
        invalidate();
        if (changed) {
            if (seekListener != null) {
                seekListener.onValueChanged(this, newValue);
            }
            if (seekChangeListener != null) {
                seekChangeListener.onSeekChanged(this, newValue);
            }
        }
    }
}
