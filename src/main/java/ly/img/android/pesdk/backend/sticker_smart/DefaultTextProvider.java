/*
 * Supplies the placeholder text as a function from a Context to a String, through one shared
 * instance: the localized loading string, or a fixed English fallback.
 */
package ly.img.android.pesdk.backend.sticker_smart;

import android.content.Context;

import res.R;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class DefaultTextProvider extends Lambda<String> implements Function1<Context, String> {
    public static final DefaultTextProvider INSTANCE = new DefaultTextProvider();

    public DefaultTextProvider() {
        super(1);
    }

    @Override
    public final String invoke(Context context) {
        String res = null;

        if (context != null) {
            res = context.getString(R.string.pesdk_loading);
        }

        // The fallback applies both when no context is given and when the resource lookup yields
        // null.
        return res != null ? res : "Wait...";
    }
}
