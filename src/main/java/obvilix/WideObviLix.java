/*
 * A design that asks the base class for half its usual line estimate, which gives fewer and longer
 * lines in one heavy font.
 */
package obvilix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.obvilix.ObviLix;
import kotlin.collections.CollectionsKt;
import text.WordList;

/**
 * Few, long lines: half as many as the plain design makes.
 */
public class WideObviLix extends ObviLix {
    public static final String IDENTIFIER = "imgly_text_design_wide";
    public static final List<String> FONTS = CollectionsKt.listOf("imgly_font_ostrich_sans_heavy");
    public static final Parcelable.Creator<WideObviLix> CREATOR = creator(WideObviLix::new, WideObviLix[]::new);

    public WideObviLix() {
        super(IDENTIFIER, FONTS, null);
    }

    public WideObviLix(Parcel parcel) {
        super(parcel);
    }

    @Override
    public int estimateLineCount(WordList words) {
        // Integer division rounds down, and the result is at least 1. An estimate of 5 gives 2,
        // and an estimate of 1 gives 0, which is raised to 1.
        return Math.max(super.estimateLineCount(words) / 2, 1);
    }
}
