/*
 * Renders the focus blur as a GL operation. Unless the focus mode is NO_FOCUS, it builds a padded,
 * multi-level virtual mip map of the requested source, blurs that map in two draws, and returns
 * one frame buffer texture. doOperation sets the order of work: it stores the image rect in
 * scratchRect, calls updateSourceMipMap to fill the source map and size the frame buffer, loads
 * the focus geometry into a ScaleContext, and passes a radius to one of four render methods. Each
 * render method draws the source map into a pre-step map with the same layout, then draws the
 * pre-step map into the frame buffer. SetupInit delegates create the GL programs and textures, and
 * lazy lookups supply the state objects.
 */
package ly.img.android.pesdk.backend.operator.rox;

import android.opengl.GLES20;

import ly.img.android.pesdk.backend.model.chunk.FloatRect;
import geometry.Recyclable;
import ly.img.android.pesdk.backend.model.chunk.TransformMatrix;

import ly.img.android.opengl.GlUtils;
import ly.img.android.opengl.textures.GlVirtualMipMapTexture.Renderer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.utils.ScaleContext;

import render.dirtyflags.RoxOperation;

import ly.img.android.pesdk.backend.opengl.programs.GlProgramGaussianBlur;
import ly.img.android.pesdk.backend.opengl.programs.GlProgramLinearBlur;
import ly.img.android.pesdk.backend.opengl.programs.GlProgramMirroredBlur;
import ly.img.android.pesdk.backend.opengl.programs.GlProgramRadialBlur;

import rendering.RenderRequest;
import rendering.RequestBuilder;

import ly.img.android.opengl.textures.GlVirtualMipMapTexture.TextureSettings;

import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.opengl.textures.GlVirtualMipMapTexture;

/**
 * Render operation for focus effect
 */
public class RoxFocusOperation extends RoxGlOperation {
  /**
   * Property references for the seven SetupInit-backed members. Each getter passes its own entry,
   * so the index a getter uses must match its position here: 0 is the radial program and 6 is the
   * frame buffer.
   */
  public static final KProperty<Object>[] delegates = new KProperty[]{
      Reflection.property1(
          new PropertyReference1Impl(
              RoxFocusOperation.class,
              "radialBlurProgram",
              "getRadialBlurProgram()Lly/img/android/pesdk/backend/opengl/programs/GlProgramRadialBlur;",
              0)),
      Reflection.property1(
          new PropertyReference1Impl(
              RoxFocusOperation.class,
              "linearBlurProgram",
              "getLinearBlurProgram()Lly/img/android/pesdk/backend/opengl/programs/GlProgramLinearBlur;",
              0)),
      Reflection.property1(
          new PropertyReference1Impl(
              RoxFocusOperation.class,
              "mirroredBlurProgram",
              "getMirroredBlurProgram()Lly/img/android/pesdk/backend/opengl/programs/GlProgramMirroredBlur;",
              0)),
      Reflection.property1(
          new PropertyReference1Impl(
              RoxFocusOperation.class,
              "gaussianBlurProgram",
              "getGaussianBlurProgram()Lly/img/android/pesdk/backend/opengl/programs/GlProgramGaussianBlur;",
              0)),
      Reflection.property1(
          new PropertyReference1Impl(
              RoxFocusOperation.class,
              "sourceVirtualMipMapTexture",
              "getSourceVirtualMipMapTexture()Lly/img/android/opengl/textures/GlVirtualMipMapTexture;",
              0)),
      Reflection.property1(
          new PropertyReference1Impl(
              RoxFocusOperation.class,
              "preStepVirtualMipMapTexture",
              "getPreStepVirtualMipMapTexture()Lly/img/android/opengl/textures/GlVirtualMipMapTexture;",
              0)),
      Reflection.property1(
          new PropertyReference1Impl(
              RoxFocusOperation.class,
              "frameBufferTexture",
              "getFrameBufferTexture()Lly/img/android/opengl/textures/GlFrameBufferTexture;",
              0))
  };

  public static final Companion Companion = new Companion(null);

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  /**
   * Fixed value returned by getEstimatedMemoryConsumptionFactor.
   */
  public final float memoryFactor = 2.0F;
  /**
   * Each GL resource is built from its factory's shared instance inside a SetupInit delegate, and
   * read back through the matching getter and delegates entry.
   */
  public final RoxOperation.SetupInit radialBlurProgram$delegate
      = new RoxOperation.SetupInit<GlProgramRadialBlur>(RoxFocusOperation$RadialBlurProgramFactory.instance);
  public final RoxOperation.SetupInit linearBlurProgram$delegate
      = new RoxOperation.SetupInit<GlProgramLinearBlur>(RoxFocusOperation$LinearBlurProgramFactory.instance);
  public final RoxOperation.SetupInit mirroredBlurProgram$delegate
      = new RoxOperation.SetupInit<GlProgramMirroredBlur>(RoxFocusOperation$MirroredBlurProgramFactory.instance);
  public final RoxOperation.SetupInit gaussianBlurProgram$delegate
      = new RoxOperation.SetupInit<GlProgramGaussianBlur>(RoxFocusOperation$GaussianBlurProgramFactory.instance);
  /**
   * Holds padded, downscaled renders of the requested source. updateSourceMipMap fills it, and
   * every blur's first pass reads it.
   */
  public final RoxOperation.SetupInit sourceVirtualMipMapTexture$delegate
      = new RoxOperation.SetupInit<GlVirtualMipMapTexture>(
      RoxFocusOperation$SourceMipMapTextureFactory.instance);
  /**
   * Intermediate target of each blur's first pass. Before drawing, the render methods copy the
   * source map's layout into it.
   */
  public final RoxOperation.SetupInit preStepVirtualMipMapTexture$delegate
      = new RoxOperation.SetupInit<GlVirtualMipMapTexture>(
      RoxFocusOperation$PreStepMipMapTextureFactory.instance);
  /**
   * Output of each blur's second pass. updateSourceMipMap resizes it to the source size, and
   * doOperation returns it.
   */
  public final RoxOperation.SetupInit frameBufferTexture$delegate
      = new RoxOperation.SetupInit<GlFrameBufferTexture>(
      RoxFocusOperation$LinearFrameBufferTextureFactory.instance);
  /**
   * These state lookups are deferred until first use and then cached by Lazy, so the state handler
   * is asked once per state type.
   */
  public final Lazy showState$delegate
      = LazyKt.lazy(new RoxFocusOperation$ShowStateManagerProvider(this));
  public final Lazy focusSettings$delegate
      = LazyKt.lazy(new RoxFocusOperation$FocusSettingsManagerProvider(this));
  public final Lazy transformSettings$delegate
      = LazyKt.lazy(new RoxFocusOperation$TransformSettingsManagerProvider(this));
  /**
   * Scratch storage for two points as x0, y0, x1, y1, shared by the mirrored and linear blurs.
   * Each call overwrites it before reading it.
   */
  public final float[] transformedPoints = new float[]{0.0F, 0.0F, 0.0F, 0.0F};
  /**
   * Taken from the pool once and reused for every call. doOperation copies the image rect into it;
   * updateSourceMipMap and each program's setup call read it.
   */
  public final FloatRect scratchRect = FloatRect.obtain();

