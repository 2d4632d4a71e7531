/*
 * Composites the drawable GL layers of the layer list over the source. The source is first copied
 * into the result frame buffer, then each layer whose setup succeeds draws into it in list order.
 * A layer that asks for a backdrop gets a fresh copy of the buffer as it stands. Layers that were
 * set up are remembered so their GL objects are released with the operation. An interrupt stops
 * the drawing and marks the result as not final.
 */
package ly.img.android.pesdk.backend.operator.rox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import controller.ImageRectController;

import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.pesdk.backend.layer.base.GlLayerBase;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;

import render.dirtyflags.RoxOperation;

import rendering.RenderRequest;
import rendering.RequestBuilder;

/**
 * Render step that draws the GL layers of the {@link LayerListSettings} (frames, overlays,
 * stickers and the like), in list order, on top of the source. Without a layer to draw the source
 * passes through unchanged.
 */
public class RoxLayerCombineOperation extends RoxGlOperation {

    private final RoxOperation.SetupInit<GlFrameBufferTexture> frameBufferTexture =
            new RoxOperation.SetupInit<>(FrameBufferTextureFactory.INSTANCE);
    private final RoxOperation.SetupInit<GlFrameBufferTexture> backdropTexture =
            new RoxOperation.SetupInit<>(FrameBufferTextureFactory.INSTANCE);
    /**
     * Weak keys let layers that leave the list be collected; onRelease only reaches layers that
     * are still alive.
     */
    private final Set<GlLayerBase> setUpLayers = Collections.newSetFromMap(new WeakHashMap<>());
    private LayerListSettings layerListSettings;

    public final LayerListSettings getLayerListSettings() {
        if (layerListSettings == null) {
            // Looked up once on first use and then cached, so a state handler must be bound by the
            // first call.
            layerListSettings = getStateHandler().getStateModel(LayerListSettings.class);
        }
        return layerListSettings;
    }

    public final GlFrameBufferTexture getFrameBufferTexture() {
        return frameBufferTexture.getValueGet();
    }

    public final GlFrameBufferTexture getBackdropTexture() {
        return backdropTexture.getValueGet();
    }

    /**
     * The result and, for blending layers, a copy of it as backdrop.
     */
    @Override
    public float getEstimatedMemoryConsumptionFactor() {
        return 2.0f;
    }

    /**
     * @return the GL layers of the layer list that draw now, bottom first.
     */
    public final List<GlLayerBase> getDrawableLayers() {
        LayerListSettings settings = getLayerListSettings();
        List<GlLayerBase> layers = new ArrayList<>();
        // The read lock keeps the list from changing while it is walked, and unlocking in finally
        // holds even when a listener call throws.
        settings.lockRead();
        try {
            for (AbsLayerSettings layerSettings : settings.getLayerList()) {
                ImageRectController listener = layerSettings.getOrCreateListener();
                // Only listeners that are GL layers and want to draw now are kept; other listener
                // types are skipped.
                if (listener instanceof GlLayerBase && ((GlLayerBase) listener).shouldDrawLayer()) {
                    layers.add((GlLayerBase) listener);
                }
            }
        } finally {
            settings.unlockRead();
        }
        return layers;
    }

    @Override
    public GlTexture doOperation(RenderRequest requested) {
        RequestBuilder sourceRequest = RequestBuilder.createFrom(requested);
        GlTexture sourceTexture = requestSourceAsTexture(sourceRequest);
        sourceRequest.close();

        List<GlLayerBase> layers = getDrawableLayers();
        // With no source or no layer, the source is returned as is and no frame buffer is written.
        if (sourceTexture == null || layers.isEmpty()) {
            return sourceTexture;
        }

        GlFrameBufferTexture frameBuffer = getFrameBufferTexture();
        // Copies the source into the result buffer so the layers draw on top of it.
        GlFrameBufferTexture.renderTexture$default(frameBuffer, sourceTexture, 0, 0, 6, null);

        for (GlLayerBase layer : layers) {
            // A layer whose setup is not yet complete is skipped for this draw only.
            if (!layer.setupIfNeeded()) {
                continue;
            }
            setUpLayers.add(layer);
            GlTexture backdrop = null;
            if (layer.needsBackdrop()) {
                backdrop = getBackdropTexture();
                // The backdrop is refreshed before each layer that needs it, so it holds
                // everything drawn so far; for example, the third layer sees the source plus the
                // first two layers.
                GlFrameBufferTexture.renderTexture$default(getBackdropTexture(), frameBuffer, 0, 0, 6, null);
            }
            try {
                frameBuffer.bind(false, 0);
                if (backdrop != null) {
                    layer.onDrawLayer(requested, backdrop);
                } else {
                    layer.onDrawLayer(requested);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                flagAsIncomplete();
                break;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                frameBuffer.unbind();
            }
        }
        return frameBuffer;
    }

    /**
     * The layers lose their GL objects together with the operation.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        // Walks a snapshot of the weak set and then clears it, so later draws set the layers up
        // again.
        for (GlLayerBase layer : new ArrayList<>(setUpLayers)) {
            layer.releaseGlContext();
        }
        setUpLayers.clear();
    }
}
