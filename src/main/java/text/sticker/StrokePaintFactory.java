/*
 * Lazy factory for a sticker's text outline paint, or null when the color is 0, which makes draw
 * fall back to a single plain text pass.
 */
package text.sticker;

import android.graphics.Paint;
import android.text.TextPaint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StrokePaintFactory extends Lambda<TextPaint> implements Function0<TextPaint> {
    public final TextStickerDrawable sticker;
    public final int color;

    @Override
    public final TextPaint invoke() {
        TextPaint strokePaint = null;
        if (this.color != 0) {
            // Copying the shadow paint keeps the typeface, size and alignment identical to the
            // fill text, so the outline lines up with it.
            strokePaint = new TextPaint(sticker.getShadowPaint());
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(6.0F);
            strokePaint.setColor(this.color);
        }
        return strokePaint;
    }

    public StrokePaintFactory(int color, TextStickerDrawable sticker) {
        super(0);
        this.color = color;
        this.sticker = sticker;
    }
}