  /**
   * Static accessor for the source mip map, which serves as the image of each blur's first pass.
   */
  public static final GlVirtualMipMapTexture sourceMipMapOf(RoxFocusOperation operation) {
    return operation.getSourceVirtualMipMapTexture();
  }

  /**
   * Returns either the unchanged source texture or the blurred frame buffer. For any mode other
   * than NO_FOCUS the steps below must run in this order: updateSourceMipMap reads scratchRect,
   * and it sizes the frame buffer that the render methods draw into.
   */
  @Override
  public GlTexture doOperation(RenderRequest requested) {
    FocusSettings.FocusMode focusMode = this.getFocusSettings().getFocusMode();
    if (focusMode == FocusSettings.FocusMode.NO_FOCUS) {
      // With no focus effect, the source is requested for the same request and passed through
      // unchanged. The builder is closed once the texture has been obtained.
      RequestBuilder requestScope = RequestBuilder.createFrom(requested);
      GlTexture texture = this.requestSourceAsTexture(requestScope);
      requestScope.close();
      return texture;
    } else {
      // Must be set before updateSourceMipMap runs, because that method derives its mip-map depth
      // from the smaller side of this rect.
      this.scratchRect.set(this.getShowState().getImageRect());
      this.updateSourceMipMap(requested);
      ScaleContext scaleContext = ScaleContext.Companion.obtain();
      // The crop transformation is applied together with the image rect's size before the focus
      // values are loaded. The matrix is recycled right after, since nothing later reads it.
      TransformMatrix transformedRect = this.getTransformSettings().getCropTransformation();
      scaleContext.applyTransform(transformedRect, this.scratchRect.width(), this.scratchRect.height());
      transformedRect.recycle();
      // The render methods later read center, rotation, offset and height back from this context.
      scaleContext.applyFocus(this.getFocusSettings().getFocusX(), this.getFocusSettings().getFocusY(),
          this.getFocusSettings().getFocusAngle(), this.getFocusSettings().getFocusInnerRadius(),
          this.getFocusSettings().getFocusOuterRadius());
      // The blur radius scales with the smaller side of the image rect. For a 2000 x 1500 rect,
      // maxAppliedRadius is 75, and an intensity of 0.5 gives 75 * 0.5 + 1 = 38.5. An intensity of
      // 0 gives 1.
      float maxAppliedRadius = Math.min(this.scratchRect.width(), this.scratchRect.height()) / 20;
      float tilt = maxAppliedRadius * this.getFocusSettings().getIntensity() + 1;
      // Radial, linear and mirrored blurs use the focus geometry in the scale context. The
      // Gaussian blur gets only the radius and the region.
      switch (focusMode) {
        case RADIAL:
          this.renderRadialBlur(tilt, requested.getRegion(), scaleContext);
          break;
        case LINEAR:
          this.renderLinearBlur(tilt, requested.getRegion(), scaleContext);
          break;
        case MIRRORED:
          this.renderMirroredBlur(tilt, requested.getRegion(), scaleContext);
          break;
        case GAUSSIAN:
          this.renderGaussianBlur(tilt, requested.getRegion());
          break;
        // Unreachable, because NO_FOCUS already returned above. The throw makes that invariant
        // explicit.
        case NO_FOCUS:
          throw new IllegalStateException();
        default: {
          // do nothing
        }
      }

      // The context goes back to its pool only after the render call has read it.
      scaleContext.recycle();
      // This is the texture that updateSourceMipMap sized and that the chosen render method's
      // second pass drew into.
      GlFrameBufferTexture frameBufferTexture = this.getFrameBufferTexture();
      return frameBufferTexture;
    }
  }

  @Override
  public void flagAsDirty() {
    super.flagAsDirty();
  }

