package app.obvilix;

import app.utils.AssetConfigKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import config.LayoutConfig;

/**
 * Loads the font of every font identifier from the asset config.
 */
@SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
final class FontLoader extends Lambda<LayoutConfig[]> implements Function0<LayoutConfig[]> {
    final TextLayout textLayout;

    public FontLoader(TextLayout textLayout) {
        super(0);
        this.textLayout = textLayout;
    }

    // One font per identifier, in the same order, so a line index in selectFont maps onto
    // identifier order.
    @Override
    public LayoutConfig[] invoke() {
        int size = this.textLayout.getFontIdentifiers().size();
        LayoutConfig[] fonts = new LayoutConfig[size];
        for (int index = 0; index < size; index++) {
            fonts[index] = (LayoutConfig) AssetConfigKt.getAsset(this.textLayout.getAssetConfig(),
                    Reflection.getOrCreateKotlinClass(LayoutConfig.class), this.textLayout.getFontIdentifiers().get(index));
        }

        return fonts;
    }
}
