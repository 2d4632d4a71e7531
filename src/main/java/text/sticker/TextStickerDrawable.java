/*
 * Draws subclass-generated text as a sticker with an optional rounded background box and an
 * optional outline with a drop shadow. The paints, the text and the text bounds are each built
 * lazily on first access and then cached, so generateText runs once and later changes to anything
 * they read are not picked up. calculateSize derives the drawable size from the measured text
 * bounds plus padding and offsets, and draw lays out the box and text inside that size. A text
 * color of 0 turns the text into a cutout: inside an offscreen layer, the text paint clears the
 * box where the two overlap.
 */
package text.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextPaint;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.math.MathKt;

import app.timeline.ImageSize;
import font.FontSpec;
import ly.img.android.pesdk.backend.model.chunk.FloatRect;

public abstract class TextStickerDrawable extends TextDrawableBase {
    public static final Companion Companion = new Companion();
    public final int color;
    public final Lazy boxPaintLazy;
    public final FontSpec drawableFont;
    public final Lazy shadowPaintLazy;
    public final Lazy strokePaintLazy;
    public final Lazy textBoundsLazy;
    public final Lazy textLazy;
    /**
     * These fixed sizes are read through overridable getters, and calculateSize and draw use only
     * the getters, so subclasses can change them.
     */
    public final float textSize = 200.0F;
    public final float padding = 70.0F;
    public final float cornerRadius = 50.0F;
    /**
     * Extra margins, 0 until assigned; they add to the drawable size and inset the box from the
     * drawable edges.
     */
    public float offsetLeft;
    public float offsetTop;
    public float offsetRight;
    public float offsetBottom;
    public final Lazy textPaintLazy;

    public TextStickerDrawable(Context context, int color,
                        TextDrawableBase.FontFace font, int strokeColor, int boxColor) {
        super(context);
        this.color = color;
        // Resolved eagerly in the constructor, unlike the lazy values below.
        this.drawableFont = getDrawableFont(font);

        this.boxPaintLazy = LazyKt.lazy(new BoxPaintFactory(boxColor));
        final class ShadowPaintProvider extends Lambda<TextPaint> implements Function0<TextPaint> {

            @Override
            public final TextPaint invoke() {
                TextPaint textPaint = new TextPaint();
                TextStickerDrawable sticker = TextStickerDrawable.this;
                textPaint.setAntiAlias(true);
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.setTextSize(sticker.getTextSize());
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setTypeface(sticker.getDrawableFont().getTypeface());
                return textPaint;
            }

            ShadowPaintProvider() {
                super(0);
            }
        }
        this.shadowPaintLazy = LazyKt.lazy(new ShadowPaintProvider());
        final class TextPaintProvider extends Lambda<TextPaint> implements Function0<TextPaint> {
            @Override
            public final TextPaint invoke() {
                TextPaint textPaint = new TextPaint(TextStickerDrawable.this.getShadowPaint());
                TextStickerDrawable sticker = TextStickerDrawable.this;
                // Color 0 draws white text. When a box is also present, SRC_OUT makes the text
                // erase the box pixels it covers, leaving a see-through cutout. This relies on the
                // layer saved in draw; without it, SRC_OUT would also clear whatever the canvas
                // already held.
                if (sticker.color == 0) {
                    textPaint.setColor(-1);
                    if (sticker.getBoxPaint() != null) {
                        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
                    }
                } else {
                    textPaint.setColor(sticker.color);
                }
                return textPaint;
            }

            TextPaintProvider() {
                super(0);
            }
        }
        this.textPaintLazy = LazyKt.lazy(new TextPaintProvider());
        // Passes this so the stroke paint can copy the shadow paint on first use.
        this.strokePaintLazy = LazyKt.lazy(new StrokePaintFactory(strokeColor, this));
        final class TextProvider extends Lambda<String> implements Function0<String> {

            @Override
            public final String invoke() {
                // Deferring generateText to the first getText keeps it from running inside this
                // constructor, where subclass fields are not yet assigned.
                return TextStickerDrawable.this.generateText();
            }

            TextProvider() {
                super(0);
            }
        }
        this.textLazy = LazyKt.lazy(new TextProvider());
        final class TextBoundsProvider extends Lambda<FloatRect> implements Function0<FloatRect> {

            @Override
            public final FloatRect invoke() {
                // Bounds are measured once, using the drawable font, the text and the text size,
                // and then cached.
                return FontSpec.measureTextBounds(
                        TextStickerDrawable.this.getDrawableFont(),
                        TextStickerDrawable.this.getText(),
                        TextStickerDrawable.this.getTextSize(),
                        null,
                        0.0F,
                        null,
                        28,
                        null
                );
            }

            TextBoundsProvider() {
                super(0);
            }
        }
        this.textBoundsLazy = LazyKt.lazy(new TextBoundsProvider());
    }

