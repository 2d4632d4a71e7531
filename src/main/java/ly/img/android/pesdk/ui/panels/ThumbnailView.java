/*
 * Draws the current preview texture into a texture view after clearing it to opaque black, and
 * keeps redrawing for as long as the view is attached. The rectangle and its shader program come
 * from SetupInit holders built from the two factory singletons, and they are read through the
 * property references in the array. Each call to onRenderUpdate binds the shape to the program,
 * draws it, and then posts the next update request.
 */
package ly.img.android.pesdk.ui.panels;

import android.content.Context;
import android.opengl.GLES20;
import android.util.AttributeSet;

import ly.img.android.opengl.canvas.GlRect;
import ly.img.android.opengl.canvas.GlShape;

import ui.view.ManagedTextureView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation;

import ly.img.android.opengl.programs.GlProgramShapeDraw;

import ly.img.android.opengl.textures.GlTexture;

public class ThumbnailView extends ManagedTextureView {

  /**
   * Index 0 is the shape and index 1 is the program, and getShape and getShapeDrawProgram depend
   * on that order.
   */
  public static final KProperty<Object>[] properties = new KProperty[] {Reflection.property1(
      new PropertyReference1Impl(ThumbnailView.class, "shape",
      "getShape()Lly/img/android/opengl/canvas/GlRect;", 0)), Reflection.property1(
      new PropertyReference1Impl(ThumbnailView.class, "shapeDrawProgram",
      "getShapeDrawProgram()Lly/img/android/opengl/programs/GlProgramShapeDraw;", 0))};

  public final ManagedTextureView.SetupInit<GlRect> shapeHolder = this.new SetupInit<>(ShapeFactory.INSTANCE);

  public final ManagedTextureView.SetupInit<GlProgramShapeDraw> shapeDrawProgramHolder = this.new SetupInit<>(ShapeDrawProgramFactory.INSTANCE);

  public ThumbnailView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private final GlRect getShape() {
    return shapeHolder.getValue(this, properties[0]);
  }

  private final GlProgramShapeDraw getShapeDrawProgram() {
    return shapeDrawProgramHolder.getValue(this, properties[1]);
  }

  /**
   * There is nothing to set up before rendering, so the view always reports that it is ready.
   */
  @Override
  public boolean prepare() {
    return true;
  }

  @Override
  public void onRenderUpdate() {
    GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

    // The preview texture can be null, and then the frame shows only the black clear.
    final GlTexture texture = RoxLoadOperation.Companion.getPreviewTexture();
    if (texture != null) {
      // The external flag is set on the program before the shape enables it with this texture.
      getShapeDrawProgram().setExternalTexture(texture.isExternalTexture());
      final GlRect shape = getShape();
      final GlProgramShapeDraw shapeDrawProgram = getShapeDrawProgram();
      shape.enable(shapeDrawProgram);
      shapeDrawProgram.setTexture(texture);
      // Draw only between enable and disable, because the shape has to be bound to the program
      // first.
      shape.draw();
      shape.disable();
    }

    // Keep redrawing while the view is attached.
    if(isAttached()) {
      final ThumbnailView thumbnailView = this;
      // The post defers the next request to the view's message queue, so it does not recurse
      // inside this render call.
      post(() -> postRedraw(thumbnailView));
    }
  }

  public static final void postRedraw(ThumbnailView thumbnailView) {
    thumbnailView.requestUpdate();
  }

  public static final class ShapeFactory extends Lambda<GlRect> implements Function0<GlRect> {

    public static final ThumbnailView.ShapeFactory INSTANCE;

    static {
      INSTANCE = new ShapeFactory();
    }

    @Override
    public final GlRect invoke() {
      // Each call builds a new rectangle, and the holder it is handed to decides how often that
      // happens.
      return new GlRect(GlShape.DEFAULT_SHAPE, true);
    }

    public ShapeFactory() {
      super(0);
    }
  }

  public static final class ShapeDrawProgramFactory extends Lambda<GlProgramShapeDraw> implements Function0<GlProgramShapeDraw> {

    public static final ThumbnailView.ShapeDrawProgramFactory INSTANCE;

    static {
      INSTANCE = new ShapeDrawProgramFactory();
    }

    @Override
    public final GlProgramShapeDraw invoke() {
      return new GlProgramShapeDraw();
    }

    public ShapeDrawProgramFactory() {
      super(0);
    }
  }
}
