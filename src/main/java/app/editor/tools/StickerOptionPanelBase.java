/*
 * An abstract colour-option tool panel for image sticker layers. The constructor takes the shared
 * LayerListSettings and UiConfigSticker holders from the StateHandler. getColorList serves the
 * sticker colour list from that config, and the history settings name LayerListSettings at level
 * 2. preAttach captures the active or selected layer as ImageStickerLayerSettings, and onDetached
 * clears it, so a layer reference is held only between attach and detach.
 */
package app.editor.tools;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.panels.ColorOptionToolPanel;

import state.StateHandler;
import app.ui.option.ColorOption;

public abstract class StickerOptionPanelBase extends ColorOptionToolPanel {
    /**
     * Fetched once in the constructor and read again in each preAttach to find the current layer.
     */
    public final LayerListSettings layerListSettings;
    /**
     * Null before the first attach, after onDetached, and whenever the current layer is not an
     * image sticker.
     */
    public ImageStickerLayerSettings stickerLayerSettings;
    public final UiConfigSticker uiConfigSticker;

    public StickerOptionPanelBase(StateHandler stateHandler) {
        super(stateHandler);
        Intrinsics.checkNotNullParameter(stateHandler, "stateHandler");
        // Each holder is looked up by its Kotlin class. checkNotNullExpressionValue throws if the
        // handler returns null, so the casts below never receive null.
        StateHolder layerListHolder = stateHandler.get(Reflection.getOrCreateKotlinClass(LayerListSettings.class));
        Intrinsics.checkNotNullExpressionValue(layerListHolder, "stateHandler[LayerListSettings::class]");
        LayerListSettings layerListSettings1 = (LayerListSettings) layerListHolder;
        this.layerListSettings = layerListSettings1;

        StateHolder stickerConfigHolder = stateHandler.get(Reflection.getOrCreateKotlinClass(UiConfigSticker.class));
        Intrinsics.checkNotNullExpressionValue(stickerConfigHolder, "stateHandler[UiConfigSticker::class]");
        this.uiConfigSticker = (UiConfigSticker) stickerConfigHolder;
    }


    @Override
    public ArrayList<ColorOption> getColorList() {
        // The colour choices come from the sticker UI config, not from a list kept by this panel.
        return uiConfigSticker.getStickerColorList();
    }

    /**
     * One above the sticker options panel's level 1, so leaving a colour panel keeps the options
     * panel's history.
     */
    @Override
    public int getHistoryLevel() {
        return 2;
    }

    @Override
    public Class<? extends Settings<?>>[] getHistorySettings() {
        // Only LayerListSettings is named for history at this level; no other settings class is
        // listed.
        return new Class[]{LayerListSettings.class};
    }

    @Override
    public void onDetached() {
        super.onDetached();
        // Cleared after super.onDetached, so a detached panel holds no layer until the next
        // preAttach sets it again.
        stickerLayerSettings = null;
    }

    @Override
    public void preAttach(Context context, View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.preAttach(context, view);
        // Read after super.preAttach. If no layer is current or it is not an
        // ImageStickerLayerSettings, the field becomes null, so callers of getStickerLayerSettings
        // must handle null.
        AbsLayerSettings layer = layerListSettings.getActiveOrSelectedLayer();
        stickerLayerSettings = layer instanceof ImageStickerLayerSettings ? (ImageStickerLayerSettings) layer : null;

    }

    public final ImageStickerLayerSettings getStickerLayerSettings() {
        // May return null; see the note in preAttach.
        return stickerLayerSettings;
    }

}