  /**
   * Applies the mirrored focus blur. radius is the strength computed in doOperation, regionRect is
   * the requested region, and scaleContext holds the prepared focus geometry. The method renders
   * the source map into the pre-step map one level at a time, then draws the pre-step map into the
   * frame buffer.
   */
  public final void renderMirroredBlur(float radius, FloatRect regionRect, ScaleContext scaleContext) {
    float centerX = scaleContext.getCenterX();
    float centerY = scaleContext.getCenterY();
    float rotationRad = scaleContext.getRotation();
    float diameterLarge = scaleContext.getOffset();
    float diameterSmall = scaleContext.getHeight() - scaleContext.getOffset();
    float[] points = this.transformedPoints;
    // The endpoints lie 1000 units on either side of the center on a horizontal line and are then
    // rotated about the center. For example, center (500, 400) at rotation 0 gives (-500, 400) and
    // (1500, 400).
    float extendsValue = (float) 1000;
    points[0] = centerX - extendsValue;
    points[1] = centerY;
    points[2] = centerX + extendsValue;
    points[3] = centerY;
    // A pooled matrix rotates both points in place inside transformedPoints and is recycled
    // immediately.
    TransformMatrix matrix = TransformMatrix.obtain();
    matrix.setRotate(rotationRad, centerX, centerY);
    matrix.mapPoints(points);
    matrix.recycle();
    // Prepares the program for a virtual mip-map texture with the source map's level count before
    // begin() and the uniform setters run.
    GlUtils.prepareTexture$default(this
        .getMirroredBlurProgram(), false, GlVirtualMipMapTexture.Type.TEXTURE_CHOICE, this.getSourceVirtualMipMapTexture().getLevelCount(), 1, null);
    GlProgramMirroredBlur prg = this.getMirroredBlurProgram();
    prg.begin();
    // setup receives the requested region, the image rect stored by doOperation, and the source
    // map's size.
    prg.setup(regionRect, this.scratchRect, this.getSourceVirtualMipMapTexture().getWidth(), this.getSourceVirtualMipMapTexture().getHeight());
    prg.setSourceSize(this.getSourceVirtualMipMapTexture().getWidth(), this.getSourceVirtualMipMapTexture().getHeight());
    prg.setRadius(radius);
    prg.setSize(diameterLarge);
    prg.setGradientSize(diameterSmall);
    prg.setStartPosition(points[0], points[1]);
    prg.setEndPosition(points[2], points[3]);
    // The pre-step map copies the source map's tile size, mip-map level count, width and height.
    // Given the same inputs, the formula below yields the same level count and the same tile
    // layout as the source map.
    GlVirtualMipMapTexture mipMap = this.getPreStepVirtualMipMapTexture();
    int sourceWidth = this.getSourceVirtualMipMapTexture().getWidth();
    int sourceHeight = this.getSourceVirtualMipMapTexture().getHeight();
    int tileSize = this.getSourceVirtualMipMapTexture().getTileSize();
    int mipMapLevels = this.getSourceVirtualMipMapTexture().getMipMapLevels();
    mipMap.setTileSize(tileSize);
    mipMap.setMipMapLevels(mipMapLevels);
    // The level count is ceil(log2(max(padded longest side / half the maximum texture size, 1))) +
    // 1, capped at 8. Example: mipMapLevels 3, tileSize 5, a 4000 x 3000 source and a 4096 maximum
    // give (8 * 5 + 4000) / 2048 ≈ 1.97; log2 ≈ 0.98, ceil gives 1, so there are 2 levels. The
    // clamp to 1 keeps the count at least 1.
    mipMap.setLevelCount(kotlin.ranges.RangesKt.coerceAtMost(8, (int) Math.ceil(
        kotlin.math.MathKt.log2(kotlin.ranges.RangesKt.coerceAtLeast(((1 << mipMapLevels) * tileSize + Math.max(sourceWidth, sourceHeight)) / (GlTexture.Companion.getMaxTextureSize() / 2.0), 1.0))) + 1
    ));
    mipMap.setWidth(sourceWidth);
    mipMap.setHeight(sourceHeight);
    // Set when the requested mip-map levels outnumber the texture levels. In that case, the last
    // level's padding below is multiplied by 2 raised to the number of levels still remaining.
    int mipMapMax = mipMapLevels > mipMap.getLevelCount() ? 1 : 0;
    int levelCount = mipMap.getLevelCount();
    // Always true, because the level count is at least 1. Each iteration renders one level.
    if (levelCount > 0) {
      int level = 0;

      while (true) {
        int nextLevel = level + 1;
        // Level n is drawn at 1 / 2^n resolution, so resScale runs 1, 2, 4 and so on.
        int resScale = 1 << level;
        int maxLevel;
        if (mipMapMax != 0 && level == mipMap.getLevelCount() - 1) {
          maxLevel = 1;
        } else {
          maxLevel = 0;
        }

        int canvasPadding;
        if (maxLevel != 0) {
          // Shift binds looser than minus, so this is (1 << (mipMapLevels - level)) * tileSize.
          // With mipMapLevels 3, tileSize 5 and last level 1, the padding is 4 * 5 = 20; other
          // levels use tileSize, here 5.
          canvasPadding = (1 << mipMapLevels - level) * tileSize;
        } else {
          canvasPadding = tileSize;
        }

        int doublePadding = canvasPadding * 2;
        // Each level is the source size divided by resScale, plus padding on both sides, and never
        // less than 1. For example, a 4000-wide source at level 1 with padding 20 gives 2000 + 40
        // = 2040.
        int targetWidth = kotlin.ranges.RangesKt.coerceAtLeast(sourceWidth / resScale + doublePadding, 1);
        int targetHeight = kotlin.ranges.RangesKt.coerceAtLeast(sourceHeight / resScale + doublePadding, 1);
        // tileInfo holds four ints per level: width, height, padding and doubled padding.
        int tileIndex = level * 4;
        mipMap.getTileInfo()[tileIndex + 0] = targetWidth;
        mipMap.getTileInfo()[tileIndex + 1] = targetHeight;
        mipMap.getTileInfo()[tileIndex + 2] = canvasPadding;
        mipMap.getTileInfo()[tileIndex + 3] = doublePadding;
        GlFrameBufferTexture texture = (GlFrameBufferTexture) mipMap.getTextures().get(level);
        int filter = GLES20.GL_LINEAR;
        // A single level uses GL_LINEAR_MIPMAP_LINEAR. With several levels, only the extra-padded
        // last level uses GL_LINEAR_MIPMAP_NEAREST, and the rest use GL_LINEAR.
        if (mipMap.getLevelCount() == 1) {
          GlTexture.setFilter$default(texture, GLES20.GL_LINEAR_MIPMAP_LINEAR, 0, 2, null);
        } else {
          if (maxLevel != 0) {
            filter = GLES20.GL_LINEAR_MIPMAP_NEAREST;
          }

          GlTexture.setFilter$default(texture, filter, 0, 2, null);
        }

        texture = (GlFrameBufferTexture) mipMap.getTextures().get(level);
        // The texture is resized before it is bound, so the draw targets the size recorded in
        // tileInfo.
        texture.setSize(targetWidth, targetHeight);

        // An Exception from the draw is printed, and the loop continues with the next level. The
        // finally block unbinds the level texture on both paths.
        try {
          texture.bind(true, 0);
          Recyclable recyclable = GlVirtualMipMapTexture.Tile.Companion.obtain();
          GlVirtualMipMapTexture.Tile mipTile = (GlVirtualMipMapTexture.Tile) recyclable;
          mipTile.setWidth(targetWidth);
          mipTile.setHeight(targetHeight);
          // Converts the padding back to full-resolution pixels. At level 1 (resScale 2), 20
          // padding pixels cover 40 source pixels.
          int tilePadding = canvasPadding * resScale;
          mipTile.setPaddingLeft(tilePadding);
          mipTile.setPaddingTop(tilePadding);
          mipTile.setPaddingRight(tilePadding);
          mipTile.setPaddingBottom(tilePadding);
          mipTile.setLevel(resScale);
          // Insets express the padding as a fraction of the level size, for example 20 / 2040 ≈
          // 0.0098.
          float insetY = (float) canvasPadding / (float) targetHeight;
          mipTile.setInsetY(insetY);
          float insetX = (float) canvasPadding / (float) targetWidth;
          mipTile.setScaleX(insetX);
          mipTile.setScaleY(insetX);
          mipTile.setInsetX(insetY);
          prg.setTexturePadding(mipTile.getTexturePaddingLeft(), mipTile.getTexturePaddingTop(),
              mipTile.getTexturePaddingRight(), mipTile.getTexturePaddingBottom());
          // First pass: reads the source map with offset (0.5, 0.5) and writes into the bound
          // pre-step level.
          prg.setOffset(0.5F, 0.5F);
          prg.setImage(sourceMipMapOf(this));
          prg.draw();
          Unit tileUnit = Unit.INSTANCE;
          // The tile returns to its pool only after draw() has consumed its padding.
          recyclable.recycle();
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          texture.unbind();
        }

        if (nextLevel >= levelCount) {
          break;
        }

        level = nextLevel;
      }
    }

    // Slots from the level count up to 8 repeat the last real level's tileInfo, so all 8 slots (32
    // ints) hold data. With 2 levels, slots 2 to 7 copy slot 1.
    int fillLevel = mipMap.getLevelCount();
    if (fillLevel < 8) {
      while (true) {
        int nextLevel = fillLevel + 1;
        int targetIndex = fillLevel * 4;
        int lastIndex = (mipMap.getLevelCount() - 1) * 4;
        mipMap.getTileInfo()[targetIndex + 0] = mipMap.getTileInfo()[lastIndex + 0];
        mipMap.getTileInfo()[targetIndex + 1] = mipMap.getTileInfo()[lastIndex + 1];
        mipMap.getTileInfo()[targetIndex + 2] = mipMap.getTileInfo()[lastIndex + 2];
        mipMap.getTileInfo()[targetIndex + 3] = mipMap.getTileInfo()[lastIndex + 3];
        if (nextLevel >= 8) {
          break;
        }

        fillLevel = nextLevel;
      }
    }

    // Second pass: draws the whole pre-step map into the frame buffer with no padding and offset
    // (-0.5, 0.5).
    GlFrameBufferTexture frameBufferTexture = this.getFrameBufferTexture();

    try {
      frameBufferTexture.bind(true, 0);
      prg.setTexturePadding(0.0F, 0.0F, 0.0F, 0.0F);
      prg.setOffset(-0.5F, 0.5F);
      prg.setImage(this.getPreStepVirtualMipMapTexture());
      prg.draw();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      frameBufferTexture.unbind();
    }
  }

