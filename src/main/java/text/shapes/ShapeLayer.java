package text.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Collections;
import java.util.List;

import attributes.TextAttributes;
import config.LayoutConfig;
import text.WordList;
import text.overlay.TextLayer;
import textmodel.TextElement;

/**
 * A text design row without text that shows bars across its width, such as the rules above and
 * below the text of a design.
 */
public class ShapeLayer extends TextLayer {

    /**
     * Length of a dash of a punctuated bar and of the gap after it, relative to the bar's
     * thickness.
     */
    private static final float DASH_LENGTH = 2f;
    private static final float GAP_LENGTH = 1.5f;

    /**
     * The bars a shape row shows.
     */
    public enum Shape {
        /**
         * One solid bar in the middle of the row.
         */
        rect,
        /**
         * Two solid bars.
         */
        doubleRect,
        /**
         * Two bars, the upper one dashed.
         */
        doubleRectFirstPunctuated,
        /**
         * Two bars, the lower one dashed.
         */
        doubleRectSecondPunctuated
    }

    private final Shape shape;

    /**
     * @param scale how much larger the row is drawn, -0.1 for 90 %
     */
    public ShapeLayer(float width, float height, float scale, Shape shape) {
        super(new WordList(), width, new TextAttributes(LayoutConfig.SYSTEM_FONT, 0, 0, null, 0f, 30, null));
        this.shape = shape;
        getSize().setHeight(height);
        setScale(scale);
    }

    @Override
    public List<TextElement> createElements() {
        return Collections.emptyList();
    }

    @Override
    public void drawForeground(Canvas canvas) {
        float width = getSize().getWidth();
        float height = getSize().getHeight();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getAttributes().getColor());
        if (shape == Shape.rect) {
            float thickness = height / 3f;
            drawBar(canvas, paint, thickness, width, thickness, false);
            return;
        }
        float thickness = height / 5f;
        drawBar(canvas, paint, thickness, width, thickness, shape == Shape.doubleRectFirstPunctuated);
        drawBar(canvas, paint, 3f * thickness, width, thickness, shape == Shape.doubleRectSecondPunctuated);
    }

    /**
     * Draws a bar across the width, solid or as a row of dashes that starts and ends with a dash.
     */
    private static void drawBar(Canvas canvas, Paint paint, float top, float width, float thickness, boolean punctuated) {
        if (!punctuated || thickness <= 0f) {
            canvas.drawRect(0f, top, width, top + thickness, paint);
            return;
        }
        float dash = DASH_LENGTH * thickness;
        float period = dash + GAP_LENGTH * thickness;
        int dashes = Math.max(1, (int) ((width + GAP_LENGTH * thickness) / period));
        float gap = dashes > 1 ? (width - dashes * dash) / (dashes - 1) : 0f;
        for (int index = 0; index < dashes; index++) {
            float left = index * (dash + gap);
            canvas.drawRect(left, top, Math.min(left + dash, width), top + thickness, paint);
        }
    }
}
