package ly.img.android.pesdk.backend.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import ly.img.android.opengl.canvas.GlRect;
import ly.img.android.opengl.programs.GlProgramShapeDraw;
import ly.img.android.opengl.textures.GlImageTexture;
import ly.img.android.opengl.textures.GlTexture;
import app.statesync.TimedSpriteLayer;
import ly.img.android.pesdk.backend.model.chunk.FloatRect;
import ly.img.android.pesdk.backend.model.chunk.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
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

    private static final float FRAME_STROKE_WIDTH = 1.5f;
    private static final float TOUCH_SLOP = 12f;
    private static final int FRAME_COLOR = 0xFFFFFFFF;
    private static final int SHADOW_COLOR = 0x66000000;

    public final TextLayerSettings settings;

    private final SetupInit<GlRect> glRect = new SetupInit<>(GlRect::new);
    private final SetupInit<GlProgramShapeDraw> glProgram = new SetupInit<>(GlProgramShapeDraw::new);
    private final SetupInit<GlImageTexture> glTexture = new SetupInit<>(GlImageTexture.Companion::LINEAR);

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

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

    // Gesture start: pointers in stage coordinates and the placement at that moment.
    private int startPointerCount;
    private final float[] startPoint0 = new float[2];
    private final float[] startPoint1 = new float[2];
    private double startX;
    private double startY;
    private float startRotation;
    private double startTextSize;

    public TextGlLayer(StateHandler stateHandler, TextLayerSettings settings) {
        super(stateHandler, settings);
        this.settings = settings;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(FRAME_COLOR);
        framePaint.setStrokeWidth(FRAME_STROKE_WIDTH * uiDensity);
        framePaint.setShadowLayer(uiDensity, 0f, 0f, SHADOW_COLOR);
        setWillDrawUi(true);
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
        placeIfNeeded();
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
     * @return the size of the image, which the text's placement is relative to; empty while the
     * image is not loaded
     */
    private Rect imageRect() {
        return getShowState().getImageRect();
    }

    private static boolean isKnown(Rect imageRect) {
        return imageRect.width() > 1 && imageRect.height() > 1;
    }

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
        float centerX = (float) (settings.getNormalizedX() * imageRect.width());
        float centerY = (float) (settings.getNormalizedY() * imageRect.height());
        float halfWidth = relativeWidth * fontSize / 2f;
        float halfHeight = relativeHeight * fontSize / 2f;
        frame.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
        placement.setScale(settings.isHorizontalMirrored() ? -1f : 1f, 1f, centerX, centerY);
        placement.postRotate(settings.getRotation(), centerX, centerY);
    }

    /**
     * @return the four corners of the placed frame in image coordinates, clockwise from top left
     */
    private float[] placedCorners(Rect imageRect) {
        RectF frame = new RectF();
        Matrix placement = new Matrix();
        readFrame(imageRect, frame, placement);
        float[] corners = {
                frame.left, frame.top,
                frame.right, frame.top,
                frame.right, frame.bottom,
                frame.left, frame.bottom
        };
        placement.mapPoints(corners);
        return corners;
    }

    /**
     * A new text goes to the middle of the visible part of the image, upright on the stage.
     */
    private void placeIfNeeded() {
        if (settings.hasInitialPosition()) {
            return;
        }
        Rect imageRect = imageRect();
        if (!isKnown(imageRect)) {
            return;
        }
        FloatRect cropRect = getStateHandler().getStateModel(TransformSettings.class).getCropRectCopy();
        double x = cropRect.centerX() / imageRect.width();
        double y = cropRect.centerY() / imageRect.height();
        cropRect.recycle();

        TransformMatrix stage = getShowState().getCanvasTransformation();
        float[] axis = {1f, 0f};
        stage.mapVectors(axis);
        boolean mirrored = isMirroring(stage);
        stage.recycle();
        float stageAngle = (float) Math.toDegrees(Math.atan2(axis[1], axis[0]));
        if (mirrored != settings.isHorizontalMirrored()) {
            settings.setHorizontalMirrored(mirrored);
        }
        settings.placeAt(x, y, mirrored ? stageAngle - 180f : -stageAngle, settings.getTextSize());
    }

    private static boolean isMirroring(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X] * values[Matrix.MSCALE_Y] - values[Matrix.MSKEW_X] * values[Matrix.MSKEW_Y] < 0f;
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
        Rect imageRect = imageRect();
        if (!isKnown(imageRect)) {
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
        if (!isEnabled) {
            return;
        }
        placeIfNeeded();
        Rect imageRect = imageRect();
        if (!isKnown(imageRect)) {
            return;
        }
        float[] corners = placedCorners(imageRect);
        transformation.mapPoints(corners);
        Path outline = new Path();
        outline.moveTo(corners[0], corners[1]);
        outline.lineTo(corners[2], corners[3]);
        outline.lineTo(corners[4], corners[5]);
        outline.lineTo(corners[6], corners[7]);
        outline.close();
        canvas.drawPath(outline, framePaint);
    }

    /**
     * @return true when the touch lies on the text, so a tap on it selects this layer
     */
    @Override
    public boolean doRespondOnClick(TouchGesture event) {
        Rect imageRect = imageRect();
        if (!isKnown(imageRect) || !shouldDrawLayer()) {
            return false;
        }
        RectF frame = new RectF();
        Matrix placement = new Matrix();
        readFrame(imageRect, frame, placement);

        float[] point = event.getPoint(0);
        TransformMatrix inverse = transformation.obtainInverted();
        inverse.mapPoints(point);
        float slop = inverse.mapRadius(TOUCH_SLOP * uiDensity);
        inverse.recycle();

        Matrix unplace = new Matrix();
        if (!placement.invert(unplace)) {
            return false;
        }
        unplace.mapPoints(point);
        frame.inset(-slop, -slop);
        return frame.contains(point[0], point[1]);
    }

    @Override
    public void onMotionEvent(TouchGesture event) {
        super.onMotionEvent(event);
        if (!isEnabled || event.isActionUp() || !isKnown(imageRect())) {
            return;
        }
        int pointerCount = Math.min(event.getPointerCount(), 2);
        if (event.isHistoryChanged() || pointerCount != startPointerCount) {
            startGesture(event, pointerCount);
            return;
        }

        Rect imageRect = imageRect();
        float[] point0 = event.getPoint(0);
        TransformMatrix inverse = transformation.obtainInverted();
        try {
            if (pointerCount == 1) {
                float[] shift = {point0[0] - startPoint0[0], point0[1] - startPoint0[1]};
                inverse.mapVectors(shift);
                settings.placeAt(
                        startX + shift[0] / imageRect.width(),
                        startY + shift[1] / imageRect.height(),
                        startRotation, startTextSize
                );
            } else {
                float[] point1 = event.getPoint(1);
                float[] shift = {
                        (point0[0] + point1[0] - startPoint0[0] - startPoint1[0]) / 2f,
                        (point0[1] + point1[1] - startPoint0[1] - startPoint1[1]) / 2f
                };
                inverse.mapVectors(shift);

                double startDistance = Math.hypot(startPoint1[0] - startPoint0[0], startPoint1[1] - startPoint0[1]);
                double distance = Math.hypot(point1[0] - point0[0], point1[1] - point0[1]);
                double scale = startDistance > 0 ? distance / startDistance : 1d;

                double startAngle = Math.atan2(startPoint1[1] - startPoint0[1], startPoint1[0] - startPoint0[0]);
                double angle = Math.atan2(point1[1] - point0[1], point1[0] - point0[0]);
                float turn = (float) Math.toDegrees(angle - startAngle);
                if (isMirroring(transformation)) {
                    turn = -turn;
                }

                settings.placeAt(
                        startX + shift[0] / imageRect.width(),
                        startY + shift[1] / imageRect.height(),
                        startRotation + turn, startTextSize * scale
                );
            }
        } finally {
            inverse.recycle();
        }
    }

    private void startGesture(TouchGesture event, int pointerCount) {
        startPointerCount = pointerCount;
        event.readPoint(0, startPoint0);
        if (pointerCount > 1) {
            event.readPoint(1, startPoint1);
        }
        startX = settings.getNormalizedX();
        startY = settings.getNormalizedY();
        startRotation = settings.getRotation();
        startTextSize = settings.getTextSize();
    }
}