  /**
   * Applies the linear focus blur with the same two-pass scheme as renderMirroredBlur. Only the
   * geometry sent to the program differs.
   */
  public final void renderLinearBlur(float radius, FloatRect regionRect, ScaleContext scaleContext) {
    float centerX = scaleContext.getCenterX();
    float centerY = scaleContext.getCenterY();
    float rotationRad = scaleContext.getRotation();
    // Before rotation, the start is the focus center and the end lies gradientLength above it. For
    // example, center (500, 400) with height minus offset 100 gives an end of (500, 300) at
    // rotation 0.
    float gradientLength = scaleContext.getHeight() - scaleContext.getOffset();
    float[] points = this.transformedPoints;
    points[0] = centerX;
    points[1] = centerY;
    points[2] = centerX;
    points[3] = centerY - gradientLength;
    // Both points are rotated about the center with a pooled matrix that is recycled right after.
    TransformMatrix matrix = TransformMatrix.obtain();
    matrix.setRotate(rotationRad, centerX, centerY);
    matrix.mapPoints(points);
    matrix.recycle();
    GlUtils.prepareTexture$default(this
        .getLinearBlurProgram(), false, GlVirtualMipMapTexture.Type.TEXTURE_CHOICE, this.getSourceVirtualMipMapTexture().getLevelCount(), 1, null);
    GlProgramLinearBlur prg = this.getLinearBlurProgram();
    prg.begin();
    // setup receives the requested region, the image rect in scratchRect, and the source map's
    // size.
    prg.setup(regionRect, this.scratchRect, this.getSourceVirtualMipMapTexture().getWidth(), this.getSourceVirtualMipMapTexture().getHeight());
    prg.setSourceSize(this.getSourceVirtualMipMapTexture().getWidth(), this.getSourceVirtualMipMapTexture().getHeight());
    prg.setRadius(radius);
    prg.setStartPosition(points[0], points[1]);
    prg.setEndPosition(points[2], points[3]);
    // The pre-step map copies the source layout, and the level computation and per-level draws
    // below match renderMirroredBlur step for step.
    GlVirtualMipMapTexture mipMap = this.getPreStepVirtualMipMapTexture();
    int sourceWidth = this.getSourceVirtualMipMapTexture().getWidth();
    int sourceHeight = this.getSourceVirtualMipMapTexture().getHeight();
    int tileSize = this.getSourceVirtualMipMapTexture().getTileSize();
    int mipMapLevels = this.getSourceVirtualMipMapTexture().getMipMapLevels();
    mipMap.setTileSize(tileSize);
    mipMap.setMipMapLevels(mipMapLevels);
    mipMap.setLevelCount(kotlin.ranges.RangesKt.coerceAtMost(8, (int) Math.ceil(
        kotlin.math.MathKt.log2(kotlin.ranges.RangesKt.coerceAtLeast(((1 << mipMapLevels) * tileSize + Math.max(sourceWidth, sourceHeight)) / (GlTexture.Companion.getMaxTextureSize() / 2.0), 1.0))) + 1
    ));
    mipMap.setWidth(sourceWidth);
    mipMap.setHeight(sourceHeight);
    // Same rule as in renderMirroredBlur: set when the requested mip-map levels outnumber the
    // texture levels.
    int mipMapMax = mipMapLevels > mipMap.getLevelCount() ? 1 : 0;
    int levelCount = mipMap.getLevelCount();
    if (levelCount > 0) {
      int level = 0;

      while (true) {
        int nextLevel = level + 1;
        int resScale = 1 << level;
        int maxLevel;
        if (mipMapMax != 0 && level == mipMap.getLevelCount() - 1) {
          maxLevel = 1;
        } else {
          maxLevel = 0;
        }

        int canvasPadding;
        if (maxLevel != 0) {
          // Only the padded last level takes the larger padding, (1 << (mipMapLevels - level)) *
          // tileSize.
          canvasPadding = (1 << mipMapLevels - level) * tileSize;
        } else {
          canvasPadding = tileSize;
        }

        int doublePadding = canvasPadding * 2;
        // The level size is the source size divided by resScale plus double padding, never less
        // than 1.
        int targetWidth = kotlin.ranges.RangesKt.coerceAtLeast(sourceWidth / resScale + doublePadding, 1);
        int targetHeight = kotlin.ranges.RangesKt.coerceAtLeast(sourceHeight / resScale + doublePadding, 1);
        int tileIndex = level * 4;
        mipMap.getTileInfo()[tileIndex + 0] = targetWidth;
        mipMap.getTileInfo()[tileIndex + 1] = targetHeight;
        mipMap.getTileInfo()[tileIndex + 2] = canvasPadding;
        mipMap.getTileInfo()[tileIndex + 3] = doublePadding;
        GlFrameBufferTexture texture = (GlFrameBufferTexture) mipMap.getTextures().get(level);
        int filter = GLES20.GL_LINEAR;
        // The filter choice is the same as in the mirrored blur: trilinear for a single level,
        // nearest-mip for the padded last level, linear otherwise.
        if (mipMap.getLevelCount() == 1) {
          GlTexture.setFilter$default(texture, GLES20.GL_LINEAR_MIPMAP_LINEAR, 0, 2, null);
        } else {
          if (maxLevel != 0) {
            filter = GLES20.GL_LINEAR_MIPMAP_NEAREST;
          }

          GlTexture.setFilter$default(texture, filter, 0, 2, null);
        }

        texture = (GlFrameBufferTexture) mipMap.getTextures().get(level);
        texture.setSize(targetWidth, targetHeight);

        // Errors while drawing a level are printed, and the texture is unbound on every path.
        try {
          texture.bind(true, 0);
          Recyclable recyclable = GlVirtualMipMapTexture.Tile.Companion.obtain();
          GlVirtualMipMapTexture.Tile mipTile = (GlVirtualMipMapTexture.Tile) recyclable;
          mipTile.setWidth(targetWidth);
          mipTile.setHeight(targetHeight);
          int tilePadding = canvasPadding * resScale;
          mipTile.setPaddingLeft(tilePadding);
          mipTile.setPaddingTop(tilePadding);
          mipTile.setPaddingRight(tilePadding);
          mipTile.setPaddingBottom(tilePadding);
          mipTile.setLevel(resScale);
          float insetY = (float) canvasPadding / (float) targetHeight;
          mipTile.setInsetY(insetY);
          float insetX = (float) canvasPadding / (float) targetWidth;
          mipTile.setScaleX(insetX);
          mipTile.setScaleY(insetX);
          mipTile.setInsetX(insetY);
          prg.setTexturePadding(mipTile.getTexturePaddingLeft(), mipTile.getTexturePaddingTop(),
              mipTile.getTexturePaddingRight(), mipTile.getTexturePaddingBottom());
          // First pass: reads the source map with offset (0.5, 0.5).
          prg.setOffset(0.5F, 0.5F);
          prg.setImage(sourceMipMapOf(this));
          prg.draw();
          Unit tileUnit = Unit.INSTANCE;
          recyclable.recycle();
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          texture.unbind();
        }

        if (nextLevel >= levelCount) {
          break;
        }

        level = nextLevel;
      }
    }

    // Unused slots up to 8 repeat the last level's four tileInfo values.
    int fillLevel = mipMap.getLevelCount();
    if (fillLevel < 8) {
      while (true) {
        int nextLevel = fillLevel + 1;
        int targetIndex = fillLevel * 4;
        int lastIndex = (mipMap.getLevelCount() - 1) * 4;
        mipMap.getTileInfo()[targetIndex + 0] = mipMap.getTileInfo()[lastIndex + 0];
        mipMap.getTileInfo()[targetIndex + 1] = mipMap.getTileInfo()[lastIndex + 1];
        mipMap.getTileInfo()[targetIndex + 2] = mipMap.getTileInfo()[lastIndex + 2];
        mipMap.getTileInfo()[targetIndex + 3] = mipMap.getTileInfo()[lastIndex + 3];
        if (nextLevel >= 8) {
          break;
        }

        fillLevel = nextLevel;
      }
    }

    // Second pass: draws the pre-step map into the frame buffer with zero padding and offset
    // (-0.5, 0.5).
    GlFrameBufferTexture frameBufferTexture = this.getFrameBufferTexture();

    try {
      frameBufferTexture.bind(true, 0);
      prg.setTexturePadding(0.0F, 0.0F, 0.0F, 0.0F);
      prg.setOffset(-0.5F, 0.5F);
      prg.setImage(this.getPreStepVirtualMipMapTexture());
      prg.draw();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      frameBufferTexture.unbind();
    }
  }

