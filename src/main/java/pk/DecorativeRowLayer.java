/*
 * Draws a text design row with no words, only an image stretched over its full box. The
 * constructor fixes the height, createElements gives no elements, and drawForeground calls the
 * static drawImage, which DecorativeTextLayer also uses for its ornaments.
 */
package pk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Collections;
import java.util.List;

import attributes.TextAttributes;
import config.LayoutConfig;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import text.WordList;
import text.overlay.TextLayer;
import textmodel.TextElement;

/**
 * A text design row without text that shows an ornament image stretched across it.
 */
public class DecorativeRowLayer extends TextLayer {

    public static final ImageSource SOURCE_1 = ImageSource.create(app.resources.R.drawable.imgly_text_design_asset_decorative_row_1);
    public static final ImageSource SOURCE_2 = ImageSource.create(app.resources.R.drawable.imgly_text_design_asset_decorative_row_2);
    public static final ImageSource SOURCE_3 = ImageSource.create(app.resources.R.drawable.imgly_text_design_asset_decorative_row_3);
    public static final ImageSource SOURCE_4 = ImageSource.create(app.resources.R.drawable.imgly_text_design_asset_decorative_row_4);

    private final ImageSource source;

    public DecorativeRowLayer(float width, float height, ImageSource source) {
        // The word list is empty, so the attributes only fill the constructor; the height is set
        // afterwards since there is no text to derive it from.
        super(new WordList(), width, new TextAttributes(LayoutConfig.SYSTEM_FONT, 0, 0, null, 0f, 30, null));
        this.source = source;
        getSize().setHeight(height);
    }

    @Override
    public List<TextElement> createElements() {
        return Collections.emptyList();
    }

    @Override
    public void drawForeground(Canvas canvas) {
        drawImage(canvas, source, new RectF(0f, 0f, getSize().getWidth(), getSize().getHeight()));
    }

    /**
     * Draws the image of the source over the target, if it can be read.
     */
    static void drawImage(Canvas canvas, ImageSource source, RectF target) {
        // A null source or a bitmap that can't be read draws nothing rather than throwing.
        Bitmap bitmap = source != null ? source.getBitmap() : null;
        if (bitmap != null) {
            // A null source rect takes the whole bitmap; filtering smooths it when the target's
            // size or aspect differs from the image.
            canvas.drawBitmap(bitmap, null, target, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }
    }
}
