/*
 * Turns one regex match into text: group 1 is used as a SimpleDateFormat pattern and the current
 * time is formatted with it in the locale from SaveSettings. OutputNameFormatter passes it as its
 * replacement function.
 */
package ly.img.android.pesdk.backend.model.state;

import java.text.SimpleDateFormat;
import java.util.Date;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.MatchResult;

public final class DatePatternReplacer extends Lambda<CharSequence> implements Function1<MatchResult, CharSequence> {
    public static final DatePatternReplacer INSTANCE;

    @Override
    public final CharSequence invoke(MatchResult it) {
        Intrinsics.checkNotNullParameter(it, "it");
        String formatted;
        // With no capture group, the match is replaced by nothing. The OutputNameFormatter pattern
        // has one group, so there this branch is not taken.
        if (it.getGroupValues().size() > 1) {
            // A new formatter and Date are made for each match, so separate matches read the clock
            // separately. An unquoted letter that is not a pattern letter throws
            // IllegalArgumentException.
            formatted = new SimpleDateFormat((String) it.getGroupValues().get(1), SaveSettings.Companion.getLocale()).format(new Date());
            Intrinsics.checkNotNullExpressionValue(formatted, "{\n                    Si\u2026Date())\n                }");
        } else {
            formatted = "";
        }

        return formatted;
    }

    public DatePatternReplacer() {
        super(1);
    }

    static {
        INSTANCE = new DatePatternReplacer();
    }
}
