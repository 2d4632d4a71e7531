package text.background;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import attributes.TextAttributes;
import font.FontSpec;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.chunk.FloatRect;
import text.WordList;
import text.overlay.TextLayer;
import textmodel.TextElement;

/**
 * A text design row that sets its text, one line per line break, on a background image.
 * <p>
 * The lines share one size at which the longest fills the width inside the padding; a line that
 * would then be narrower than {@code minDivideWidth} of that width is enlarged to it. The lines
 * are aligned as the attributes say. The image is stretched over the row, keeping its cap insets
 * unstretched like a nine-patch, and tinted with the row's colour. Normally the text is cut out of
 * the background; an inverted row draws the text over a faint background instead. Without a
 * background the text is simply drawn.
 * <p>
 * A row that sizes to its content is as high as its text and padding; otherwise it keeps a height
 * set before its elements are made, and its text is shrunk to fit and centred in it.
 */
public class ImageBackgroundTextLayer extends TextLayer {

    private static final float REFERENCE_TEXT_SIZE = 1000f;
    /**
     * Space between two lines, relative to the height of the line above.
     */
    private static final float LINE_GAP = 0.15f;
    /**
     * Opacity of the background of an inverted row.
     */
    private static final int INVERTED_BACKGROUND_ALPHA = 77;

    private final ImageSource image;
    private final FloatRect padding;
    private final Rect capInsets;
    private final int color;
    private final float rotation;
    private final boolean sizeToFitContent;
    private final float minDivideWidth;

    private boolean inverted;
    private boolean backgroundEnabled = true;
    private Bitmap imageBitmap;

    /**
     * @param image            background image, or null for none
     * @param padding          space between the row's edges and its text, in row units
     * @param capInsets        insets of the image, in its pixels, that are not stretched
     * @param color            tint of the background, ARGB
     * @param rotation         rotation of each text line around its centre, in degrees
     * @param sizeToFitContent true to make the row as high as its text and padding
     * @param minDivideWidth   least width of a line, relative to the width inside the padding
     */
    public ImageBackgroundTextLayer(WordList words, float width, TextAttributes attributes, ImageSource image, FloatRect padding,
                                    Rect capInsets, int color, float rotation, boolean sizeToFitContent, float minDivideWidth) {
        super(words, width, attributes);
        this.image = image;
        this.padding = padding != null ? FloatRect.permanent(padding.left, padding.top, padding.right, padding.bottom) : FloatRect.permanent(0f, 0f, 0f, 0f);
        this.capInsets = capInsets != null ? new Rect(capInsets) : new Rect();
        this.color = color;
        this.rotation = rotation;
        this.sizeToFitContent = sizeToFitContent;
        this.minDivideWidth = Math.max(0f, Math.min(minDivideWidth, 1f));
    }

    public final void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public final void setBackgroundEnabled(boolean enabled) {
        this.backgroundEnabled = enabled;
    }

    private boolean hasBackground() {
        return backgroundEnabled && image != null;
    }

