/*
 * Lazy factory for the antialiased fill paint of a sticker's rounded background box.
 */
package text.sticker;

import android.graphics.Paint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BoxPaintFactory extends Lambda<Paint> implements Function0<Paint> {
    public final int color;

    @Override
    public final Paint invoke() {
        // A color of 0 yields null, which drawBox and the text paint treat as no box.
        if (this.color == 0) {
            return null;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(this.color);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    public BoxPaintFactory(int color) {
        super(0);
        this.color = color;
    }
}
