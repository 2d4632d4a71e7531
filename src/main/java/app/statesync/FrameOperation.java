package app.statesync;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;
import kotlin.reflect.KProperty;

import ly.img.android.opengl.canvas.GlRect;
import ly.img.android.opengl.textures.GlImageTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.programs.GlProgramFrameOpacity;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.TouchGesture;

import ly.img.android.opengl.GlUtils;

import ly.img.android.pesdk.backend.layer.base.GlLayerBase;

import ly.img.android.pesdk.backend.model.chunk.FloatRect;
import geometry.RectPool;

import assets.FrameAsset;

import state.StateHandler;

import rendering.RenderRequest;

/**
 * Operation which renders the selected frame.
 */
public class FrameOperation extends GlLayerBase {

  public static final Companion Companion = new Companion();

  /**
   * Descriptors passed to the lazy holders. The getters index them as 0 = frameRect, 1 =
   * frameTexture and 2 = frameDrawProgram, so this order must match.
   */
  public static final KProperty[] frameProperties = {
      Reflection.property1(new PropertyReference1Impl(FrameOperation.class, "frameRect",
          "getFrameRect()Lly/img/android/opengl/canvas/GlRect;", 0)),
      Reflection.property1(new PropertyReference1Impl(FrameOperation.class, "frameTexture",
          "getFrameTexture()Lly/img/android/opengl/textures/GlImageTexture;", 0)),
      Reflection.property1(new PropertyReference1Impl(FrameOperation.class, "frameDrawProgram",
          "getFrameDrawProgram()Lly/img/android/pesdk/backend/programs/GlProgramFrameOpacity;",
          0))
  };
  /**
   * True from touch start until release. While true, the UI mask uses activeColor.
   */
  public boolean dragging;
  /**
   * ARGB colours: the mask is partly translucent (alpha 0xcc) while dragging and opaque otherwise.
   */
  public static int activeColor = 0xcc000000;
  public static int inactiveColor = 0xff000000;

  /**
   * Share of each side of a frame image, from its edge inwards, that holds the border.
   */
  public static final float BORDER_SLICE = 0.25f;

  /**
   * A single transparent pixel, the texture while no frame is shown.
   */
  private static final Bitmap NOTHING_BITMAP = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

  /**
   * Crop centre and rotation captured at touch start. Each move applies the gesture values to
   * these, so moves do not build on one another.
   */
  public float startCenterX;
  public float startCenterY;
  public float startRotation;
  public FrameSettings settings;
  public final Lazy transformSettingsLazy;
  public final RectF imageRect;
  public final Paint paint;
  public FrameAsset currentFrame;
  public final FloatRect permanentRect;
  public final GlLayerBase.SetupInit frameRect = new GlLayerBase.SetupInit<>(FrameRectFactory.INSTANCE);
  public final GlLayerBase.SetupInit frameTexture;
  public final GlLayerBase.SetupInit frameDrawProgram = new GlLayerBase.SetupInit<>(FrameProgramFactory.INSTANCE);
  public final ThreadUtils.Task frameLoadThread;

  @Override
  public boolean glSetup() {
    loadFrame();
    return true;
  }

  public FrameOperation(StateHandler stateHandler, FrameSettings settings) {
    super(stateHandler);
    this.settings = settings;

    this.imageRect = new RectF();
    this.currentFrame = this.settings.getFrameConfig();
    FloatRect permanent = FloatRect.permanent();
    this.permanentRect = permanent;
    this.paint = new Paint();
    this.frameTexture = new GlLayerBase.SetupInit<>(new LinearTextureProvider(GlImageTexture.Companion));
    // Reads the settings when it runs, so the latest selected frame is rasterised, then requests a
    // render.
    this.frameLoadThread = new ThreadUtils.Task("FrameLoad") {
      public synchronized void run() {
        FrameAsset loadFrame = FrameOperation.this.settings.getFrameConfig();
        FrameOperation.this.currentFrame = loadFrame;
        FrameOperation.this.createFrame(loadFrame, null);
        FrameOperation.this.render();
      }
    };
    this.transformSettingsLazy = LazyKt.lazy(new TransformSettingsProvider(this));
    // The layer shades the stage around the crop while it is active.
    setWillDrawUi(true);
  }

