package decoration;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Collections;
import java.util.List;

import attributes.TextAttributes;
import config.LayoutConfig;
import kotlin.jvm.internal.DefaultConstructorMarker;
import text.WordList;
import text.overlay.TextLayer;
import textmodel.TextElement;

/**
 * A text design row without text that shows horizontal rules, such as the frame lines above and
 * below the text of a design.
 */
public class LineDecoration extends TextLayer {

    /**
     * Thickness of a rule, relative to the row's width.
     */
    private static final float LINE_THICKNESS = 0.006f;
    /**
     * Length of the short rule, relative to the row's width.
     */
    private static final float SHORT_LINE_LENGTH = 0.4f;

    /**
     * The rules a decoration shows.
     */
    public enum LineType {
        /**
         * One rule across the whole width, in the middle of the row.
         */
        longLine,
        /**
         * A rule across the whole width in the upper part of the row and a short, centred one
         * below it.
         */
        longAndShortLine
    }

    private final LineType lineType;

    /**
     * @param scale how much larger the row is drawn, -0.1 for 90 %
     */
    public LineDecoration(float width, float height, float scale, LineType lineType) {
        super(new WordList(), width, new TextAttributes(LayoutConfig.SYSTEM_FONT, 0, 0, null, 0f, 30, null));
        this.lineType = lineType;
        getSize().setHeight(height);
        setScale(scale);
    }

    /**
     * Default-argument form: bit 2 of {@code mask} replaces the scale by 0.
     */
    public LineDecoration(float width, float height, float scale, LineType lineType, int mask, DefaultConstructorMarker marker) {
        this(width, height, (mask & 4) != 0 ? 0f : scale, lineType);
    }

    @Override
    public List<TextElement> createElements() {
        return Collections.emptyList();
    }

    @Override
    public void drawForeground(Canvas canvas) {
        float width = getSize().getWidth();
        float height = getSize().getHeight();
        float thickness = Math.min(LINE_THICKNESS * width, height);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getAttributes().getColor());
        if (lineType == LineType.longLine) {
            float top = (height - thickness) / 2f;
            canvas.drawRect(0f, top, width, top + thickness, paint);
        } else {
            float longTop = height * 0.3f - thickness / 2f;
            canvas.drawRect(0f, longTop, width, longTop + thickness, paint);
            float shortTop = height * 0.7f - thickness / 2f;
            float shortLeft = width * (1f - SHORT_LINE_LENGTH) / 2f;
            canvas.drawRect(shortLeft, shortTop, width - shortLeft, shortTop + thickness, paint);
        }
    }
}
