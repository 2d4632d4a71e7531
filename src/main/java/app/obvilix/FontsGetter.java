/*
 * Hands a TextLayout's loaded font array to whoever invokes it; TextLayout wraps it in the
 * ObservableLazy behind fontProvider, which thereby draws from getFonts().
 */
package app.obvilix;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import config.LayoutConfig;

@SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
final class FontsGetter extends Lambda<LayoutConfig[]> implements Function0<LayoutConfig[]> {
    final TextLayout textLayout;

    public FontsGetter(TextLayout textLayout) {
        super(0);
        this.textLayout = textLayout;
    }

    @Override
    public LayoutConfig[] invoke() {
        return textLayout.getFonts();
    }
}
