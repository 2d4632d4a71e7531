package app.statesync;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import app.obvilix.TextLayout;
import ly.img.android.opengl.canvas.GlRect;
import ly.img.android.opengl.programs.GlProgramShapeDraw;
import ly.img.android.opengl.textures.GlImageTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.layer.base.GlLayerBase;
import ly.img.android.pesdk.backend.model.chunk.FloatRect;
import ly.img.android.pesdk.backend.model.chunk.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.model.state.layer.ObviLixLayerSettings;
import ly.img.android.pesdk.utils.TouchGesture;
import model.TextResult;
import rendering.RenderRequest;
import sdk.EditorType;
import state.StateHandler;

/**
 * The text design layer: draws the text of an {@link ObviLixLayerSettings} in its design into the
 * image and lets the user place it.
 * <p>
 * The design lays the text out from the layer's seed, so the same seed gives the same
 * arrangement. The layout is drawn with Canvas into a bitmap at the resolution of the render
 * request, in the layer's colour; an inverted layer fills its frame, padding included, with the
 * colour and leaves the design transparent. The bitmap is uploaded as a texture and drawn as a
 * rect, turned and mirrored as the settings say. When the image is flipped horizontally the design
 * is mirrored too, so it stays readable.
 * <p>
 * The layer's size is the width of its frame relative to the shorter side of the image; the
 * padding lies inside the frame. While the layer is selected it outlines its frame on the stage;
 * one finger moves it, two fingers move, scale and turn it.
 */
public class MiscKey extends GlLayerBase implements ProjectKey {

    private static final String TAG = "MiscKey";

    /**
     * Width the design is laid out for; the layout scales linearly from it.
     */
    private static final float LAYOUT_WIDTH = 1000f;
    /**
     * The padding takes at most this part of the frame's width on each side.
     */
    private static final float MAX_PADDING = 0.4f;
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

    public final ObviLixLayerSettings settings;

    private final SetupInit<GlRect> glRect = new SetupInit<>(GlRect::new);
    private final SetupInit<GlProgramShapeDraw> glProgram = new SetupInit<>(GlProgramShapeDraw::new);
    private final SetupInit<GlImageTexture> glTexture = new SetupInit<>(GlImageTexture.Companion::LINEAR);

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The layout and the design, text and seed it was made from; null until laid out.
     */
    private TextResult layout;
    private String layoutKey;

    /**
     * Layout, colour, inversion and padding of the bitmap in the texture, and its width; null
     * until uploaded.
     */
    private String uploadedLook;
    private int uploadedWidth;

    // Gesture start: pointers in stage coordinates and the placement at that moment.
    private int startPointerCount;
    private boolean gestureMoved;
    private final float[] startPoint0 = new float[2];
    private final float[] startPoint1 = new float[2];
    private double startX;
    private double startY;
    private float startRotation;
    private double startSize;

    public MiscKey(StateHandler stateHandler, ObviLixLayerSettings settings) {
        super(stateHandler);
        this.settings = settings;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(FRAME_COLOR);
        framePaint.setStrokeWidth(FRAME_STROKE_WIDTH * uiDensity);
        framePaint.setShadowLayer(uiDensity, 0f, 0f, SHADOW_COLOR);
        setWillDrawUi(true);
    }

    // Events

    /**
     * The stage moved, zoomed or turned: the outline follows it.
     */
    public void onWorldTransformationChanged(EditorShowState showState) {
        onTransformationChanged(showState);
    }

    /**
     * The image was flipped: the design is mirrored with it and drawn again.
     */
    public void onHorizontalFlipChanged(TransformSettings transformSettings) {
        onSettingsChanged();
    }

