package attributes;

import android.graphics.Paint;

import config.LayoutConfig;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * How the text of one text design line is drawn: its font, colour, alignment in the line frame,
 * letter spacing and OpenType font features.
 */
public class TextAttributes {

    private final LayoutConfig font;
    private final int color;
    private final int backgroundColor;
    private final String fontFeatureSettings;
    private final float letterSpacing;
    private Paint.Align alignment = Paint.Align.CENTER;

    /**
     * @param color               text colour, ARGB
     * @param backgroundColor     colour filled behind the line, ARGB; 0 for none
     * @param fontFeatureSettings OpenType feature settings in CSS syntax, or null for the font's
     *                            defaults
     * @param letterSpacing       extra letter spacing in em
     */
    public TextAttributes(LayoutConfig font, int color, int backgroundColor, String fontFeatureSettings, float letterSpacing) {
        if (font == null) {
            throw new IllegalArgumentException("font");
        }
        this.font = font;
        this.color = color;
        this.backgroundColor = backgroundColor;
        this.fontFeatureSettings = fontFeatureSettings;
        this.letterSpacing = letterSpacing;
    }

    /**
     * Default-argument form: each set bit of {@code mask} replaces the argument at that position
     * by its default (bit 1 colour white, bit 2 no background, bit 3 no font features, bit 4 no
     * letter spacing).
     */
    public TextAttributes(LayoutConfig font, int color, int backgroundColor, String fontFeatureSettings, float letterSpacing, int mask, DefaultConstructorMarker marker) {
        this(font,
                (mask & 2) != 0 ? 0xFFFFFFFF : color,
                (mask & 4) != 0 ? 0 : backgroundColor,
                (mask & 8) != 0 ? null : fontFeatureSettings,
                (mask & 16) != 0 ? 0f : letterSpacing);
    }

    public final LayoutConfig getFont() {
        return font;
    }

    public final int getColor() {
        return color;
    }

    public final int getBackgroundColor() {
        return backgroundColor;
    }

    public final String getFontFeatureSettings() {
        return fontFeatureSettings;
    }

    public final float getLetterSpacing() {
        return letterSpacing;
    }

    public final Paint.Align getAlignment() {
        return alignment;
    }

    public final void setAlignment(Paint.Align alignment) {
        this.alignment = alignment != null ? alignment : Paint.Align.CENTER;
    }
}
