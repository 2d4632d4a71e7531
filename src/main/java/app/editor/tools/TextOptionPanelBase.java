package app.editor.tools;

import android.content.Context;
import android.view.View;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiStateText;
import ly.img.android.pesdk.ui.panels.ColorOptionToolPanel;

import state.StateHandler;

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


    public TextOptionPanelBase(StateHandler stateHandler) {
        super(stateHandler);
        Intrinsics.checkNotNullParameter(stateHandler, "stateHandler");
        StateHolder textConfigHolder = stateHandler.get(Reflection.getOrCreateKotlinClass(UiConfigText.class));
        Intrinsics.checkNotNullExpressionValue(textConfigHolder, "stateHandler[UiConfigText::class]");
        this.textConfig = (UiConfigText) textConfigHolder;

        StateHolder uiStateTextHolder = stateHandler.get(Reflection.getOrCreateKotlinClass(UiStateText.class));
        Intrinsics.checkNotNullExpressionValue(uiStateTextHolder, "stateHandler[UiStateText::class]");
        this.uiStateText = (UiStateText) uiStateTextHolder;

        StateHolder layerListHolder = stateHandler.get(Reflection.getOrCreateKotlinClass(LayerListSettings.class));
        Intrinsics.checkNotNullExpressionValue(layerListHolder, "stateHandler[LayerListSettings::class]");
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

    /**
     * One above the text options' level 1, so cancelling the panel puts back the layer as it was
     * when the panel opened, and leaving it keeps the text options' history.
     */
    @Override
    public int getHistoryLevel() {
        return 2;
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
        Intrinsics.checkNotNullParameter(view, "view");
        super.preAttach(context, view);
        // Without a current layer, or with a layer of another type, currentTextLayerSettings is
        // set to null instead of throwing, so attaching never fails because of the layer type.
        AbsLayerSettings layer = layerListSettings.getActiveOrSelectedLayer();
        currentTextLayerSettings = layer instanceof TextLayerSettings ? (TextLayerSettings) layer : null;
    }

}
