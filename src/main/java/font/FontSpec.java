package font;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import config.LayoutConfig;
import ly.img.android.pesdk.backend.model.chunk.FloatRect;

/**
 * A typeface to draw and measure text with. Built from a font asset, it falls back to the
 * platform's default typeface when the asset's font file can't be loaded.
 */
public class FontSpec {

    private final Typeface typeface;

    public FontSpec(LayoutConfig font) {
        Typeface loaded;
        try {
            loaded = font.getTypeface();
        } catch (RuntimeException e) {
            loaded = Typeface.DEFAULT;
        }
        this.typeface = loaded != null ? loaded : Typeface.DEFAULT;
    }

    public FontSpec(Typeface typeface) {
        this.typeface = typeface != null ? typeface : Typeface.DEFAULT;
    }

    public final Typeface getTypeface() {
        return typeface;
    }

    /**
     * Measures the glyph bounds of a single line of text, relative to the start of its baseline
     * (so the top is negative).
     *
     * @param target              rect to write the bounds into, or null for a new one
     * @param letterSpacing       extra letter spacing in em
     * @param fontFeatureSettings OpenType feature settings in CSS syntax, or null
     * @return {@code target} or the new rect; empty for an empty text
     */
    public static FloatRect measureBounds(FontSpec font, String text, float textSize, FloatRect target, float letterSpacing, String fontFeatureSettings) {
        FloatRect bounds = target != null ? target : FloatRect.obtain();
        if (text == null || text.isEmpty()) {
            bounds.setEmpty();
            return bounds;
        }
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(font.getTypeface());
        paint.setTextSize(textSize);
        paint.setLetterSpacing(letterSpacing);
        paint.setFontFeatureSettings(fontFeatureSettings);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        bounds.set(rect);
        return bounds;
    }

    /**
     * Default-argument form of {@link #measureBounds(FontSpec, String, float, FloatRect, float, String)}:
     * bits 2, 3 and 4 of {@code mask} replace target, letter spacing and font features by null, 0
     * and null.
     */
    public static FloatRect measureBounds(FontSpec font, String text, float textSize, FloatRect target, float letterSpacing, String fontFeatureSettings, int mask, Object marker) {
        return measureBounds(font, text, textSize,
                (mask & 4) != 0 ? null : target,
                (mask & 8) != 0 ? 0f : letterSpacing,
                (mask & 16) != 0 ? null : fontFeatureSettings);
    }

    /**
     * Same as {@link #measureBounds(FontSpec, String, float, FloatRect, float, String, int, Object)}.
     */
    public static FloatRect measureTextBounds(FontSpec font, String text, float textSize, FloatRect target, float letterSpacing, String fontFeatureSettings, int mask, Object marker) {
        return measureBounds(font, text, textSize, target, letterSpacing, fontFeatureSettings, mask, marker);
    }
}
