/*
 * Serves as the base for text layers that turn a word list into positioned text elements and draw
 * them on a canvas. A subclass supplies createElements, getElements builds the list lazily and
 * caches it, updateElements rebuilds it on demand, and drawText paints each cached element. Size
 * starts at the given width with zero height, and getBounds and getFrame both derive from it, so a
 * subclass that sets the height inside createElements, as FixedFrameTextLayer does, changes the
 * frame only after the elements are built.
 */
package text.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import java.util.List;

import textmodel.Size;
import textmodel.TextElement;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import attributes.TextAttributes;

import ly.img.android.pesdk.backend.model.chunk.FloatRect;

import font.FontSpec;
import text.WordList;

import rendering.TextRenderer;

public abstract class TextLayer {

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final WordList words;
    public final float width;
    public TextAttributes attributes;
    public Size size;
    public List<TextElement> elements;
    public float scale;
    public static final Companion Companion = new Companion(null);

    public TextLayer(WordList wordList, float width, TextAttributes textAttributes) {
        Intrinsics.checkNotNullParameter(wordList, "words");
        Intrinsics.checkNotNullParameter(textAttributes, "attributes");
        this.words = wordList;
        this.width = width;
        this.attributes = textAttributes;
        // Height is zero until something sets it, so the bounds have zero height before then.
        this.size = new Size(width, 0.0f);
        // An empty list marks the elements as not yet built for getElements.
        this.elements = kotlin.collections.CollectionsKt.emptyList();
    }

    public final TextAttributes getAttributes() {
        return this.attributes;
    }

    public final List<TextElement> getElements() {
        // An empty result from createElements is never kept as built, so each later call runs
        // createElements again.
        if (this.elements.isEmpty()) {
            this.elements = createElements();
        }
        return this.elements;
    }

    public FloatRect getBounds() {
        // The origin is always 0,0 and only the size varies; for example, width 500 and height 0
        // give a 500 by 0 rect.
        FloatRect bounds = FloatRect.obtain(0.0f, 0.0f, this.size.getWidth(), this.size.getHeight());
        Intrinsics.checkNotNullExpressionValue(bounds, "obtain(0.0f, 0.0f, size.width, size.height)");
        return bounds;
    }

    public final float getScale() {
        return this.scale;
    }

    public final Size getSize() {
        return this.size;
    }

    public FloatRect getFrame() {
        FloatRect frame = FloatRect.obtainCopy(getBounds());
        Intrinsics.checkNotNullExpressionValue(frame, "obtain(frame)");
        return frame;
    }

    public final WordList getWords() {
        return this.words;
    }

    public final void updateElements() {
        this.elements = createElements();
    }

    public abstract List<TextElement> createElements();

    public final void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * The base version returns a rect taken from the element's frame and ignores textSize.
     * drawText calls it for each element, so an override can change placement.
     */
    public FloatRect getElementFrame(TextElement textElement, float textSize) {
        Intrinsics.checkNotNullParameter(textElement, "element");
        FloatRect frame = FloatRect.obtainCopy(textElement.getFrame());
        Intrinsics.checkNotNullExpressionValue(frame, "obtain(element.frame)");
        return frame;
    }

    public void drawText(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        for (TextElement textElement : getElements()) {
            canvas.save();
            String text = textElement.getText();
            FontSpec fontSpec = new FontSpec(textElement.getFont());
            TextPaint textPaint = new TextPaint();
            textPaint.setTypeface(fontSpec.getTypeface());
            textPaint.setAntiAlias(true);
            textPaint.setFilterBitmap(true);
            textPaint.setTextAlign(Paint.Align.LEFT);
            // This call replaces the LEFT set just above, so the alignment from the attributes is
            // the one used.
            textPaint.setTextAlign(getAttributes().getAlignment());
            // Every element is drawn at a fixed size of 1000, matching the size
            // FixedFrameTextLayer measures text at, and this size is also passed to
            // getElementFrame.
            float textSize = 1000.0f;
            textPaint.setTextSize(textSize);
            textPaint.setColor(getAttributes().getColor());
            textPaint.setLetterSpacing(getAttributes().getLetterSpacing());
            textPaint.setFontFeatureSettings(getAttributes().getFontFeatureSettings());
            FloatRect elementFrame = getElementFrame(textElement, textSize);
            // Rotation is about the element frame's centre, and the save and restore around it
            // keep one element's rotation from carrying over to the next.
            canvas.rotate(textElement.getRotation(), elementFrame.centerX(), elementFrame.centerY());
            TextRenderer.drawText(canvas, text, textPaint, elementFrame, textElement.getDrawOption());
            canvas.restore();
        }
    }

    /**
     * The background and foreground hooks draw nothing in the base class beyond the null check.
     */
    public void drawBackground(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
    }

    public void drawForeground(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
    }
}