  /**
   * Applies the radial focus blur around the focus center. The program gets the offset as its size
   * and height minus offset as its gradient size; no rotation is involved, since only the center
   * position is sent.
   */
  public final void renderRadialBlur(float radius, FloatRect regionRect, ScaleContext scaleContext) {
    float centerX = scaleContext.getCenterX();
    float centerY = scaleContext.getCenterY();
    float diameterSmall = scaleContext.getOffset();
    float diameterLarge = scaleContext.getHeight() - scaleContext.getOffset();
    GlUtils.prepareTexture$default(this
        .getRadialBlurProgram(), false, GlVirtualMipMapTexture.Type.TEXTURE_CHOICE, this.getSourceVirtualMipMapTexture().getLevelCount(), 1, null);
    GlProgramRadialBlur prg = this.getRadialBlurProgram();
    prg.begin();
    // setup receives the requested region, the image rect in scratchRect, and the source map's
    // size.
    prg.setup(regionRect, this.scratchRect, this.getSourceVirtualMipMapTexture().getWidth(), this.getSourceVirtualMipMapTexture().getHeight());
    prg.setSourceSize(this.getSourceVirtualMipMapTexture().getWidth(), this.getSourceVirtualMipMapTexture().getHeight());
    prg.setRadius(radius);
    prg.setSize(diameterSmall);
    prg.setGradientSize(diameterLarge);
    prg.setPosition(centerX, centerY);
    // The pre-step map takes the source layout here, as in the other render methods.
    GlVirtualMipMapTexture mipMap = this.getPreStepVirtualMipMapTexture();
    int sourceWidth = this.getSourceVirtualMipMapTexture().getWidth();
    int sourceHeight = this.getSourceVirtualMipMapTexture().getHeight();
    int tileSize = this.getSourceVirtualMipMapTexture().getTileSize();
    int mipMapLevels = this.getSourceVirtualMipMapTexture().getMipMapLevels();
    mipMap.setTileSize(tileSize);
    mipMap.setMipMapLevels(mipMapLevels);
    mipMap.setLevelCount(kotlin.ranges.RangesKt.coerceAtMost(8, (int) Math.ceil(
        kotlin.math.MathKt.log2(kotlin.ranges.RangesKt.coerceAtLeast(((1 << mipMapLevels) * tileSize + Math.max(sourceWidth, sourceHeight)) / (GlTexture.Companion.getMaxTextureSize() / 2.0), 1.0))) + 1
    ));
    mipMap.setWidth(sourceWidth);
    mipMap.setHeight(sourceHeight);
    // Set when the requested mip-map levels outnumber the texture levels, which enlarges the
    // padding of the last level only.
    int mipMapMax = mipMapLevels > mipMap.getLevelCount() ? 1 : 0;
    int levelCount = mipMap.getLevelCount();
    if (levelCount > 0) {
      int level = 0;

      while (true) {
        int nextLevel = level + 1;
        int resScale = 1 << level;
        int maxLevel;
        if (mipMapMax != 0 && level == mipMap.getLevelCount() - 1) {
          maxLevel = 1;
        } else {
          maxLevel = 0;
        }

        int canvasPadding;
        if (maxLevel != 0) {
          canvasPadding = (1 << mipMapLevels - level) * tileSize;
        } else {
          canvasPadding = tileSize;
        }

        int doublePadding = canvasPadding * 2;
        // Level size: the source divided by resScale, plus padding on both sides, with a minimum
        // of 1.
        int targetWidth = kotlin.ranges.RangesKt.coerceAtLeast(sourceWidth / resScale + doublePadding, 1);
        int targetHeight = kotlin.ranges.RangesKt.coerceAtLeast(sourceHeight / resScale + doublePadding, 1);
        int tileIndex = level * 4;
        mipMap.getTileInfo()[tileIndex + 0] = targetWidth;
        mipMap.getTileInfo()[tileIndex + 1] = targetHeight;
        mipMap.getTileInfo()[tileIndex + 2] = canvasPadding;
        mipMap.getTileInfo()[tileIndex + 3] = doublePadding;
        GlFrameBufferTexture texture = (GlFrameBufferTexture) mipMap.getTextures().get(level);
        int filter = GLES20.GL_LINEAR;
        // Single-level maps use trilinear filtering; otherwise the padded last level is
        // nearest-mip and the others are linear.
        if (mipMap.getLevelCount() == 1) {
          GlTexture.setFilter$default(texture, GLES20.GL_LINEAR_MIPMAP_LINEAR, 0, 2, null);
        } else {
          if (maxLevel != 0) {
            filter = GLES20.GL_LINEAR_MIPMAP_NEAREST;
          }

          GlTexture.setFilter$default(texture, filter, 0, 2, null);
        }

        texture = (GlFrameBufferTexture) mipMap.getTextures().get(level);
        texture.setSize(targetWidth, targetHeight);

        // Draw failures are printed, and the finally block unbinds the level texture.
        try {
          texture.bind(true, 0);
          Recyclable recyclable = GlVirtualMipMapTexture.Tile.Companion.obtain();
          GlVirtualMipMapTexture.Tile mipTile = (GlVirtualMipMapTexture.Tile) recyclable;
          mipTile.setWidth(targetWidth);
          mipTile.setHeight(targetHeight);
          int tilePadding = canvasPadding * resScale;
          mipTile.setPaddingLeft(tilePadding);
          mipTile.setPaddingTop(tilePadding);
          mipTile.setPaddingRight(tilePadding);
          mipTile.setPaddingBottom(tilePadding);
          mipTile.setLevel(resScale);
          float insetY = (float) canvasPadding / (float) targetHeight;
          mipTile.setInsetY(insetY);
          float insetX = (float) canvasPadding / (float) targetWidth;
          mipTile.setScaleX(insetX);
          mipTile.setScaleY(insetX);
          mipTile.setInsetX(insetY);
          prg.setTexturePadding(mipTile.getTexturePaddingLeft(), mipTile.getTexturePaddingTop(),
              mipTile.getTexturePaddingRight(), mipTile.getTexturePaddingBottom());
          // First pass: the source map is the image and (0.5, 0.5) is the offset.
          prg.setImage(sourceMipMapOf(this));
          prg.setOffset(0.5F, 0.5F);
          prg.draw();
          Unit tileUnit = Unit.INSTANCE;
          recyclable.recycle();
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          texture.unbind();
        }

        if (nextLevel >= levelCount) {
          break;
        }

        level = nextLevel;
      }
    }

    // Copies the last level's tileInfo into the remaining slots up to 8.
    int fillLevel = mipMap.getLevelCount();
    if (fillLevel < 8) {
      while (true) {
        int nextLevel = fillLevel + 1;
        int targetIndex = fillLevel * 4;
        int lastIndex = (mipMap.getLevelCount() - 1) * 4;
        mipMap.getTileInfo()[targetIndex + 0] = mipMap.getTileInfo()[lastIndex + 0];
        mipMap.getTileInfo()[targetIndex + 1] = mipMap.getTileInfo()[lastIndex + 1];
        mipMap.getTileInfo()[targetIndex + 2] = mipMap.getTileInfo()[lastIndex + 2];
        mipMap.getTileInfo()[targetIndex + 3] = mipMap.getTileInfo()[lastIndex + 3];
        if (nextLevel >= 8) {
          break;
        }

        fillLevel = nextLevel;
      }
    }

    // Second pass into the frame buffer, with zero padding and offset (-0.5, 0.5).
    GlFrameBufferTexture frameBufferTexture = this.getFrameBufferTexture();

    try {
      frameBufferTexture.bind(true, 0);
      prg.setTexturePadding(0.0F, 0.0F, 0.0F, 0.0F);
      prg.setImage(this.getPreStepVirtualMipMapTexture());
      prg.setOffset(-0.5F, 0.5F);
      prg.draw();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      frameBufferTexture.unbind();
    }
  }