    @Override
    public List<TextElement> createElements() {
        String text = String.join(" ", getWords());
        String[] lines = text.split("\n");
        float contentWidth = Math.max(getSize().getWidth() - padding.left - padding.right, 0f);
        FontSpec font = new FontSpec(getAttributes().getFont());

        int count = lines.length;
        FloatRect[] bounds = new FloatRect[count];
        float widest = 0f;
        for (int index = 0; index < count; index++) {
            bounds[index] = FontSpec.measureBounds(font, lines[index].trim(), REFERENCE_TEXT_SIZE, null,
                    getAttributes().getLetterSpacing(), getAttributes().getFontFeatureSettings());
            widest = Math.max(widest, bounds[index].width());
        }
        if (widest <= 0f || contentWidth <= 0f) {
            for (FloatRect measured : bounds) {
                measured.recycle();
            }
            getSize().setHeight(Math.max(getSize().getHeight(), padding.top + padding.bottom));
            return new ArrayList<>();
        }

        float commonScale = contentWidth / widest;
        float[] lineWidths = new float[count];
        float[] lineHeights = new float[count];
        float contentHeight = 0f;
        for (int index = 0; index < count; index++) {
            float lineWidth = bounds[index].width();
            float scale = commonScale;
            if (lineWidth > 0f && lineWidth * scale < minDivideWidth * contentWidth) {
                scale = minDivideWidth * contentWidth / lineWidth;
            }
            lineWidths[index] = lineWidth * scale;
            lineHeights[index] = bounds[index].height() * scale;
            contentHeight += lineHeights[index];
            if (index < count - 1) {
                contentHeight += LINE_GAP * lineHeights[index];
            }
        }

        float fittedHeight = contentHeight + padding.top + padding.bottom;
        float height = sizeToFitContent || getSize().getHeight() <= 0f ? fittedHeight : getSize().getHeight();
        getSize().setHeight(height);
        float available = Math.max(height - padding.top - padding.bottom, 0f);
        float shrink = contentHeight > available ? available / contentHeight : 1f;

        List<TextElement> elements = new ArrayList<>(count);
        float top = padding.top + (available - contentHeight * shrink) / 2f;
        for (int index = 0; index < count; index++) {
            float lineWidth = lineWidths[index] * shrink;
            float lineHeight = lineHeights[index] * shrink;
            float left;
            switch (getAttributes().getAlignment()) {
                case LEFT:
                    left = padding.left;
                    break;
                case RIGHT:
                    left = padding.left + contentWidth - lineWidth;
                    break;
                default:
                    left = padding.left + (contentWidth - lineWidth) / 2f;
                    break;
            }
            String line = lines[index].trim();
            if (!line.isEmpty() && lineWidth > 0f) {
                FloatRect frame = FloatRect.obtain(left, top, left + lineWidth, top + lineHeight);
                elements.add(new TextElement(line, frame, getAttributes().getFont(), rotation, true));
            }
            top += lineHeight * (1f + LINE_GAP);
            bounds[index].recycle();
        }
        return elements;
    }

    @Override
    public void drawBackground(Canvas canvas) {
        if (!hasBackground()) {
            return;
        }
        Bitmap bitmap = loadImage();
        if (bitmap == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        if (inverted) {
            paint.setAlpha(INVERTED_BACKGROUND_ALPHA);
        }
        drawStretched(canvas, bitmap, new RectF(0f, 0f, getSize().getWidth(), getSize().getHeight()), paint);
    }

    @Override
    public void drawText(Canvas canvas) {
        if (!hasBackground() || inverted) {
            super.drawText(canvas);
            return;
        }
        Paint cutOut = new Paint();
        cutOut.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.saveLayer(0f, 0f, getSize().getWidth(), getSize().getHeight(), cutOut);
        super.drawText(canvas);
        canvas.restore();
    }

    private synchronized Bitmap loadImage() {
        if (imageBitmap == null && image != null) {
            imageBitmap = image.getBitmap();
        }
        return imageBitmap;
    }

    /**
     * Draws the bitmap over the target; its cap insets keep their proportions, scaled as much as
     * the whole image would be to fit the target, and only the parts between them stretch.
     */
    private void drawStretched(Canvas canvas, Bitmap bitmap, RectF target, Paint paint) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (capInsets.left + capInsets.right >= bitmapWidth || capInsets.top + capInsets.bottom >= bitmapHeight
                || (capInsets.left == 0 && capInsets.top == 0 && capInsets.right == 0 && capInsets.bottom == 0)) {
            canvas.drawBitmap(bitmap, null, target, paint);
            return;
        }
        float scale = Math.min(target.width() / bitmapWidth, target.height() / bitmapHeight);
        int[] sourceX = {0, capInsets.left, bitmapWidth - capInsets.right, bitmapWidth};
        int[] sourceY = {0, capInsets.top, bitmapHeight - capInsets.bottom, bitmapHeight};
        float[] targetX = {target.left, target.left + capInsets.left * scale, target.right - capInsets.right * scale, target.right};
        float[] targetY = {target.top, target.top + capInsets.top * scale, target.bottom - capInsets.bottom * scale, target.bottom};
        Rect source = new Rect();
        RectF destination = new RectF();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                source.set(sourceX[column], sourceY[row], sourceX[column + 1], sourceY[row + 1]);
                destination.set(targetX[column], targetY[row], targetX[column + 1], targetY[row + 1]);
                if (!source.isEmpty() && destination.width() > 0f && destination.height() > 0f) {
                    canvas.drawBitmap(bitmap, source, destination, paint);
                }
            }
        }
    }
}