  /**
   * Any two instances of this class compare equal and hash alike, so a set of operations keeps at
   * most one.
   */
  public boolean equals(Object other) {
    return other != null && Intrinsics.areEqual(getClass(), other.getClass());
  }

  public int hashCode() {
    return getClass().hashCode();
  }

  public boolean isRelativeToCrop() {
    return true;
  }

  /**
   * Rasterises the frame asset into a bitmap and uploads it as the frame texture. Without a
   * request it targets the shown stage region, otherwise the crop rect. Nothing is drawn when
   * frameAsset.isNone() is true.
   */
  public final synchronized void createFrame(FrameAsset frameAsset, RenderRequest requested) {
    RectPool cachedStack = RectPool.Companion.obtain();
    if (!frameAsset.isNone()) {
      FloatRect destination;
      if (requested == null) {
        destination = getShowState().getTransformedCropRect();
        cachedStack.getRecyclables().add(destination);
      } else {
        FloatRect frameDestination = getTransformSettings().getCropRectCopy();
        cachedStack.getRecyclables().add(frameDestination);
        destination = frameDestination;
      }
      FloatRect frameDestination2 = destination;
      cachedStack.track(frameDestination2);
      RectF region = requested != null ? requested.getRegion() : null;
      if (region == null) {
        region = frameDestination2;
      }
      RectF drawRegion = region;
      // The bitmap is limited to half of the maximal texture size and scaled down to fit; it is at
      // least one pixel, also before the stage is laid out.
      Bitmap bitmap = Bitmap.createBitmap(RangesKt.coerceIn(MathKt.roundToInt(drawRegion.width()), 1, GlTexture.Companion.getMaxTextureSize() / 2), RangesKt.coerceIn(MathKt.roundToInt(drawRegion.height()), 1, GlTexture.Companion.getMaxTextureSize() / 2), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      // Scales down by the factor the bitmap was clamped by, never up. For example, with a limit
      // of 2048, a region 6000 wide gives a 2048-wide bitmap and an x scale of 2048/6000 ≈ 0.34.
      // Smaller regions keep scale 1.
      canvas.scale(RangesKt.coerceAtMost(((float) bitmap.getWidth()) / drawRegion.width(), 1.0f), RangesKt.coerceAtMost(((float) bitmap.getHeight()) / drawRegion.height(), 1.0f));
      // Starts from transparent pixels, so parts the frame does not cover stay see-through.
      canvas.drawColor(0, PorterDuff.Mode.CLEAR);
      Rect destinationRect = frameDestination2.obtainRoundOut();
      RectPool cachedStack2 = RectPool.Companion.obtain();
      cachedStack2.attachRect(destinationRect);
      cachedStack.getRecyclables().add(cachedStack2);
      cachedStack.track(cachedStack2);
      drawFrame(frameAsset, canvas, destinationRect, drawRegion, settings.getFrameScale());
      getFrameTexture().loadBitmapLater(bitmap);
    }
    // Releases every rect registered on the stack, including when nothing was drawn.
    cachedStack.recycle();
  }

  /**
   * Draws the frame image around {@code destination} into a canvas whose origin is the top left
   * corner of {@code region}. With a scale of 0 or less the image is stretched over the
   * destination. Otherwise it is cut into a 3x3 grid at {@link #BORDER_SLICE} of its sides: the
   * corners keep their aspect, the edges stretch along the destination's sides and the middle
   * over the rest. At scale 1 the border is as thick, relative to the destination's shorter side,
   * as it is relative to the image's shorter side; scale 2 doubles it, up to half the destination.
   */
  private void drawFrame(FrameAsset frameAsset, Canvas canvas, Rect destination, RectF region, float scale) {
    ImageSource source = frameAsset.getFrameSource();
    if (source == null || destination.isEmpty()) {
      return;
    }
    Bitmap image = source.getBitmap();
    if (image == null) {
      return;
    }
    Paint framePaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    canvas.save();
    canvas.translate(-region.left, -region.top);
    if (scale <= 0f) {
      canvas.drawBitmap(image, null, destination, framePaint);
    } else {
      int imageWidth = image.getWidth();
      int imageHeight = image.getHeight();
      int sliceX = Math.round(imageWidth * BORDER_SLICE);
      int sliceY = Math.round(imageHeight * BORDER_SLICE);
      float factor = scale * Math.min(destination.width(), destination.height()) / (float) Math.min(imageWidth, imageHeight);
      float borderX = Math.min(sliceX * factor, destination.width() / 2f);
      float borderY = Math.min(sliceY * factor, destination.height() / 2f);
      int[] sourceX = {0, sliceX, imageWidth - sliceX, imageWidth};
      int[] sourceY = {0, sliceY, imageHeight - sliceY, imageHeight};
      float[] targetX = {destination.left, destination.left + borderX, destination.right - borderX, destination.right};
      float[] targetY = {destination.top, destination.top + borderY, destination.bottom - borderY, destination.bottom};
      Rect sourcePart = new Rect();
      RectF targetPart = new RectF();
      for (int row = 0; row < 3; row++) {
        for (int column = 0; column < 3; column++) {
          sourcePart.set(sourceX[column], sourceY[row], sourceX[column + 1], sourceY[row + 1]);
          targetPart.set(targetX[column], targetY[row], targetX[column + 1], targetY[row + 1]);
          if (!sourcePart.isEmpty() && !targetPart.isEmpty()) {
            canvas.drawBitmap(image, sourcePart, targetPart, framePaint);
          }
        }
      }
    }
    canvas.restore();
  }

  public final GlProgramFrameOpacity getFrameDrawProgram() {
    return (GlProgramFrameOpacity) frameDrawProgram.getValue(this, frameProperties[2]);
  }

  public final GlRect getFrameRect() {
    return (GlRect) frameRect.getValue(this, frameProperties[0]);
  }

  public final GlImageTexture getFrameTexture() {
    return (GlImageTexture) frameTexture.getValue(this, frameProperties[1]);
  }

  public final TransformSettings getTransformSettings() {
    return (TransformSettings) transformSettingsLazy.getValue();
  }

  public void onActivated() {
    super.onActivated();
    getShowState().applyCropSettings(true);
  }

  public void onDeactivated() {
    super.onDeactivated();
    getShowState().applyCropSettings(true);
  }

  /**
   * When requested.isPreviewMode() is true, the texture already prepared is drawn into the transformed crop
   * area. Otherwise the frame is rasterised again for exactly the requested region.
   */
  public void onDrawLayer(RenderRequest requested) {
    FloatRect region;
    FloatRect region2;
    FrameAsset frameAsset = this.currentFrame;
    if (!frameAsset.isNone()) {
      if (requested.isPreviewMode()) {
        region = requested.getRegion();
        region2 = getTransformSettings().getTransformedCropRect(requested.getTransformation());
      } else {
        createFrame(frameAsset, requested);
        region = requested.getRegion();
        // region2 is released at the end in both branches, so it must be a rect this method owns,
        // not requested.getRegion() itself.
        FloatRect regionCopy = FloatRect.obtainCopy(requested.getRegion());
        region2 = regionCopy;
      }
      GlProgramFrameOpacity frameDrawProgram = getFrameDrawProgram();
      GlUtils.prepareTexture$default(frameDrawProgram, getFrameTexture().isExternalTexture(), null, 0, 6, null);
      GlRect glRect = getFrameRect();
      FloatRect rectF = region2;
      GlRect.drawRect$default(glRect, rectF, null, region, false, 10, null);
      glRect.enable(frameDrawProgram);
      frameDrawProgram.setTexture(getFrameTexture());
      frameDrawProgram.setColorMatrix(ly.img.android.pesdk.utils.ColorMatrixFactory.generateOpacityMatrix(settings.getFrameOpacity()));
      glRect.draw();
      glRect.disable();
      rectF.recycle();
    }
  }

  /**
   * Four rects cover the canvas above, left of, right of and below the shown stage region. The
   * region itself is not painted.
   */
  public void onDrawUI(Canvas canvas) {
    super.onDrawUI(canvas);
    if (isEnabled) {
      // Covers everything outside of the visible crop area.
      paint.setColor(this.dragging ? activeColor : inactiveColor);
      paint.setStyle(Paint.Style.FILL);
      float width = (float) canvas.getWidth();
      float height = (float) canvas.getHeight();
      FloatRect region = getShowState().getTransformedCropRect();
      canvas.drawRect(0.0f, 0.0f, width, region.getTop(), paint);
      canvas.drawRect(0.0f, region.getTop(), region.getLeft(), region.getBottom(), paint);
      canvas.drawRect(region.getRight(), region.getTop(), width, region.getBottom(), paint);
      canvas.drawRect(0.0f, region.getBottom(), width, height, paint);
      region.recycle();
    }
  }

  /**
   * On release the shown state is set to the crop rect. On touch start the crop is snapshotted. On
   * each later move the crop is rebuilt from that snapshot.
   */
  public void onMotionEvent(TouchGesture event) {
    super.onMotionEvent(event);
    if (isEnabled) {
      FloatRect cropRect = getTransformSettings().getCropRectCopy();
      if (event.isActionUp()) {
        this.dragging = false;
        getShowState().applyCropRectScaled(cropRect, false);
      } else if (event.isHistoryChanged()) {
        this.startCenterX = cropRect.centerX();
        this.startCenterY = cropRect.centerY();
        this.startRotation = getTransformSettings().getTotalRotation();
        this.permanentRect.set(cropRect);
        this.dragging = true;
      } else if (this.dragging) {
        TouchGesture.TransformDiff transform = event.createDiff();
        // Restores the snapshot first because the gesture values are applied relative to touch
        // start.
        cropRect.set(this.permanentRect);
        // A pinch factor of 2 halves the crop size.
        cropRect.scale(1 / transform.scale);
        // The new position is the start centre minus the drag offset, so the crop moves against
        // the finger.
        cropRect.setCenter(this.startCenterX - transform.xDiff, this.startCenterY - transform.yDiff);
        getTransformSettings().setCropRect(cropRect);
        getTransformSettings().setRotationDegrees(this.startRotation + transform.angleDiff);
        transform.recycle();
        getShowState().applyCropSettings(false);
      }
      // Releases the crop rect copy on every event.
      cropRect.recycle();
    }
  }

  public final void renderIfSetupDone() {
    if (isSetupDone()) {
      render();
    }
  }

  public final void reloadFrameIfSetup() {
    if (isSetupDone()) {
      loadFrame();
    }
  }

  /**
   * The render is requested even before GL setup. Loading waits for setup, since glSetup loads the
   * frame itself.
   */
  public void setImageRect(Rect rect) {
    this.imageRect.set(rect);
    if (isSetupDone()) {
      loadFrame();
    }
    render();
  }

  /**
   * For the "no frame" asset, the texture is set to the empty placeholder immediately. Any other
   * asset is rasterised on the FrameLoad thread, which renders when finished.
   */
  public final void loadFrame() {
    synchronized (this) {
      FrameAsset loadFrame = settings.getFrameConfig();
      if (loadFrame.isNone()) {
        this.currentFrame = loadFrame;
        getFrameTexture().loadBitmapLater(NOTHING_BITMAP);
        render();
      } else {
        this.frameLoadThread.execute();
      }
    }
  }

  public static final class Companion {
    public Companion() {
    }
  }
}