    /**
     * The design, text, seed, look or placement changed: draws the image and the outline again.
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

    @Override
    public boolean isSelectable() {
        return true;
    }

    // Layout

    private Rect imageRect() {
        return getShowState().getImageRect();
    }

    private static boolean isKnown(Rect imageRect) {
        return imageRect.width() > 1 && imageRect.height() > 1;
    }

    /**
     * @return the design laid out for the current design, text and seed; null when there is no
     * design or the layout failed
     */
    private synchronized TextResult currentLayout() {
        TextLayout design = settings.getStickerConfigValue();
        if (design == null) {
            return null;
        }
        String text = settings.getText();
        long seed = settings.getSeedValue();
        String key = design.getId() + '\u0000' + seed + '\u0000' + text;
        if (key.equals(layoutKey)) {
            return layout;
        }
        TextResult result;
        try {
            synchronized (design) {
                design.bindStateHandler(getStateHandler());
                design.notifyListeners(seed);
                result = design.layoutText(text != null ? text : "", LAYOUT_WIDTH);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Text design " + design.getId() + " can't lay out the text", e);
            result = null;
        }
        layout = result;
        layoutKey = key;
        return result;
    }

    /**
     * Placement of the frame in image coordinates.
     */
    private static final class Placement {
        final RectF frame = new RectF();
        final Matrix matrix = new Matrix();
        float padding;
        TextResult layout;
    }

    /**
     * @return the frame of the layer in image coordinates, before it is turned, the transformation
     * that turns and mirrors it around its centre, and the padding; null while there is nothing to
     * show
     */
    private synchronized Placement readPlacement(Rect imageRect) {
        TextResult result = currentLayout();
        if (result == null || result.isEmpty() || result.getWidth() <= 0f) {
            return null;
        }
        float shortSide = Math.min(imageRect.width(), imageRect.height());
        float frameWidth = (float) settings.getClampedSize() * shortSide;
        float padding = Math.max(0f, Math.min((float) settings.getPadding() * shortSide, frameWidth * MAX_PADDING));
        float contentWidth = frameWidth - 2f * padding;
        float frameHeight = contentWidth * result.getHeight() / result.getWidth() + 2f * padding;

        float centerX = (float) (settings.getNormalizedX() * imageRect.width());
        float centerY = (float) (settings.getNormalizedY() * imageRect.height());
        Placement placement = new Placement();
        placement.frame.set(centerX - frameWidth / 2f, centerY - frameHeight / 2f, centerX + frameWidth / 2f, centerY + frameHeight / 2f);
        placement.matrix.setScale(isMirrored() ? -1f : 1f, 1f, centerX, centerY);
        placement.matrix.postRotate(settings.getRotation(), centerX, centerY);
        placement.padding = padding;
        placement.layout = result;
        return placement;
    }

    /**
     * @return true when the design is drawn mirrored: mirrored by the settings or by a flipped
     * image, not both
     */
    private boolean isMirrored() {
        boolean imageFlipped = getStateHandler().getStateModel(TransformSettings.class).isHorizontallyFlipped();
        return settings.isHorizontalMirrored() != imageFlipped;
    }

    /**
     * A new design goes to the middle of the visible part of the image, upright on the stage.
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
        boolean stageMirrored = isMirroring(stage);
        float[] axis = {stageMirrored ? -1f : 1f, 0f};
        stage.mapVectors(axis);
        stage.recycle();
        float stageAngle = (float) Math.toDegrees(Math.atan2(axis[1], axis[0]));
        float mirrorTurn = isMirrored() ? 180f : 0f;
        float rotation = stageMirrored ? stageAngle + 180f - mirrorTurn : -stageAngle - mirrorTurn;
        rotation = rotation % 360f;
        if (rotation > 180f) {
            rotation -= 360f;
        } else if (rotation <= -180f) {
            rotation += 360f;
        }
        settings.placeAt(x, y, rotation, settings.getSizeValue());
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
        return settings.getStickerConfigValue() != null && text != null && !text.trim().isEmpty()
                && (isEnabled || isInTimeRange());
    }

    /**
     * @return true unless the video editor shows a time outside the layer's start and end time
     */
    private boolean isInTimeRange() {
        if (getStateHandler().getEditorType() != EditorType.VESDK) {
            return true;
        }
        long time = getStateHandler().getStateModel(VideoState.class).getPresentationTimeInNano();
        return settings.getStartTimeInNano() <= time && time <= settings.getEndTimeInNano();
    }

    @Override
    public void onDrawLayer(RenderRequest requested) {
        Rect imageRect = imageRect();
        if (!isKnown(imageRect)) {
            return;
        }
        Placement placement = readPlacement(imageRect);
        if (placement == null) {
            return;
        }
        RectF bounds = new RectF(placement.frame);
        placement.matrix.mapRect(bounds);
        FloatRect region = requested.getRegion();
        if (!RectF.intersects(bounds, region)) {
            return;
        }

        GlImageTexture texture = glTexture.getValue(this, null);
        updateTexture(texture, placement, requested.getScale());
        if (uploadedLook == null) {
            return;
        }

        GlRect rect = glRect.getValue(this, null);
        GlProgramShapeDraw program = glProgram.getValue(this, null);
        rect.drawRect(placement.frame, placement.matrix, region, false);
        rect.enable(program);
        program.setTexture(texture);
        rect.draw();
        rect.disable();
    }

    /**
     * Renders and uploads the bitmap when the look changed or the request's resolution differs too
     * much from the uploaded one.
     *
     * @param scale output pixels per image pixel
     */
    private void updateTexture(GlImageTexture texture, Placement placement, float scale) {
        float width = placement.frame.width() * scale;
        float height = placement.frame.height() * scale;
        int maxSize = GlTexture.Companion.getMaxTextureSize();
        float fit = Math.min(1f, Math.min(maxSize / Math.max(width, 1f), maxSize / Math.max(height, 1f)));
        int bitmapWidth = Math.max(1, Math.round(width * fit));
        int bitmapHeight = Math.max(1, Math.round(height * fit));

        String look = layoutKey + '\u0000' + settings.getColor() + '\u0000' + settings.isObviLixInverted()
                + '\u0000' + placement.padding / placement.frame.width();
        if (look.equals(uploadedLook)) {
            float ratio = (float) bitmapWidth / uploadedWidth;
            if (ratio <= UPSCALE_LIMIT && ratio >= 1f / DOWNSCALE_LIMIT) {
                return;
            }
        }
        Bitmap bitmap = renderBitmap(placement, bitmapWidth, bitmapHeight);
        texture.loadBitmap(bitmap);
        bitmap.recycle();
        uploadedLook = look;
        uploadedWidth = bitmapWidth;
    }

    /**
     * Draws the design in the layer's colour, or cut out of a box of that colour when inverted,
     * filling a bitmap of the given size with the frame.
     */
    private Bitmap renderBitmap(Placement placement, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        TextResult result = placement.layout;
        float frameWidth = placement.frame.width();
        float toBitmap = width / frameWidth;
        float contentScale = (frameWidth - 2f * placement.padding) / result.getWidth();
        canvas.save();
        canvas.scale(toBitmap, (float) height / placement.frame.height());
        canvas.translate(placement.padding, placement.padding);
        canvas.scale(contentScale, contentScale);
        result.draw(canvas);
        canvas.restore();
        canvas.drawColor(settings.getColor(), settings.isObviLixInverted() ? PorterDuff.Mode.SRC_OUT : PorterDuff.Mode.SRC_IN);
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
        if (corners == null) {
            return;
        }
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
     * @return the four corners of the placed frame in image coordinates, clockwise from top left;
     * null while there is nothing to show
     */
    private float[] placedCorners(Rect imageRect) {
        Placement placement = readPlacement(imageRect);
        if (placement == null) {
            return null;
        }
        RectF frame = placement.frame;
        float[] corners = {
                frame.left, frame.top,
                frame.right, frame.top,
                frame.right, frame.bottom,
                frame.left, frame.bottom
        };
        placement.matrix.mapPoints(corners);
        return corners;
    }

    /**
     * @return true when the touch lies on the frame, so a tap on it selects this layer
     */
    @Override
    public boolean doRespondOnClick(TouchGesture event) {
        Rect imageRect = imageRect();
        if (!isKnown(imageRect) || !shouldDrawLayer()) {
            return false;
        }
        Placement placement = readPlacement(imageRect);
        if (placement == null) {
            return false;
        }
        float[] point = event.getPoint(0);
        TransformMatrix inverse = transformation.obtainInverted();
        inverse.mapPoints(point);
        float slop = inverse.mapRadius(TOUCH_SLOP * uiDensity);
        inverse.recycle();

        Matrix unplace = new Matrix();
        if (!placement.matrix.invert(unplace)) {
            return false;
        }
        unplace.mapPoints(point);
        RectF frame = new RectF(placement.frame);
        frame.inset(-slop, -slop);
        return frame.contains(point[0], point[1]);
    }

    /**
     * One finger moves the layer; two fingers move, scale and turn it. The end of a gesture that
     * changed the layer is reported to the show state, so the tool records it.
     */
    @Override
    public void onMotionEvent(TouchGesture event) {
        super.onMotionEvent(event);
        if (!isEnabled || !isKnown(imageRect())) {
            return;
        }
        if (event.isActionUp()) {
            startPointerCount = 0;
            if (gestureMoved) {
                gestureMoved = false;
                getShowState().notifyLayerTouchEnd();
            }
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
                        startRotation, startSize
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
                double size = Math.max(ObviLixLayerSettings.MIN_SCALE, Math.min(ObviLixLayerSettings.MAX_SCALE, startSize * scale));

                double startAngle = Math.atan2(startPoint1[1] - startPoint0[1], startPoint1[0] - startPoint0[0]);
                double angle = Math.atan2(point1[1] - point0[1], point1[0] - point0[0]);
                float turn = (float) Math.toDegrees(angle - startAngle);
                if (isMirroring(transformation)) {
                    turn = -turn;
                }

                settings.placeAt(
                        startX + shift[0] / imageRect.width(),
                        startY + shift[1] / imageRect.height(),
                        startRotation + turn, size
                );
            }
            gestureMoved = true;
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
        startSize = settings.getClampedSize();
    }
}
