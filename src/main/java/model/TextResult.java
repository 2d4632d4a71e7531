package model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.backend.model.chunk.FloatRect;
import style.LayoutStyle;
import text.WordList;
import text.overlay.TextLayer;

/**
 * A text design laid out for a text: its rows (text lines and decorations) stacked from top to
 * bottom, with the spacing between them and the padding around them. All sizes are in the units
 * of the width the design was laid out for; spacing and padding are relative to that width.
 * <p>
 * A row with a scale other than 0 is drawn {@code 1 + scale} times its size, centred.
 */
public class TextResult {

    private final String text;
    private final ArrayList<WordList> lines;
    private final FloatRect padding;
    private final float lineSpacing;
    private final List<TextLayer> layers;
    private final LayoutStyle style;
    private final float width;

    /**
     * @param text        the normalised text
     * @param lines       its words by line
     * @param padding     padding around the rows, relative to the width
     * @param lineSpacing space between two rows, relative to the width
     * @param layers      the rows, top to bottom
     * @param style       backdrop of the design, or null for none
     * @param width       the width the design was laid out for
     */
    public TextResult(String text, ArrayList<WordList> lines, FloatRect padding, float lineSpacing, List<TextLayer> layers, LayoutStyle style, float width) {
        this.text = text;
        this.lines = lines;
        this.padding = FloatRect.permanent(padding.left, padding.top, padding.right, padding.bottom);
        this.lineSpacing = lineSpacing;
        this.layers = layers;
        this.style = style;
        this.width = width;
    }

    /**
     * @return true when the text has no words, so there is nothing to show
     */
    public boolean isEmpty() {
        for (WordList line : lines) {
            if (!line.isEmpty()) {
                return false;
            }
        }
        return text.trim().isEmpty();
    }

    public final float getWidth() {
        return width;
    }

    /**
     * @return the height of the rows, their spacing and the padding
     */
    public float getHeight() {
        float height = (padding.top + padding.bottom) * width;
        for (int index = 0; index < layers.size(); index++) {
            if (index > 0) {
                height += lineSpacing * width;
            }
            height += rowHeight(layers.get(index));
        }
        return height;
    }

    private static float rowHeight(TextLayer layer) {
        return layer.getSize().getHeight() * (1f + layer.getScale());
    }

    /**
     * Draws the design with its top left at the canvas origin, in width units: the backdrop, then
     * each row's background (its attributes' background colour first), text and foreground.
     */
    public void draw(Canvas canvas) {
        if (style != null) {
            style.drawBackground(canvas, new RectF(0f, 0f, width, getHeight()));
        }
        Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float left = padding.left * width;
        float top = padding.top * width;
        for (int index = 0; index < layers.size(); index++) {
            TextLayer layer = layers.get(index);
            if (index > 0) {
                top += lineSpacing * width;
            }
            float rowScale = 1f + layer.getScale();
            float rowWidth = layer.getSize().getWidth();
            canvas.save();
            canvas.translate(left + rowWidth * (1f - rowScale) / 2f, top);
            canvas.scale(rowScale, rowScale);
            int backgroundColor = layer.getAttributes().getBackgroundColor();
            if ((backgroundColor >>> 24) != 0) {
                backgroundPaint.setColor(backgroundColor);
                canvas.drawRect(0f, 0f, rowWidth, layer.getSize().getHeight(), backgroundPaint);
            }
            layer.drawBackground(canvas);
            layer.drawText(canvas);
            layer.drawForeground(canvas);
            canvas.restore();
            top += rowHeight(layer);
        }
    }
}
