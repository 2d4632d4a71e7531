/*
 * Kotlin predicate for collection calls: true when an option item's getMode() is 13;
 * UiConfigText.updateLocks passes the shared INSTANCE to remove those items.
 */
package ly.img.android.pesdk.ui.model.state;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.ui.option.FocusBaseItem;

// Matches the option item with id 13
public final class UiConfigText$ItemIdFilter extends Lambda<Boolean> implements Function1<FocusBaseItem, Boolean> {
    public static final UiConfigText$ItemIdFilter INSTANCE;
    static {
        UiConfigText$ItemIdFilter itemIdFilter = new UiConfigText$ItemIdFilter();
        INSTANCE = itemIdFilter;
    }

    public UiConfigText$ItemIdFilter() {
        // Arity 1 tells the Kotlin Lambda base that invoke takes one argument.
        super(1);
    }

    @Override
    public final Boolean invoke(FocusBaseItem it) {
        return it.getMode() == 13;
    }
}
