/*
 * Render operation that feeds the editor source into the pipeline. It either returns a source
 * texture that already matches the request or renders the requested region of a tile texture.
 * glSetup must run first: it creates the tile texture and a square preview texture kept in a
 * static slot shared by all instances, then loads the source once the load state knows it.
 * updateSourceTexture chooses the image by source type and skips a URI already loaded. doOperation
 * serves each request and, in preview mode, also draws a square crop into the shared preview
 * texture.
 */
package ly.img.android.pesdk.backend.operator.rox;

import android.net.Uri;
import android.opengl.GLES30;

import ly.img.android.opengl.canvas.GlShared;

import ly.img.android.pesdk.backend.model.chunk.FloatRect;

import render.dirtyflags.RoxOperation;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.math.MathKt;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.EditorSaveState;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;

import rendering.RenderRequest;

import resources.R;

import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.opengl.textures.GlTileTexture;

/**
 * Loads the editor source into a tile texture and keeps a shared preview texture up to date.
 */
public class RoxLoadOperation extends RoxGlOperation {

  /**
   * Property metadata for previewShape, kept in the same form as the Companion's
   * previewProperties.
   */
  public static final KProperty<?>[] delegatedProperties = {
      Reflection.property1(new PropertyReference1Impl(RoxLoadOperation.class, "previewShape",
          "getPreviewShape()Lly/img/android/opengl/canvas/GlRect;", 0))
  };
  public static final Companion Companion = new Companion(null);
  /**
   * Static, so one preview texture slot is shared by every instance. The slot starts from
   * NullPreviewTextureFactory, so readers must handle null until glSetup sets a texture.
   */
  public static final GlShared.Delegate<GlFrameBufferTexture> previewTextureState = new GlShared.Delegate<>(NullPreviewTextureFactory.INSTANCE);
  /**
   * All three state lookups are lazy and go through this operation's state handler on first getter
   * call.
   */
  public final Lazy loadStateDelegate = LazyKt.lazy(new LoadStateHandlerProvider(this));
  public final Lazy saveStateDelegate = LazyKt.lazy(new SaveStateHandlerProvider(this));
  public final Lazy loadSettingsDelegate = LazyKt.lazy(new LoadSettingsHandlerProvider(this));
  public final float memoryConsumptionFactor = 1.0f;
  public final RoxOperation.SetupInit bufferDelegate = new RoxOperation.SetupInit<>(DefaultBufferFactory.INSTANCE);
  /**
   * True at start and after each source change. The first successful tile render clears it and
   * calls onSourcePreloaded, so that call happens once per loaded source.
   */
  public boolean needsStateUpdate = true;
  /**
   * When true, non-preview requests on the tile path are not flagged incomplete up front.
   */
  public boolean isImageSource;
  /**
   * Created in glSetup; doOperation uses it without a null check, so glSetup must have run before
   * any render that reaches the tile path.
   */
  public GlTileTexture sourceTileTexture;
  public boolean needsReset;
  public boolean sourceTextureRendered;
  /**
   * Compared in updateSourceTexture to skip reloading; onRelease sets it to null so the same URI
   * loads again afterwards.
   */
  public Uri lastLoadedUri;

  public RoxLoadOperation() {
  }

  public static final GlShared.Delegate getPreviewTextureDelegate() {
    return previewTextureState;
  }

  /**
   * Static route to the save state, used by the tile texture's change listener in glSetup.
   */
  public static final EditorSaveState getSaveState2(RoxLoadOperation operation) {
    return operation.getSaveState();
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
    // Fast path: when the request can be served straight from a source texture, that texture is
    // returned without touching the tile texture.
    GlTexture sourceTexture = sourceTextureAsRequestedOrNull(requested);

    if (sourceTexture != null) {
      sourceTextureRendered = true;

      if (requested.isPreviewMode()) {
        GlFrameBufferTexture previewTexture = Companion.getPreviewTexture();
        if (previewTexture != null) {
          // For a 1920×1080 request the region starts at 0,0 with that size, and previewSize
          // becomes 1080.
          FloatRect region = FloatRect.obtainFromBounds(0, 0, requested.getWidth(), requested.getHeight());

          float previewSize = Math.min(region.getWidth(), region.getHeight());
          // Both arguments are equal, so the region is given a square shape before the copy into
          // the preview texture.
          region.setAspect(previewSize, previewSize, null);

          GlFrameBufferTexture.copyFrom$default(previewTexture, sourceTexture, region, requested.getWidth(), requested.getHeight(), 0, false, 0, 112, null);
          // The region came from a pool via obtainFromBounds and goes back to it here; it must not
          // be used after this.
          region.recycle();
        }
      }
      return sourceTexture;
    }

    // Non-preview renders of a non-image source are flagged incomplete even if the tile render
    // below succeeds.
    if (!requested.isPreviewMode() && !isImageSource) {
      flagAsIncomplete();
    }

    // Runs only on the first tile-path render after a direct-source pass. It recomputes
    // isImageSource from the tile texture having a source and the load state reporting IMAGE.
    if (sourceTextureRendered) {
      sourceTextureRendered = false;
      isImageSource = sourceTileTexture.hasSource() && getLoadState().getSourceType() == LoadState.SourceType.IMAGE;
    }

    // Only non-preview renders load a missing source; preview renders draw whatever the tile
    // texture already holds.
    if (!requested.isPreviewMode()) {
      if (!sourceTileTexture.hasSource()) {
        updateSourceTexture();
      }
    } else if (needsReset) {
      needsReset = false;
    }

    GlFrameBufferTexture renderTarget = GlFrameBufferTexture.Companion
        .obtain(
            requested.getWidth(),
            requested.getHeight()
        );
    GlTexture.setFilter$default(renderTarget, GLES30.GL_LINEAR, 0, 2, null);

    // The third argument is true only for non-preview requests. A failed render marks the result
    // incomplete, and notification happens only after a successful render.
    if (!sourceTileTexture.render(requested.getRegion(), renderTarget, !requested.isPreviewMode())) {
      flagAsIncomplete();
    } else if (needsStateUpdate) {
      needsStateUpdate = false;
      getLoadState().onSourcePreloaded();
    }

    if (requested.isPreviewMode()) {
      GlFrameBufferTexture previewTexture = Companion.getPreviewTexture();
      if (previewTexture != null) {
        // Uses the requested region, not the whole frame. A 400×300 region yields previewSize 300
        // and a square crop.
        FloatRect region = FloatRect.obtain(requested.getRegion());
        float previewSize = Math.min(region.getWidth(), region.getHeight());
        region.setAspect(previewSize, previewSize, null);

        sourceTileTexture.render(
            region,
            previewTexture,
            false
        );
        region.recycle();
      }
    }

    // setCanCache(true) is set only for image sources in updateSourceTexture; otherwise the result
    // is flagged dirty after each render.
    if (!getCanCache()) {
      flagAsDirty();
    }

    return renderTarget;
  }

