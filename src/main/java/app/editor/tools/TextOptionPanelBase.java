package app.editor.tools;

import android.content.Context;
import android.view.View;

import lh.e0_2;
import lh.l_2;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.a_2;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiStateText;
import ly.img.android.pesdk.ui.panels.ColorOptionToolPanel;

import uj.k_2;

/**
 * Base class for text option panels. The three settings objects are fetched once in the
 * constructor and never change, while the current text layer is set on each attach and cleared on
 * detach.
 */
public abstract class TextOptionPanelBase extends ColorOptionToolPanel {
    private final UiConfigText textConfig;
    private final UiStateText uiStateText;
    private final LayerListSettings layerListSettings;
    private TextLayerSettings currentTextLayerSettings;


    public TextOptionPanelBase(k_2 stateHandler) {
        super(stateHandler);
        l_2.f(stateHandler, "stateHandler");
        a_2 textConfigHolder = stateHandler.z(e0_2.b(UiConfigText.class));
        l_2.e(textConfigHolder, "stateHandler[UiConfigText::class]");
        this.textConfig = (UiConfigText) textConfigHolder;

        a_2 uiStateTextHolder = stateHandler.z(e0_2.b(UiStateText.class));
        l_2.e(uiStateTextHolder, "stateHandler[UiStateText::class]");
        this.uiStateText = (UiStateText) uiStateTextHolder;

        a_2 layerListHolder = stateHandler.z(e0_2.b(LayerListSettings.class));
        l_2.e(layerListHolder, "stateHandler[LayerListSettings::class]");
        this.layerListSettings = (LayerListSettings) layerListHolder;
    }

    /**
     * @return the {@link TextLayerSettings} (state) of the current layer, taken when the panel is attached.
     * It might be null.
     * <p>
     * It is cleared when the panel is detached.
     */
    public final TextLayerSettings getCurrentTextLayerSettings() {
        return currentTextLayerSettings;
    }

    @Override
    public int getHistoryLevel() {
        return -2;
    }

    /**
     * Returns a new array on each call containing only LayerListSettings, the same as
     * StickerOptionPanelBase.
     */
    @Override
    public Class<? extends Settings<?>>[] getHistorySettings() {
        return new Class[]{LayerListSettings.class};
    }

    public final UiConfigText getTextConfig() {
        return textConfig;
    }

    public final UiStateText getUiStateText() {
        return uiStateText;
    }

    /**
     * super.onDetached() runs first, and only then is the layer reference dropped.
     */
    @Override
    public void onDetached() {
        super.onDetached();
        currentTextLayerSettings = null;
    }

    @Override
   public void preAttach(Context context, View view) {
        l_2.f(view, "view");
        super.preAttach(context, view);
        // If E0 returns null or a layer of another type, currentTextLayerSettings is set to null
        // instead of throwing, so attaching never fails because of the layer type.
        AbsLayerSettings layer = layerListSettings.E0();
        currentTextLayerSettings = layer instanceof TextLayerSettings ? (TextLayerSettings) layer : null;
    }

}
