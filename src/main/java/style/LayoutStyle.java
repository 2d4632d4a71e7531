package style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A backdrop drawn behind a whole text design: a box of one colour with rounded corners.
 */
public class LayoutStyle {

    private final int backgroundColor;
    private final float cornerRadius;

    /**
     * @param backgroundColor ARGB colour of the box
     * @param cornerRadius    corner radius relative to the design's width
     */
    public LayoutStyle(int backgroundColor, float cornerRadius) {
        this.backgroundColor = backgroundColor;
        this.cornerRadius = cornerRadius;
    }

    /**
     * Draws the box over the bounds of the design.
     */
    public void drawBackground(Canvas canvas, RectF bounds) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(backgroundColor);
        float radius = cornerRadius * bounds.width();
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }
}