  /**
   * Loads the current source into the tile texture if it differs from the last loaded one.
   */
  public void updateSourceTexture() {
    // Null before the first glSetup, so calls made earlier do nothing.
    if (sourceTileTexture == null) {
      return;
    }

    Uri currentSource = getLoadSettings().getSource();
    // areEqual also treats two nulls as equal, so an unset source is not reloaded repeatedly.
    if (Intrinsics.areEqual(lastLoadedUri, currentSource)) {
      return;
    }

    switch (getLoadState().getSourceType()) {
      case BROKEN:
        // A broken source gets a placeholder drawable, and isImageSource keeps its previous value.
        sourceTileTexture.setImageSource(ImageSource.create(R.drawable.imgly_broken_or_missing_file), false);
        break;
      // Video leaves the tile texture without a new image; only the flag changes.
      case VIDEO:
        isImageSource = false;
        break;
      default:
        isImageSource = true;
        sourceTileTexture.setImageSource(
            ImageSource.create(getLoadSettings().getSource()),
            getSaveState().isExporting()
        );
        setCanCache(true);
        break;
    }

    // Recorded for every branch, so a broken or video URI is not processed again until the source
    // URI changes.
    lastLoadedUri = currentSource;
    needsStateUpdate = true;
  }

  public final LoadState getLoadState() {
    return (LoadState) loadStateDelegate.getValue();
  }

  public final EditorSaveState getSaveState() {
    return (EditorSaveState) saveStateDelegate.getValue();
  }

  public final LoadSettings getLoadSettings() {
    return (LoadSettings) loadSettingsDelegate.getValue();
  }

  /**
   * Tries to load the current source
   */
  @Override
  public boolean glSetup() {
    boolean needFlush = false;

    // Only the first setup builds the tile texture and preview texture; later calls only reload
    // the source.
    if (sourceTileTexture == null) {
      GlTileTexture tileTexture = new GlTileTexture();
      tileTexture.setOnChangeListener(() -> {
        // Changes to the tile texture trigger a re-render, except during export.
        if (!getSaveState2(RoxLoadOperation.this).isExporting()) {
          RoxLoadOperation.this.flagAsDirty();
        }
        return Unit.INSTANCE;
      });
      sourceTileTexture = tileTexture;

      // Set preview texture
      GlFrameBufferTexture previewTexture = new GlFrameBufferTexture(
          MathKt.roundToInt(getUiDensity() * 72),
          MathKt.roundToInt(72 * getUiDensity())
      );
      GlTexture.setFilter$default(previewTexture, GLES30.GL_LINEAR, 0, 2, null);
      // Replaces any preview texture set by another instance, because the slot is static.
      Companion.setPreviewTexture(previewTexture);
    }

    // Returns true only when the source is known and a load was attempted.
    if (getLoadState().isSourceKnown()) {
      updateSourceTexture();
      needFlush = true;
    }

    return needFlush;
  }

  @Override
  public void onRelease() {
    super.onRelease();
    // Set here and cleared by the next preview render.
    needsReset = true;
    lastLoadedUri = null;
  }

  /**
   * Holder to store the preview texture globally.
   */
  public static final class Companion {

    /**
     * Property metadata passed to the shared delegate on every get and set of previewTexture.
     */
    public static final KProperty<?>[] previewProperties = {
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(Companion.class, "previewTexture",
            "getPreviewTexture()Lly/img/android/opengl/textures/GlFrameBufferTexture;", 0))
    };

    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final GlFrameBufferTexture getPreviewTexture() {
      return (GlFrameBufferTexture) RoxLoadOperation.getPreviewTextureDelegate().getValue(this, previewProperties[0]);
    }

    public final void setPreviewTexture(GlFrameBufferTexture previewTexture) {
      RoxLoadOperation.getPreviewTextureDelegate().setValue(this, previewProperties[0], previewTexture);
    }
  }
}
