package model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * A ribbon a text design may set one of its lines on; the line's text is cut out of the ribbon.
 * {@link #FIRST} goes behind the first line and has swallow-tail ends, {@link #SECOND} goes behind
 * the second line and has folded ends.
 */
public enum Banderole {
    FIRST,
    SECOND;

    /**
     * Depth of the ribbon's end cuts, relative to the ribbon's height.
     */
    private static final float END_DEPTH = 0.35f;

    /**
     * @return index of the line this ribbon goes behind
     */
    public int getLineIndex() {
        return ordinal();
    }

    /**
     * Draws the ribbon over the bounds.
     */
    public void draw(Canvas canvas, RectF bounds, Paint paint) {
        float depth = bounds.height() * END_DEPTH;
        Path path = new Path();
        if (this == FIRST) {
            path.moveTo(bounds.left, bounds.top);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.right - depth, bounds.centerY());
            path.lineTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.left, bounds.bottom);
            path.lineTo(bounds.left + depth, bounds.centerY());
            path.close();
        } else {
            float fold = bounds.height() * 0.2f;
            float bandTop = bounds.top;
            float bandBottom = bounds.bottom - fold;
            path.moveTo(bounds.left + depth, bandTop);
            path.lineTo(bounds.right - depth, bandTop);
            path.lineTo(bounds.right - depth, bandBottom);
            path.lineTo(bounds.left + depth, bandBottom);
            path.close();
            path.moveTo(bounds.left, bandTop + fold);
            path.lineTo(bounds.left + depth, bandTop + fold);
            path.lineTo(bounds.left + depth, bounds.bottom);
            path.lineTo(bounds.left, bounds.bottom);
            path.lineTo(bounds.left + depth * 0.5f, (bandTop + fold + bounds.bottom) / 2f);
            path.close();
            path.moveTo(bounds.right, bandTop + fold);
            path.lineTo(bounds.right - depth, bandTop + fold);
            path.lineTo(bounds.right - depth, bounds.bottom);
            path.lineTo(bounds.right, bounds.bottom);
            path.lineTo(bounds.right - depth * 0.5f, (bandTop + fold + bounds.bottom) / 2f);
            path.close();
        }
        canvas.drawPath(path, paint);
    }
}
