package obvilix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.obvilix.ObviLix;
import kotlin.collections.CollectionsKt;

/**
 * The plain text design: the words split into about as many lines as the square root of their
 * count, each line in one of the design's fonts, chosen at random, filling the width.
 */
public class RegularObviLix extends ObviLix {
    public static final String IDENTIFIER = "imgly_text_design_regular";
    public static final List<String> FONTS = CollectionsKt.listOf("imgly_font_open_sans_bold", "imgly_font_nunito_bold");
    public static final Parcelable.Creator<RegularObviLix> CREATOR = creator(RegularObviLix::new, RegularObviLix[]::new);

    public RegularObviLix() {
        super(IDENTIFIER, FONTS, null);
    }

    public RegularObviLix(Parcel parcel) {
        super(parcel);
    }
}
