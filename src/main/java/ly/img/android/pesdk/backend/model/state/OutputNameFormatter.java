/*
 * Expands every <pattern> section in an output name into the current time formatted with that
 * pattern, through DatePatternReplacer, and keeps the text outside the brackets.
 */
package ly.img.android.pesdk.backend.model.state;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Regex;

public final class OutputNameFormatter extends Lambda<String> implements Function1<String, String> {
    public static final OutputNameFormatter INSTANCE;

    @Override
    public final String invoke(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        // The group may hold '>' but not '<'. So "<<HH>" keeps the first '<' and replaces "<HH>",
        // and "<>" becomes empty.
        return (new Regex("[<]([^<]*)[>]")).replace(name, DatePatternReplacer.INSTANCE);
    }

    public OutputNameFormatter() {
        super(1);
    }

    static {
        INSTANCE = new OutputNameFormatter();
    }
}
