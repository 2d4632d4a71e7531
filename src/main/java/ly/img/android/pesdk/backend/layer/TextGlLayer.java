package ly.img.android.pesdk.backend.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import ly.img.android.opengl.canvas.GlRect;
import ly.img.android.opengl.programs.GlProgramShapeDraw;
import ly.img.android.opengl.textures.GlImageTexture;
import ly.img.android.opengl.textures.GlTexture;
import app.statesync.LayerPlacement;
import app.statesync.TimedSpriteLayer;
import ly.img.android.pesdk.backend.model.chunk.FloatRect;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.utils.TouchGesture;
import rendering.RenderRequest;
import state.StateHandler;

/**
 * Draws a text layer ({@link TextLayerSettings}) into the image and lets the user place it.
 * <p>
 * The text is laid out line by line in its font, on a box of its background colour, rendered into
 * a bitmap at the resolution of the render request and drawn as a textured rect, turned and
 * mirrored as the settings say. The bitmap is rendered again when the text's look changes or the
 * request needs a clearly different resolution.
 * <p>
 * While the layer is selected it outlines the text on the stage; one finger moves the text, two
 * fingers move, scale and turn it. In the video editor the text shows only between its start and
 * end time, unless it is selected.
 */
public class TextGlLayer extends TimedSpriteLayer {

    /**
     * Font size the text is measured at; the layout scales linearly from it.
     */
    private static final float REFERENCE_FONT_SIZE = 100f;
    /**
     * Padding around the text and corner radius of its background box, relative to the font size.
     */
    private static final float PADDING = 0.25f;
    private static final float BOX_CORNER_RADIUS = 0.15f;
    /**
     * Width of an empty text's frame, relative to the font size.
     */
    private static final float MIN_TEXT_WIDTH = 0.5f;
    /**
     * The bitmap is rendered again when the request needs more than this times its resolution,
     * or less than a third of it.
     */
    private static final float UPSCALE_LIMIT = 1.25f;
    private static final float DOWNSCALE_LIMIT = 3f;

    public final TextLayerSettings settings;

    private final SetupInit<GlRect> glRect = new SetupInit<>(GlRect::new);
    private final SetupInit<GlProgramShapeDraw> glProgram = new SetupInit<>(GlProgramShapeDraw::new);
    private final SetupInit<GlImageTexture> glTexture = new SetupInit<>(GlImageTexture.Companion::LINEAR);

    private final LayerPlacement placing;

    /**
     * Text, font, colours and alignment of the bitmap in the texture, and its width; null until
     * uploaded.
     */
    private String uploadedLook;
    private int uploadedWidth;

    /**
     * Measured size of the text, relative to its font size, and the text and font it belongs to.
     */
    private String measuredKey;
    private float relativeWidth = 1f;
    private float relativeHeight = 1f;

    public TextGlLayer(StateHandler stateHandler, TextLayerSettings settings) {
        super(stateHandler, settings);
        this.settings = settings;
        placing = new LayerPlacement(this, settings, settings::getTextSize, settings::placeAt) {
            @Override
            protected boolean readFrame(Rect imageRect, RectF frame, Matrix placement) {
                TextGlLayer.this.readFrame(imageRect, frame, placement);
                return true;
            }
        };
    }

    // Events

    /**
     * The text's look or placement changed: draws the image and the outline again.
     */
    public void onSettingsChanged() {
        render();
        postInvalidateUi();
    }

    @Override
    public void onAttachedToUI(StateHandler stateHandler) {
        super.onAttachedToUI(stateHandler);
        placing.placeIfNeeded();
        render();
    }

    @Override
    public void onDetachedFromUI(StateHandler stateHandler) {
        super.onDetachedFromUI(stateHandler);
        render();
    }

    @Override
    public void onActivated() {
        super.onActivated();
        onSettingsChanged();
    }

    @Override
    public void onDeactivated() {
        super.onDeactivated();
        onSettingsChanged();
    }

    // Layout

    /**
     * @return the font size in image pixels
     */
    private float fontSizeIn(Rect imageRect) {
        return (float) (settings.getTextSize() * Math.min(imageRect.width(), imageRect.height()));
    }

    private Typeface typeface() {
        try {
            return settings.getFont().getTypeface();
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }

    private static String[] linesOf(String text) {
        return (text == null ? "" : text).split("\n", -1);
    }

    private static TextPaint createTextPaint(Typeface typeface) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        paint.setTypeface(typeface);
        paint.setTextSize(REFERENCE_FONT_SIZE);
        return paint;
    }

    /**
     * Measures the text, with its padding, relative to the font size, when text or font changed.
     */
    private synchronized void measure() {
        String text = settings.getText();
        String key = settings.getFontId() + '\u0000' + text;
        if (key.equals(measuredKey)) {
            return;
        }
        TextPaint paint = createTextPaint(typeface());
        String[] lines = linesOf(text);
        float width = MIN_TEXT_WIDTH * REFERENCE_FONT_SIZE;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        float height = lines.length * paint.getFontSpacing();
        float padding = 2f * PADDING * REFERENCE_FONT_SIZE;
        relativeWidth = (width + padding) / REFERENCE_FONT_SIZE;
        relativeHeight = (height + padding) / REFERENCE_FONT_SIZE;
        measuredKey = key;
    }