  /**
   * Applies a uniform Gaussian blur over the region using only the radius. No focus geometry is
   * sent, which is why doOperation passes no ScaleContext here.
   */
  public final void renderGaussianBlur(float radius, FloatRect regionRect) {
    GlUtils.prepareTexture$default(this
        .getGaussianBlurProgram(), false, GlVirtualMipMapTexture.Type.TEXTURE_CHOICE, this.getSourceVirtualMipMapTexture().getLevelCount(), 1, null);
    GlProgramGaussianBlur prg = this.getGaussianBlurProgram();
    prg.begin();
    // setup receives the requested region, the image rect in scratchRect, and the source map's
    // size.
    prg.setup(regionRect, this.scratchRect, this.getSourceVirtualMipMapTexture().getWidth(), this.getSourceVirtualMipMapTexture().getHeight());
    prg.setSourceSize(this.getSourceVirtualMipMapTexture().getWidth(), this.getSourceVirtualMipMapTexture().getHeight());
    prg.setRadius(radius);
    // The pre-step map copies the source layout and is then drawn level by level, as in the other
    // render methods.
    GlVirtualMipMapTexture mipMap = this.getPreStepVirtualMipMapTexture();
    int sourceWidth = this.getSourceVirtualMipMapTexture().getWidth();
    int sourceHeight = this.getSourceVirtualMipMapTexture().getHeight();
    int tileSize = this.getSourceVirtualMipMapTexture().getTileSize();
    int mipMapLevels = this.getSourceVirtualMipMapTexture().getMipMapLevels();
    mipMap.setTileSize(tileSize);
    mipMap.setMipMapLevels(mipMapLevels);
    mipMap.setLevelCount(kotlin.ranges.RangesKt.coerceAtMost(8, (int) Math.ceil(
        kotlin.math.MathKt.log2(kotlin.ranges.RangesKt.coerceAtLeast(((1 << mipMapLevels) * tileSize + Math.max(sourceWidth, sourceHeight)) / (GlTexture.Companion.getMaxTextureSize() / 2.0), 1.0))) + 1
    ));
    mipMap.setWidth(sourceWidth);
    mipMap.setHeight(sourceHeight);
    // Set when the requested mip-map levels outnumber the texture levels.
    int mipMapMax = mipMapLevels > mipMap.getLevelCount() ? 1 : 0;
    int levelCount = mipMap.getLevelCount();
    if (levelCount > 0) {
      int level = 0;

      while (true) {
        int nextLevel = level + 1;
        int resScale = 1 << level;
        int maxLevel;
        if (mipMapMax != 0 && level == mipMap.getLevelCount() - 1) {
          maxLevel = 1;
        } else {
          maxLevel = 0;
        }

        int canvasPadding;
        if (maxLevel != 0) {
          canvasPadding = (1 << mipMapLevels - level) * tileSize;
        } else {
          canvasPadding = tileSize;
        }

        int doublePadding = canvasPadding * 2;
        // Per-level size: the source divided by resScale, plus double padding, with a minimum of
        // 1.
        int targetWidth = kotlin.ranges.RangesKt.coerceAtLeast(sourceWidth / resScale + doublePadding, 1);
        int targetHeight = kotlin.ranges.RangesKt.coerceAtLeast(sourceHeight / resScale + doublePadding, 1);
        int tileIndex = level * 4;
        mipMap.getTileInfo()[tileIndex + 0] = targetWidth;
        mipMap.getTileInfo()[tileIndex + 1] = targetHeight;
        mipMap.getTileInfo()[tileIndex + 2] = canvasPadding;
        mipMap.getTileInfo()[tileIndex + 3] = doublePadding;
        GlFrameBufferTexture texture = (GlFrameBufferTexture) mipMap.getTextures().get(level);
        int filter = GLES20.GL_LINEAR;
        // Trilinear for a single level; otherwise nearest-mip for the padded last level and linear
        // for the rest.
        if (mipMap.getLevelCount() == 1) {
          GlTexture.setFilter$default(texture, GLES20.GL_LINEAR_MIPMAP_LINEAR, 0, 2, null);
        } else {
          if (maxLevel != 0) {
            filter = GLES20.GL_LINEAR_MIPMAP_NEAREST;
          }

          GlTexture.setFilter$default(texture, filter, 0, 2, null);
        }

        texture = (GlFrameBufferTexture) mipMap.getTextures().get(level);
        texture.setSize(targetWidth, targetHeight);

        // An Exception from drawing a level is printed, and the level texture is always unbound.
        try {
          texture.bind(true, 0);
          Recyclable recyclable = GlVirtualMipMapTexture.Tile.Companion.obtain();
          GlVirtualMipMapTexture.Tile mipTile = (GlVirtualMipMapTexture.Tile) recyclable;
          mipTile.setWidth(targetWidth);
          mipTile.setHeight(targetHeight);
          int tilePadding = canvasPadding * resScale;
          mipTile.setPaddingLeft(tilePadding);
          mipTile.setPaddingTop(tilePadding);
          mipTile.setPaddingRight(tilePadding);
          mipTile.setPaddingBottom(tilePadding);
          mipTile.setLevel(resScale);
          float insetY = (float) canvasPadding / (float) targetHeight;
          mipTile.setInsetY(insetY);
          float insetX = (float) canvasPadding / (float) targetWidth;
          mipTile.setScaleX(insetX);
          mipTile.setScaleY(insetX);
          mipTile.setInsetX(insetY);
          prg.setTexturePadding(mipTile.getTexturePaddingLeft(), mipTile.getTexturePaddingTop(),
              mipTile.getTexturePaddingRight(), mipTile.getTexturePaddingBottom());
          // First pass reads the source map with offset (0.5, 0.5).
          prg.setOffset(0.5F, 0.5F);
          prg.setImage(sourceMipMapOf(this));
          prg.draw();
          Unit tileUnit = Unit.INSTANCE;
          recyclable.recycle();
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          texture.unbind();
        }

        if (nextLevel >= levelCount) {
          break;
        }

        level = nextLevel;
      }
    }

    // Fills the tileInfo slots up to 8 with the last level's values.
    int fillLevel = mipMap.getLevelCount();
    if (fillLevel < 8) {
      while (true) {
        int nextLevel = fillLevel + 1;
        int targetIndex = fillLevel * 4;
        int lastIndex = (mipMap.getLevelCount() - 1) * 4;
        mipMap.getTileInfo()[targetIndex + 0] = mipMap.getTileInfo()[lastIndex + 0];
        mipMap.getTileInfo()[targetIndex + 1] = mipMap.getTileInfo()[lastIndex + 1];
        mipMap.getTileInfo()[targetIndex + 2] = mipMap.getTileInfo()[lastIndex + 2];
        mipMap.getTileInfo()[targetIndex + 3] = mipMap.getTileInfo()[lastIndex + 3];
        if (nextLevel >= 8) {
          break;
        }

        fillLevel = nextLevel;
      }
    }

    // Second pass draws the pre-step map into the frame buffer with zero padding and offset (-0.5,
    // 0.5).
    GlFrameBufferTexture frameBufferTexture = this.getFrameBufferTexture();

    try {
      frameBufferTexture.bind(true, 0);
      prg.setTexturePadding(0.0F, 0.0F, 0.0F, 0.0F);
      prg.setImage(this.getPreStepVirtualMipMapTexture());
      prg.setOffset(-0.5F, 0.5F);
      prg.draw();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      frameBufferTexture.unbind();
    }
  }

