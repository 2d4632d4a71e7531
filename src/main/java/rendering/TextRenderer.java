package rendering;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

/**
 * Draws a single line of text into a frame of a canvas.
 */
public final class TextRenderer {

    private TextRenderer() {
    }

    /**
     * Draws the text into the frame. With {@code fitToFrame} the text is scaled so that its glyph
     * bounds fill the frame's width, with their top at the frame's top; the paint's alignment is
     * then met by the frame itself. Without it, the text is drawn at the paint's size with its
     * glyph tops at the frame's top, at the frame's left, centre or right as the paint's alignment
     * says.
     */
    public static void drawText(Canvas canvas, String text, TextPaint paint, RectF frame, boolean fitToFrame) {
        if (text == null || text.isEmpty() || frame.isEmpty()) {
            return;
        }
        Rect bounds = new Rect();
        Paint.Align alignment = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.getTextBounds(text, 0, text.length(), bounds);
        canvas.save();
        if (fitToFrame) {
            if (bounds.width() <= 0) {
                canvas.restore();
                paint.setTextAlign(alignment);
                return;
            }
            float scale = frame.width() / bounds.width();
            canvas.translate(frame.left, frame.top);
            canvas.scale(scale, scale);
            canvas.drawText(text, -bounds.left, -bounds.top, paint);
        } else {
            float x;
            switch (alignment) {
                case CENTER:
                    x = frame.centerX() - bounds.exactCenterX();
                    break;
                case RIGHT:
                    x = frame.right - bounds.right;
                    break;
                default:
                    x = frame.left - bounds.left;
                    break;
            }
            canvas.drawText(text, x, frame.top - bounds.top, paint);
        }
        canvas.restore();
        paint.setTextAlign(alignment);
    }
}
