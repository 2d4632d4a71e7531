package app.obvilix;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import config.LayoutConfig;

/**
 * Loads the font of every font identifier from the asset config; an identifier without a
 * registered font gets a font of that id in the default typeface.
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
            String identifier = this.textLayout.getFontIdentifiers().get(index);
            LayoutConfig font = this.textLayout.getAssetConfig().getAsset(LayoutConfig.class, identifier);
            // A font that is not registered keeps its id and draws in the default typeface.
            fonts[index] = font != null ? font : new LayoutConfig(identifier, null);
        }

        return fonts;
    }
}
