package app.editor.tools;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import lh.e0_2;
import lh.l_2;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.a_2;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.panels.ColorOptionToolPanel;

import uj.k_2;
import app.ui.option.j_2;

/**
 * Base class for sticker option panels. It fetches LayerListSettings and UiConfigSticker once, at
 * construction, and holds the selected sticker layer only while the panel is attached.
 */
public abstract class StickerOptionPanelBase extends ColorOptionToolPanel {
    public final LayerListSettings layerListSettings;
    public ImageStickerLayerSettings stickerLayerSettings;
    public final UiConfigSticker uiConfigSticker;

    public StickerOptionPanelBase(k_2 stateHandler) {
        super(stateHandler);
        l_2.f(stateHandler, "stateHandler");
        a_2 layerListHolder = stateHandler.z(e0_2.b(LayerListSettings.class));
        l_2.e(layerListHolder, "stateHandler[LayerListSettings::class]");
        LayerListSettings layerListSettings1 = (LayerListSettings) layerListHolder;
        this.layerListSettings = layerListSettings1;

        a_2 stickerConfigHolder = stateHandler.z(e0_2.b(UiConfigSticker.class));
        l_2.e(stickerConfigHolder, "stateHandler[UiConfigSticker::class]");
        this.uiConfigSticker = (UiConfigSticker) stickerConfigHolder;
    }


    /**
     * The colours come from the sticker UI config.
     */
    @Override
    public ArrayList<j_2> getColorList() {
        return uiConfigSticker.n0();
    }

    @Override
    public int getHistoryLevel() {
        return -2;
    }

    /**
     * Returns a new array on each call, holding only LayerListSettings.
     */
    @Override
    public Class<? extends Settings<?>>[] getHistorySettings() {
        return new Class[]{LayerListSettings.class};
    }

    /**
     * The field is cleared after super.onDetached(), so getStickerLayerSettings returns null once
     * the panel is detached.
     */
    @Override
    public void onDetached() {
        super.onDetached();
        stickerLayerSettings = null;
    }

    @Override
    public void preAttach(Context context, View view) {
        l_2.f(view, "view");
        super.preAttach(context, view);
        // Read after super.preAttach. If E0 returns null or a layer that is not an
        // ImageStickerLayerSettings, the field becomes null, so callers of getStickerLayerSettings
        // must handle null.
        AbsLayerSettings layer = layerListSettings.E0();
        stickerLayerSettings = layer instanceof ImageStickerLayerSettings ? (ImageStickerLayerSettings) layer : null;

    }

    public final ImageStickerLayerSettings getStickerLayerSettings() {
        return stickerLayerSettings;
    }

}
