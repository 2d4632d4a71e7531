package app.statesync;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.opengl.canvas.GlClearScissor;
import ly.img.android.opengl.canvas.GlLayerRect;
import ly.img.android.opengl.programs.GlProgramLayerDraw;
import ly.img.android.opengl.textures.GlImageTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.utils.TouchGesture;

import ly.img.android.pesdk.backend.layer.base.GlLayerBase;

import ly.img.android.pesdk.backend.model.chunk.FloatRect;
import geometry.RectPool;

import asset.OverlayAsset;

import state.StateHandler;

import rendering.RenderRequest;

/**
 * Operation which blends the selected overlay image into the image.
 */
public class OverlayOperation extends GlLayerBase {

  public static final Companion Companion = new Companion();

  /**
   * Descriptors for the lazy holders. The getters index them 0 to 3 in this order: scissor,
   * layerRect, overlayTexture, programLayerDraw.
   */
  public static final KProperty[] overlayProperties = {
      Reflection.property1(new PropertyReference1Impl(OverlayOperation.class, "scissor",
          "getScissor()Lly/img/android/opengl/canvas/GlClearScissor;", 0)),
      Reflection.property1(new PropertyReference1Impl(OverlayOperation.class, "layerRect", "getLayerRect()Lly/img/android/opengl/canvas/GlLayerRect;", 0)),
      Reflection.property1(new PropertyReference1Impl(OverlayOperation.class, "overlayTexture",
          "getOverlayTexture()Lly/img/android/opengl/textures/GlImageTexture;", 0)),
      Reflection.property1(new PropertyReference1Impl(OverlayOperation.class, "programLayerDraw",
          "getProgramLayerDraw()Lly/img/android/opengl/programs/GlProgramLayerDraw;", 0))
  };
  public final OverlaySettings overlaySettings;
  public final GlLayerBase.SetupInit scissor = new GlLayerBase.SetupInit<>(OverlayScissorFactory.INSTANCE);
  public final GlLayerBase.SetupInit layerRect = new GlLayerBase.SetupInit<>(OverlayRenderFactory.INSTANCE);
  public final GlLayerBase.SetupInit overlayTexture;
  public final GlLayerBase.SetupInit programLayerDraw = new GlLayerBase.SetupInit<>(OverlayTextureFactory.INSTANCE);
  /**
   * False until loadOverlayBitmap uploads a texture. Cleared on GL setup and by markOverlayStale,
   * so the next preview draw reloads the bitmap.
   */
  public boolean overlayReady;

  /**
   * A single transparent pixel, uploaded when the overlay image cannot be read.
   */
  private static final Bitmap NOTHING_BITMAP = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
  public final Lazy transformSettingsLazy;

  public boolean glSetup() {
    super.glSetup();
    // Forces the next preview draw to upload the bitmap again.
    this.overlayReady = false;
    return true;
  }

  /**
   * True unless the selected overlay equals OverlayAsset.NONE. This is the same check that gates drawing in
   * onDrawLayer.
   */
  public boolean needsBackdrop() {
    return !Intrinsics.areEqual(OverlayAsset.NONE, overlaySettings.getOverlayAsset());
  }

  public OverlayOperation(StateHandler stateHandler, OverlaySettings settings) {
    super(stateHandler);

    this.overlayTexture = new GlLayerBase.SetupInit<>(new OverlayLinearTextureProvider(GlImageTexture.Companion));
    this.transformSettingsLazy = LazyKt.lazy(new OverlayTransformProvider(this));
    this.overlaySettings = settings;
    setWillDrawUi(false);
  }

  public boolean doRespondOnClick(TouchGesture event) {
    return false;
  }

  public boolean isRelativeToCrop() {
    return false;
  }

  /**
   * Draws the overlay clipped to the transformed crop area. Outside preview mode, the bitmap is
   * reloaded for exactly the requested region on every call. In preview mode, it is reloaded only when
   * overlayReady is false.
   */
  public void onDrawLayer(RenderRequest requested, GlTexture config) {
    RectPool cachedStack = RectPool.Companion.obtain();
    OverlayAsset overlayAsset = overlaySettings.getOverlayAsset();
    if (!Intrinsics.areEqual(OverlayAsset.NONE, overlayAsset)) {
      FloatRect transformedCropRect = getTransformSettings().getTransformedCropRect(requested.getTransformation());
      cachedStack.getRecyclables().add(transformedCropRect);
      cachedStack.track(transformedCropRect);
      app.timeline.ImageSize size = overlayAsset.getOverlaySource().getSize();
      if (size.width <= 0 || size.height <= 0) {
        // The overlay image cannot be read, so there is nothing to blend.
        cachedStack.recycle();
        return;
      }
      FloatRect source = Companion.computeSourceRect(transformedCropRect, size.width, size.height);
      cachedStack.getRecyclables().add(source);
      cachedStack.track(source);
      FloatRect target = requested.getRegion();
      if (!requested.isPreviewMode()) {
        loadOverlayBitmap(requested, source);
        // The loaded bitmap already covers exactly the requested region.
        source = target;
      } else if (!overlayReady) {
        loadOverlayBitmap(requested, source);
      }
      GlClearScissor scissor = getScissor();
      scissor.setClip(transformedCropRect, target);
      scissor.enable();
      GlLayerRect.setShape$default(getLayerRect(), source, null, target, 2, null);
      GlLayerRect.setBackdropShape$default(getLayerRect(), source, null, target, 2, null);
      GlLayerRect layerRect = getLayerRect();
      GlProgramLayerDraw program = getProgramLayerDraw();
      layerRect.enable(program);
      program.setTexture(getOverlayTexture());
      program.setBlendMode(overlaySettings.getBlendMode());
      program.setIntensity(overlaySettings.getOverlayIntensity());
      program.setBackdropTexture(config);
      layerRect.draw();
      layerRect.disable();
      scissor.disable();
    }
    // Releases every rect registered on the stack, including when no overlay is selected.
    cachedStack.recycle();
  }

