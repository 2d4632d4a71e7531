package app.statesync;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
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
public class ObviLixGlLayer extends GlLayerBase implements TransformFollowingLayer {

    private static final String TAG = "ObviLixGlLayer";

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

    public final ObviLixLayerSettings settings;

    private final SetupInit<GlRect> glRect = new SetupInit<>(GlRect::new);
    private final SetupInit<GlProgramShapeDraw> glProgram = new SetupInit<>(GlProgramShapeDraw::new);
    private final SetupInit<GlImageTexture> glTexture = new SetupInit<>(GlImageTexture.Companion::LINEAR);

    private final LayerPlacement placing;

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

    public ObviLixGlLayer(StateHandler stateHandler, ObviLixLayerSettings settings) {
        super(stateHandler);
        this.settings = settings;
        placing = new LayerPlacement(this, settings, settings::getClampedSize, settings::placeAt) {
            @Override
            protected boolean readFrame(Rect imageRect, RectF frame, Matrix matrix) {
                Placement placement = readPlacement(imageRect);
                if (placement == null) {
                    return false;
                }
                frame.set(placement.frame);
                matrix.set(placement.matrix);
                return true;
            }

            /**
             * @return the size kept between {@link ObviLixLayerSettings#MIN_SCALE} and
             * {@link ObviLixLayerSettings#MAX_SCALE}
             */
            @Override
            protected double scaledSize(double size) {
                return Math.max(ObviLixLayerSettings.MIN_SCALE, Math.min(ObviLixLayerSettings.MAX_SCALE, size));
            }

            @Override
            protected double initialSize(FloatRect visible, Rect imageRect) {
                return settings.getSizeValue();
            }

            /**
             * @return the rotation that shows the design upright on the stage, readable also when
             * the stage or the design is mirrored; the layer's mirroring stays
             */
            @Override
            protected float uprightRotation(TransformMatrix stage) {
                boolean stageMirrored = isMirroring(stage);
                float[] axis = {stageMirrored ? -1f : 1f, 0f};
                stage.mapVectors(axis);
                float stageAngle = (float) Math.toDegrees(Math.atan2(axis[1], axis[0]));
                float mirrorTurn = isMirrored() ? 180f : 0f;
                float rotation = stageMirrored ? stageAngle + 180f - mirrorTurn : -stageAngle - mirrorTurn;
                rotation = rotation % 360f;
                if (rotation > 180f) {
                    rotation -= 360f;
                } else if (rotation <= -180f) {
                    rotation += 360f;
                }
                return rotation;
            }

            /**
             * Tells the show state that a touch ended when it moved the layer, so the tool records
             * the change.
             */
            @Override
            protected boolean onLift(boolean moved) {
                if (moved) {
                    getShowState().notifyLayerTouchEnd();
                }
                return true;
            }
        };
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

    @Override
    public boolean isSelectable() {
        return true;
    }

    // Layout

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
        String layoutKey;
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

        Placement placement = new Placement();
        placing.frameAtCentre(imageRect, frameWidth, frameHeight, isMirrored(), placement.frame, placement.matrix);
        placement.padding = padding;
        placement.layout = result;
        placement.layoutKey = layoutKey;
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
        Rect imageRect = placing.imageRect();
        if (!LayerPlacement.isKnown(imageRect)) {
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

        String look = placement.layoutKey + '\u0000' + settings.getColor() + '\u0000' + settings.isObviLixInverted()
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
        placing.drawOutline(canvas);
    }

    /**
     * @return true when the touch lies on the frame, so a tap on it selects this layer
     */
    @Override
    public boolean doRespondOnClick(TouchGesture event) {
        return placing.isOnFrame(event);
    }

    /**
     * One finger moves the layer; two fingers move, scale and turn it. The end of a gesture that
     * changed the layer is reported to the show state, so the tool records it.
     */
    @Override
    public void onMotionEvent(TouchGesture event) {
        super.onMotionEvent(event);
        placing.onMotionEvent(event);
    }
}