  /**
   * Fills the source mip map with padded, downscaled renders of the requested region, one per
   * texture level, and sizes the frame buffer to match. It expects scratchRect to already hold the
   * image rect, and returns the source map that the render methods read.
   */
  public final GlVirtualMipMapTexture updateSourceMipMap(RenderRequest request) {
    RequestBuilder requestScope = RequestBuilder.createFrom(request);
    // The mip-map depth follows the blur's reach: the smaller image side divided by the request
    // scale and by 20, then by a tile factor of 5. A 1500-pixel side at scale 1 gives 75 / 5 = 15,
    // and ceil(log2 15) = 4 levels.
    float sourceOverSizeFactor = Math.min(this.scratchRect.getWidth(), this.scratchRect.getHeight()) / request.getScale() / 20;
    float maxTileOverSizeFactor = 5;
    int blurMipMapCount = (int) (float) Math.ceil(kotlin.math.MathKt.log2(sourceOverSizeFactor / maxTileOverSizeFactor));
    // The scale is reset to 1 here; the region-to-pixel ratio set below replaces it.
    this.getSourceVirtualMipMapTexture().setScaleX(1.0F);
    this.getSourceVirtualMipMapTexture().setScaleY(1.0F);
    GlVirtualMipMapTexture mipMap = this.getSourceVirtualMipMapTexture();
    int sourceWidth = request.getWidth();
    int sourceHeight = request.getHeight();
    FloatRect sourceRegion = request.getRegion();
    int tileSize = 5;
    int mipMapLevels = blurMipMapCount;
    // Preview renders use a single mip-map level and, through the next check, no tile padding, so
    // each level is the unpadded source size divided by its resScale.
    if (request.isPreviewMode()) {
      mipMapLevels = 1;
    }

    if (request.isPreviewMode()) {
      tileSize = 0;
    }

    mipMap.setTileSize(tileSize);
    mipMap.setMipMapLevels(mipMapLevels);
    // Same level-count rule as in the render methods, which reproduce this count for the pre-step
    // map.
    mipMap.setLevelCount(kotlin.ranges.RangesKt.coerceAtMost(8, (int) Math.ceil(
        kotlin.math.MathKt.log2(kotlin.ranges.RangesKt.coerceAtLeast(((1 << mipMapLevels) * tileSize + Math.max(sourceWidth, sourceHeight)) / (GlTexture.Companion.getMaxTextureSize() / 2.0), 1.0))) + 1
    ));
    mipMap.setWidth(sourceWidth);
    mipMap.setHeight(sourceHeight);
    // Set when the requested mip-map levels outnumber the texture levels; the last level then
    // receives the larger padding.
    int mipMapMax = mipMapLevels > mipMap.getLevelCount() ? 1 : 0;
    // The scale converts pixels to region units. A 2000-unit region rendered 1000 pixels wide
    // gives 2.0, so 5 padding pixels become a margin of 10.
    mipMap.setScaleX(sourceRegion.width() / sourceWidth);
    mipMap.setScaleY(sourceRegion.height() / sourceHeight);
    int mipMapCount = mipMap.getLevelCount();
    if (mipMapCount > 0) {
      int level = 0;

      while (true) {
        int nextLevel = level + 1;
        int resScale = 1 << level;
        int isMaxLevel;
        if (mipMapMax != 0 && level == mipMap.getLevelCount() - 1) {
          isMaxLevel = 1;
        } else {
          isMaxLevel = 0;
        }

        int canvasPadding;
        if (isMaxLevel != 0) {
          canvasPadding = (1 << mipMapLevels - level) * tileSize;
        } else {
          canvasPadding = tileSize;
        }

        int doublePadding = canvasPadding * 2;
        // Uses the same per-level size rule as the render methods, so the tileInfo here and in the
        // pre-step map agree.
        int targetWidth = kotlin.ranges.RangesKt.coerceAtLeast(sourceWidth / resScale + doublePadding, 1);
        int targetHeight = kotlin.ranges.RangesKt.coerceAtLeast(sourceHeight / resScale + doublePadding, 1);
        int tileIndex = level * 4;
        mipMap.getTileInfo()[tileIndex + 0] = targetWidth;
        mipMap.getTileInfo()[tileIndex + 1] = targetHeight;
        mipMap.getTileInfo()[tileIndex + 2] = canvasPadding;
        mipMap.getTileInfo()[tileIndex + 3] = doublePadding;
        GlFrameBufferTexture texture = (GlFrameBufferTexture) mipMap.getTextures().get(level);
        int filter = GLES20.GL_LINEAR;
        // Trilinear for a single level; otherwise nearest-mip for the padded last level and linear
        // for the rest.
        if (mipMap.getLevelCount() == 1) {
          GlTexture.setFilter$default(texture, GLES20.GL_LINEAR_MIPMAP_LINEAR, 0, 2, null);
        } else {
          if (isMaxLevel != 0) {
            filter = GLES20.GL_LINEAR_MIPMAP_NEAREST;
          }

          GlTexture.setFilter$default(texture, filter, 0, 2, null);
        }

        Unit filterUnit = Unit.INSTANCE;
        texture = (GlFrameBufferTexture) mipMap.getTextures().get(level);
        texture.setSize(targetWidth, targetHeight);

        try {
          texture.bind(true, 0);
          Recyclable recyclable = GlVirtualMipMapTexture.Tile.Companion.obtain();
          GlVirtualMipMapTexture.Tile mipTile = (GlVirtualMipMapTexture.Tile) recyclable;
          mipTile.setWidth(targetWidth);
          mipTile.setHeight(targetHeight);
          int tilePadding = canvasPadding * resScale;
          mipTile.setPaddingLeft(tilePadding);
          mipTile.setPaddingTop(tilePadding);
          mipTile.setPaddingRight(tilePadding);
          mipTile.setPaddingBottom(tilePadding);
          mipTile.setLevel(resScale);
          float insetY = (float) canvasPadding / (float) targetHeight;
          mipTile.setInsetY(insetY);
          float insetX = (float) canvasPadding / (float) targetWidth;
          mipTile.setScaleX(insetX);
          mipTile.setScaleY(insetX);
          mipTile.setInsetX(insetY);
          // the tile covers the source region grown by its padding
          FloatRect tileRegion = mipTile.getRegion();
          tileRegion.copyFrom(sourceRegion);
          // The tile's pixel padding is multiplied by the map's region-per-pixel ratio before
          // being added as margins.
          tileRegion.addMargin(mipTile.getLeft() * mipMap.getScaleX(), mipTile.getTop() * mipMap.getScaleY(),
              mipTile.getRight() * mipMap.getScaleX(), mipTile.getBottom() * mipMap.getScaleY());
          // Each level is requested from the preceding operation at the tile's region and scale,
          // through the builder that stays open until every level is done.
          GlTexture glTexture = requestSourceAsTexture(requestScope
              .withRegion(mipTile.getRegion()).withScale(mipTile.getScale()));
          Renderer renderer = mipMap.getRenderer();
          TextureSettings settings = mipMap.getSettings();
          // The settings are applied to the renderer before the source texture is assigned; render
          // and finish then run while the level texture is bound.
          renderer.apply(settings);
          settings.setSourceTexture(glTexture);
          renderer.render();
          renderer.finish();
          recyclable.recycle();
        } catch (Exception e) {
          // An Exception for one level is printed, and the loop still continues after the finally
          // block unbinds the texture.
          e.printStackTrace();
        } finally {
          texture.unbind();
        }

        if (nextLevel >= mipMapCount) {
          break;
        }

        level = nextLevel;
      }
    }

    // Slots from the level count up to 8 repeat the last level's tileInfo values.
    int fillLevel = mipMap.getLevelCount();
    if (fillLevel < 8) {
      while (true) {
        int nextLevel = fillLevel + 1;
        int targetIndex = fillLevel * 4;
        int lastIndex = (mipMap.getLevelCount() - 1) * 4;
        mipMap.getTileInfo()[targetIndex + 0] = mipMap.getTileInfo()[lastIndex + 0];
        mipMap.getTileInfo()[targetIndex + 1] = mipMap.getTileInfo()[lastIndex + 1];
        mipMap.getTileInfo()[targetIndex + 2] = mipMap.getTileInfo()[lastIndex + 2];
        mipMap.getTileInfo()[targetIndex + 3] = mipMap.getTileInfo()[lastIndex + 3];
        if (nextLevel >= 8) {
          break;
        }

        fillLevel = nextLevel;
      }
    }

    // The builder is closed only after every level has been requested through it.
    requestScope.close();
    GlFrameBufferTexture frameBufferTexture = this.getFrameBufferTexture();
    // The frame buffer takes the request's width and height, and the render methods' second pass
    // draws into it at that size.
    frameBufferTexture.setSize(this.getSourceVirtualMipMapTexture().getWidth(), this.getSourceVirtualMipMapTexture().getHeight());
    return this.getSourceVirtualMipMapTexture();
  }