    public abstract String generateText();

    public void drawBox(Canvas canvas) {
        Paint box = this.getBoxPaint();
        if (box != null) {
            // The box fills the drawable size minus the four offsets; for example, a 540x290 size
            // with all offsets 0 gives a rect from (0,0) to (540,290). The pooled rect is recycled
            // right after drawing.
            FloatRect boxRect = FloatRect.obtain(this.getOffsetLeft(), this.getOffsetTop(), this.getSize().width - this.getOffsetRight(), this.getSize().height - this.getOffsetBottom());
            canvas.drawRoundRect(boxRect, this.getCornerRadius(), this.getCornerRadius(), box);
            boxRect.recycle();
        }
    }
    public final Paint getBoxPaint() {
        return (Paint) this.boxPaintLazy.getValue();
    }

    public final FontSpec getDrawableFont() {
        return this.drawableFont;
    }

    public final String getText() {
        return (String) this.textLazy.getValue();
    }

    public final FloatRect getTextBounds() {
        return (FloatRect) this.textBoundsLazy.getValue();
    }

    public final TextPaint getTextPaint() {
        return (TextPaint) this.textPaintLazy.getValue();
    }

    public final TextPaint getShadowPaint() {
        return (TextPaint) this.shadowPaintLazy.getValue();
    }

    public final TextPaint getStrokePaint() {
        return (TextPaint) this.strokePaintLazy.getValue();
    }

    public float getTextSize() {
        return this.textSize;
    }

    public float getPadding() {
        return this.padding;
    }

    public float getCornerRadius() {
        return this.cornerRadius;
    }

    @Override
    public ImageSize calculateSize() {
        // Width is the text bounds width plus padding on both sides plus the left and right
        // offsets, rounded; for example, bounds of 400x150, padding 70 and offsets 0 give 540x290.
        return new ImageSize(
                MathKt.roundToInt(getTextBounds().width() + this.getPadding() * 2.0F + this.getOffsetLeft() + this.getOffsetRight()),
                MathKt.roundToInt(getTextBounds().height() + this.getPadding() * 2.0F + this.getOffsetTop() + this.getOffsetBottom())
        );
    }

    public float getOffsetLeft() {
        return this.offsetLeft;
    }

    public float getOffsetTop() {
        return this.offsetTop;
    }

    public float getOffsetRight() {
        return this.offsetRight;
    }

    public float getOffsetBottom() {
        return this.offsetBottom;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        TextPaint textPaint = getTextPaint();
        TextPaint strokePaint = getStrokePaint();
        // Only a cutout sticker needs the offscreen layer, and it is paired with the extra restore
        // below.
        if (this.color == 0) {
            // Save Layer for xFermode to paint only in this layer
            canvas.saveLayer(0.0F, 0.0F, this.getSize().width, this.getSize().height, new Paint(), 31);
        }
        drawBox(canvas);
        // Shifting by the negated bounds origin puts the measured top-left of the text at
        // (offsetLeft + padding, offsetTop + padding) rather than at the baseline origin.
        canvas.translate(-this.getTextBounds().getLeft(), -this.getTextBounds().getTop());
        if (strokePaint != null) {
            // Draws three passes: the stroke shifted by (3.5, 3) as a shadow, then the fill over
            // it, then the stroke again as an outline. Reordering them would let the shadow cover
            // the text.
            canvas.drawText(this.getText(), this.getOffsetLeft() + this.getPadding() + 3.5F, this.getOffsetTop() + this.getPadding() + 3.0F, strokePaint);
            canvas.drawText(this.getText(), this.getOffsetLeft() + this.getPadding(), this.getOffsetTop() + this.getPadding(), textPaint);
            canvas.drawText(this.getText(), this.getOffsetLeft() + this.getPadding(), this.getOffsetTop() + this.getPadding(), strokePaint);
        }else {
            canvas.drawText(this.getText(), this.getOffsetLeft() + this.getPadding(), this.getOffsetTop() + this.getPadding(), textPaint);
        }

        if (this.color == 0) {
            canvas.restore();
        }
        // Balances the save at the start of draw, undoing the translation.
        canvas.restore();

    }
    public static final class Companion {
        public Companion() { }
    }
}
