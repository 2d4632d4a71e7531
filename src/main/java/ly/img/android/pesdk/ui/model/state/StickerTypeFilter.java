/*
 * Supplies one shared predicate for Kotlin collection helpers: it throws on a null item and
 * reports true only for items whose mode equals 16.
 */
package ly.img.android.pesdk.ui.model.state;

import app.ui.option.FocusBaseItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Matches option items whose mode is 16.
public final class StickerTypeFilter extends Lambda<Boolean> implements Function1<FocusBaseItem, Boolean> {
    /**
     * Single shared instance, passed to removeAll by UiConfigSticker.updateLocks.
     */
    public static final StickerTypeFilter filter = new StickerTypeFilter();

    public StickerTypeFilter() {
        super(1);
    }

    @Override
    public final Boolean invoke(FocusBaseItem it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it.getMode() == 16;
    }
}
