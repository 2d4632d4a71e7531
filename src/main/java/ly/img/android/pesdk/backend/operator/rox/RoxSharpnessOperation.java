/*
 * Render operation that sharpens its input texture by the sharpness in ColorAdjustmentSettings. It
 * requests the source texture and returns it unchanged when there is none or sharpness is zero.
 * Otherwise it draws through a sharpness program into a frame-buffer texture sized to the source.
 * The program and texture come from factories through SetupInit delegates, and the settings are
 * fetched lazily.
 */
package ly.img.android.pesdk.backend.operator.rox;

import render.dirtyflags.RoxOperation;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;

import ly.img.android.pesdk.backend.opengl.programs.GlProgramSharpness;

import rendering.RenderRequest;
import rendering.RequestBuilder;

import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;

/**
 * Applies the sharpness of the color adjustment settings to the source.
 */
public final class RoxSharpnessOperation extends RoxGlOperation {

  /**
   * Order matters: the program getter reads index 0 and the texture getter reads index 1.
   */
  public static final KProperty<?>[] delegates = {
      Reflection.property1(new PropertyReference1Impl(RoxSharpnessOperation.class, "sharpnessProgram", "getSharpnessProgram()Lly/img/android/pesdk/backend/opengl/programs/GlProgramSharpness;", 0)),
      Reflection.property1(new PropertyReference1Impl(RoxSharpnessOperation.class, "frameBufferTexture", "getFrameBufferTexture()Lly/img/android/opengl/textures/GlFrameBufferTexture;", 0)),
  };

  public final Lazy colorAdjustmentSettings = LazyKt.lazy(new ColorAdjustmentSettingsHandlerProvider(this));
  public final float memoryConsumptionFactor = 1.0f;
  /**
   * Program and output texture are built by their factories; each getter reads through these
   * delegates.
   */
  public final RoxOperation.SetupInit sharpnessProgram = new RoxOperation.SetupInit<>(SharpnessProgramFactory.INSTANCE);
  public final RoxOperation.SetupInit frameBufferTexture = new RoxOperation.SetupInit<>(FrameBufferTextureFactory.INSTANCE);

  public RoxSharpnessOperation() {
  }

  public static final ColorAdjustmentSettings getColorAdjustmentSettings2(RoxSharpnessOperation operation) {
    return operation.getColorAdjustmentSettings();
  }

  public static final GlProgramSharpness getSharpnessProgramOf(RoxSharpnessOperation operation) {
    return operation.getSharpnessProgram();
  }

  /**
   * Denotes how much used memory is needed in relation to the source image
   */
  @Override
  public float getEstimatedMemoryConsumptionFactor() {
    return memoryConsumptionFactor;
  }

  @Override
  public GlTexture doOperation(RenderRequest requested) {
    // The builder is closed as soon as the source texture is returned, before any drawing.
    RequestBuilder request = RequestBuilder.createFrom(requested);
    GlTexture sourceSharpnessProgram = requestSourceAsTexture(
        request
    );
    request.close();

    // Zero sharpness passes the source through with no GPU work; a null source is passed on as
    // null.
    if (sourceSharpnessProgram == null || getColorAdjustmentSettings().getSharpness() == 0.0f) {
      return sourceSharpnessProgram;
    }

    GlFrameBufferTexture outputTexture = getFrameBufferTexture();

    // Keeps the output the same size as the input before binding it as the render target.
    outputTexture.adjustSizeTo(sourceSharpnessProgram);

    // unbind sits in finally, so recording always ends. Errors are only printed, and the
    // output texture is still returned.
    try {
      outputTexture.bind(true, 0);

      GlProgramSharpness program = getSharpnessProgram();
      program.use();
      program.setImage(sourceSharpnessProgram);
      // One texel in normalized coordinates, from the request size: 1000×500 gives 0.001 and
      // 0.002.
      program.setTexelSize(
          1.0f / requested.getWidth(),
          1.0f / requested.getHeight()
      );
      program.setSharpness(getColorAdjustmentSettings().getSharpness());
      program.draw();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      outputTexture.unbind();
    }
    // The same texture drawn above, read again through its delegate.
    return getFrameBufferTexture();

  }

  public final ColorAdjustmentSettings getColorAdjustmentSettings() {
    return (ColorAdjustmentSettings) colorAdjustmentSettings.getValue();
  }

  @Override
  public void flagAsDirty() {
    super.flagAsDirty();
  }

  public final GlProgramSharpness getSharpnessProgram() {
    return (GlProgramSharpness) sharpnessProgram.getValue(this, delegates[0]);
  }

  public final GlFrameBufferTexture getFrameBufferTexture() {
    return (GlFrameBufferTexture) frameBufferTexture.getValue(this, delegates[1]);
  }
}