  public void onDrawUI(Canvas canvas) {
  }

  public void onMotionEvent(TouchGesture event) {
  }

  public void setImageRect(Rect rect) {
  }

  public final GlClearScissor getScissor() {
    return (GlClearScissor) scissor.getValue(this, overlayProperties[0]);
  }

  public final GlLayerRect getLayerRect() {
    return (GlLayerRect) layerRect.getValue(this, overlayProperties[1]);
  }

  public final GlImageTexture getOverlayTexture() {
    return (GlImageTexture) overlayTexture.getValue(this, overlayProperties[2]);
  }

  public final GlProgramLayerDraw getProgramLayerDraw() {
    return (GlProgramLayerDraw) programLayerDraw.getValue(this, overlayProperties[3]);
  }

  public final TransformSettings getTransformSettings() {
    return (TransformSettings) transformSettingsLazy.getValue();
  }

  /**
   * The next preview draw reloads the bitmap before drawing.
   */
  public final void markOverlayStale() {
    this.overlayReady = false;
    render();
  }

  /**
   * Redraws with the current texture, for changes that need no reload.
   */
  public final void renderOverlay() {
    render();
  }

  /**
   * Uses a fallback bitmap when the source returns null, so the upload always gets a bitmap.
   * Afterwards it marks the overlay ready and requests a render.
   */
  public final void loadOverlayBitmap(RenderRequest requested, FloatRect target) {
    OverlayAsset overlayAsset = overlaySettings.getOverlayAsset();
    if (!Intrinsics.areEqual(overlayAsset, OverlayAsset.NONE)) {
      ImageSource overlaySource = overlayAsset.getOverlaySource();
      Bitmap bitmap;
      if (requested.isPreviewMode()) {
        bitmap = overlaySource.getBitmap(requested.getWidth(), requested.getHeight(), false);
        if (bitmap == null) {
          bitmap = NOTHING_BITMAP;
        }
      } else {
        bitmap = drawOverlayRegion(overlaySource, target, requested);
      }
      GlImageTexture overlayTexture = getOverlayTexture();
      overlayTexture.loadBitmap(bitmap);
      this.overlayReady = true;
      render();
    }
  }

  /**
   * Draws the part of the overlay image that lies in the requested region into a bitmap of the
   * request's size, at most half the maximal texture size. The overlay image covers
   * {@code overlayRect}; parts of the region outside of it stay transparent.
   */
  private static Bitmap drawOverlayRegion(ImageSource overlaySource, FloatRect overlayRect, RenderRequest requested) {
    FloatRect region = requested.getRegion();
    int maxSize = GlTexture.Companion.getMaxTextureSize() / 2;
    int width = Math.max(1, Math.min(requested.getWidth(), maxSize));
    int height = Math.max(1, Math.min(requested.getHeight(), maxSize));
    Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    if (region.width() <= 0 || region.height() <= 0) {
      return result;
    }
    float scaleX = width / region.width();
    float scaleY = height / region.height();
    int imageWidth = Math.round(overlayRect.width() * scaleX);
    int imageHeight = Math.round(overlayRect.height() * scaleY);
    Bitmap image = overlaySource.getBitmap(Math.max(1, imageWidth), Math.max(1, imageHeight), false);
    if (image == null) {
      return result;
    }
    Canvas canvas = new Canvas(result);
    canvas.scale(scaleX, scaleY);
    canvas.translate(-region.left, -region.top);
    canvas.drawBitmap(image, null, overlayRect, new Paint(Paint.FILTER_BITMAP_FLAG));
    return result;
  }

  public static final class Companion {
    public Companion() {
    }

    /**
     * Scales the source uniformly to match one side of the context, starting at the context's
     * top-left corner. For example, when the height branch is taken for a 1000x500 source in a
     * context 400 high, exactSample is 500/400 = 1.25 and the result is 800x400.
     */
    public final FloatRect computeSourceRect(FloatRect contextRect, int sourceWidth, int sourceHeight) {
      FloatRect obtainEmpty = FloatRect.obtainEmpty();
      float sourceSide;
      float contextSide;
      if (((float) sourceWidth) / ((float) sourceHeight) < contextRect.getAspect()) {
        sourceSide = (float) sourceWidth;
        contextSide = contextRect.width();
      } else {
        sourceSide = (float) sourceHeight;
        contextSide = contextRect.height();
      }
      float exactSample = sourceSide / contextSide;
      obtainEmpty.setTop(contextRect.getTop());
      obtainEmpty.setLeft(contextRect.getLeft());
      obtainEmpty.setRight(contextRect.getLeft() + (((float) sourceWidth) / exactSample));
      obtainEmpty.setBottom(contextRect.getTop() + (((float) sourceHeight) / exactSample));
      return obtainEmpty;
    }
  }
}