    /**
     * Writes the text's frame in image coordinates, before it is turned, and the transformation
     * that turns and mirrors it around its centre.
     */
    private synchronized void readFrame(Rect imageRect, RectF frame, Matrix placement) {
        measure();
        float fontSize = fontSizeIn(imageRect);
        placing.frameAtCentre(imageRect, relativeWidth * fontSize, relativeHeight * fontSize, settings.isHorizontalMirrored(), frame, placement);
    }

    // GL drawing

    @Override
    public boolean glSetup() {
        uploadedLook = null;
        return true;
    }

    @Override
    public boolean shouldDrawLayer() {
        String text = settings.getText();
        return text != null && !text.trim().isEmpty() && super.shouldDrawLayer();
    }

    @Override
    public void onDrawLayer(RenderRequest requested) {
        Rect imageRect = placing.imageRect();
        if (!LayerPlacement.isKnown(imageRect)) {
            return;
        }
        RectF frame = new RectF();
        Matrix placement = new Matrix();
        readFrame(imageRect, frame, placement);

        RectF bounds = new RectF(frame);
        placement.mapRect(bounds);
        FloatRect region = requested.getRegion();
        if (!RectF.intersects(bounds, region)) {
            return;
        }

        GlImageTexture texture = glTexture.getValue(this, null);
        updateTexture(texture, frame, requested.getScale());
        if (uploadedLook == null) {
            return;
        }

        GlRect rect = glRect.getValue(this, null);
        GlProgramShapeDraw program = glProgram.getValue(this, null);
        rect.drawRect(frame, placement, region, false);
        rect.enable(program);
        program.setTexture(texture);
        rect.draw();
        rect.disable();
    }

    /**
     * Renders and uploads the text's bitmap when its look changed or the request's resolution
     * differs too much from the uploaded one.
     *
     * @param frame the frame in image coordinates
     * @param scale output pixels per image pixel
     */
    private void updateTexture(GlImageTexture texture, RectF frame, float scale) {
        float width = frame.width() * scale;
        float height = frame.height() * scale;
        int maxSize = GlTexture.Companion.getMaxTextureSize();
        float fit = Math.min(1f, Math.min(maxSize / Math.max(width, 1f), maxSize / Math.max(height, 1f)));
        int bitmapWidth = Math.max(1, Math.round(width * fit));
        int bitmapHeight = Math.max(1, Math.round(height * fit));

        String look = lookKey();
        if (look.equals(uploadedLook)) {
            float ratio = (float) bitmapWidth / uploadedWidth;
            if (ratio <= UPSCALE_LIMIT && ratio >= 1f / DOWNSCALE_LIMIT) {
                return;
            }
        }
        Bitmap bitmap = renderBitmap(bitmapWidth, bitmapHeight);
        texture.loadBitmap(bitmap);
        bitmap.recycle();
        uploadedLook = look;
        uploadedWidth = bitmapWidth;
    }

    private String lookKey() {
        return settings.getFontId() + '\u0000' + settings.getText() + '\u0000' + settings.getColor()
                + '\u0000' + settings.getBackgroundColor() + '\u0000' + settings.getAlignment();
    }

    /**
     * Draws the text on its background box, filling a bitmap of the given size.
     */
    private Bitmap renderBitmap(int width, int height) {
        Typeface typeface = typeface();
        TextPaint paint = createTextPaint(typeface);
        String[] lines = linesOf(settings.getText());
        float textWidth = MIN_TEXT_WIDTH * REFERENCE_FONT_SIZE;
        for (String line : lines) {
            textWidth = Math.max(textWidth, paint.measureText(line));
        }
        float padding = PADDING * REFERENCE_FONT_SIZE;
        float layoutWidth = textWidth + 2f * padding;
        float layoutHeight = lines.length * paint.getFontSpacing() + 2f * padding;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(width / layoutWidth, height / layoutHeight);

        int backgroundColor = settings.getBackgroundColor();
        if ((backgroundColor >>> 24) != 0) {
            Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            boxPaint.setColor(backgroundColor);
            float radius = BOX_CORNER_RADIUS * REFERENCE_FONT_SIZE;
            canvas.drawRoundRect(0f, 0f, layoutWidth, layoutHeight, radius, radius, boxPaint);
        }

        Paint.Align alignment = settings.getAlignment() != null ? settings.getAlignment() : Paint.Align.CENTER;
        paint.setTextAlign(alignment);
        paint.setColor(settings.getColor());
        float x;
        switch (alignment) {
            case LEFT:
                x = padding;
                break;
            case RIGHT:
                x = padding + textWidth;
                break;
            default:
                x = padding + textWidth / 2f;
                break;
        }
        float baseline = padding - paint.getFontMetrics().ascent;
        for (String line : lines) {
            canvas.drawText(line, x, baseline, paint);
            baseline += paint.getFontSpacing();
        }
        return bitmap;
    }

    // UI

    @Override
    public void onDrawUI(Canvas canvas) {
        placing.drawOutline(canvas);
    }

    /**
     * @return true when the touch lies on the text, so a tap on it selects this layer
     */
    @Override
    public boolean doRespondOnClick(TouchGesture event) {
        return placing.isOnFrame(event);
    }

    /**
     * One finger moves the text; two fingers move, scale and turn it. The show state hears when
     * a touch starts and when it ends.
     */
    @Override
    public void onMotionEvent(TouchGesture event) {
        super.onMotionEvent(event);
        placing.onMotionEvent(event);
    }
}
