/*
 * A one-font design that lower-cases the text after the base class has normalised it.
 */
package obvilix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Locale;

import app.obvilix.ObviLix;
import kotlin.collections.CollectionsKt;

/**
 * Lower-case lines in one light font, nothing else.
 */
public class MinimalObviLix extends ObviLix {
    public static final String IDENTIFIER = "imgly_text_design_minimal";
    public static final List<String> FONTS = CollectionsKt.listOf("imgly_font_montserrat_light");
    public static final Parcelable.Creator<MinimalObviLix> CREATOR = creator(MinimalObviLix::new, MinimalObviLix[]::new);

    public MinimalObviLix() {
        super(IDENTIFIER, FONTS, null);
    }

    public MinimalObviLix(Parcel parcel) {
        super(parcel);
    }

    @Override
    public String normalizeText(String text) {
        // The lower-casing follows the device's default locale, so the result depends on its
        // language rules. In Turkish, for example, "I" becomes a dotless i.
        return super.normalizeText(text).toLowerCase(Locale.getDefault());
    }
}