  /**
   * Reports the fixed memoryFactor of 2.0.
   */
  @Override
  public float getEstimatedMemoryConsumptionFactor() {
    return this.memoryFactor;
  }

  /**
   * Lazily resolved editor show state; doOperation reads its image rect.
   */
  public final EditorShowState getShowState() {
    return (EditorShowState) this.showState$delegate.getValue();
  }

  public final FocusSettings getFocusSettings() {
    return (FocusSettings) this.focusSettings$delegate.getValue();
  }

  /**
   * Each SetupInit getter passes its delegates entry: index 6 here, 3 for Gaussian, 1 for linear,
   * 2 for mirrored, 5 for pre-step, 0 for radial and 4 for source.
   */
  public final GlFrameBufferTexture getFrameBufferTexture() {
    return (GlFrameBufferTexture) this.frameBufferTexture$delegate.getValue(this, delegates[6]);
  }

  public final GlProgramGaussianBlur getGaussianBlurProgram() {
    return (GlProgramGaussianBlur) this.gaussianBlurProgram$delegate.getValue(this, delegates[3]);
  }

  public final GlProgramLinearBlur getLinearBlurProgram() {
    return (GlProgramLinearBlur) this.linearBlurProgram$delegate.getValue(this, delegates[1]);
  }

  public final GlProgramMirroredBlur getMirroredBlurProgram() {
    return (GlProgramMirroredBlur) this.mirroredBlurProgram$delegate.getValue(this, delegates[2]);
  }

  public final GlVirtualMipMapTexture getPreStepVirtualMipMapTexture() {
    return (GlVirtualMipMapTexture) this.preStepVirtualMipMapTexture$delegate.getValue(this, delegates[5]);
  }

  public final GlProgramRadialBlur getRadialBlurProgram() {
    return (GlProgramRadialBlur) this.radialBlurProgram$delegate.getValue(this, delegates[0]);
  }

  /**
   * The source map that every render method reads for size, tile layout and first-pass image.
   */
  public final GlVirtualMipMapTexture getSourceVirtualMipMapTexture() {
    return (GlVirtualMipMapTexture) this.sourceVirtualMipMapTexture$delegate.getValue(this, delegates[4]);
  }

  /**
   * Lazily resolved transform settings; doOperation uses only their crop transformation.
   */
  public final TransformSettings getTransformSettings() {
    return (TransformSettings) this.transformSettings$delegate.getValue();
  }
}
