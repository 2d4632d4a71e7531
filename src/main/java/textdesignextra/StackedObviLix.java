/*
 * Defines a text design, found by IDENTIFIER, that uses one font and reports one line per word.
 * Instances are either built new through the superclass or restored from a Parcel through CREATOR.
 */
package textdesignextra;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.obvilix.ObviLix;
import kotlin.collections.CollectionsKt;
import text.WordList;

/**
 * One word a line, stacked; words shorter than three letters join a neighbour.
 */
public class StackedObviLix extends ObviLix {
    public static final String IDENTIFIER = "imgly_text_design_stacked";
    public static final List<String> FONTS = CollectionsKt.listOf("imgly_font_ostrich_sans_black");
    public static final Parcelable.Creator<StackedObviLix> CREATOR = creator(StackedObviLix::new, StackedObviLix[]::new);

    public StackedObviLix() {
        super(IDENTIFIER, FONTS, null);
    }

    public StackedObviLix(Parcel parcel) {
        super(parcel);
    }

    @Override
    public int estimateLineCount(WordList words) {
        // Each word counts as one line, whatever its length.
        return words.size();
    }
}
