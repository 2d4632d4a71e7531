/*
 * A design that upper-cases its text and alternates a bold and a light font by line index. Both
 * overrides are called back by the base class during layout.
 */
package obvilix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Locale;

import app.obvilix.ObviLix;
import config.LayoutConfig;
import kotlin.collections.CollectionsKt;
import text.WordList;

/**
 * Upper-case lines, a heavy and a light font taking turns line by line.
 */
public class ModernObviLix extends ObviLix {
    public static final String IDENTIFIER = "imgly_text_design_modern";
    public static final List<String> FONTS = CollectionsKt.listOf("imgly_font_galano_grotesque_bold", "imgly_font_montserrat_light");
    public static final Parcelable.Creator<ModernObviLix> CREATOR = creator(ModernObviLix::new, ModernObviLix[]::new);

    public ModernObviLix() {
        super(IDENTIFIER, FONTS, null);
    }

    public ModernObviLix(Parcel parcel) {
        super(parcel);
    }

    @Override
    public String normalizeText(String text) {
        // The upper-casing is applied after the base normalisation and uses the default locale's
        // case rules.
        return super.normalizeText(text).toUpperCase(Locale.getDefault());
    }

    @Override
    public LayoutConfig selectFont(int lineIndex, WordList words) {
        // With the two fonts, even lines get the bold font and odd lines the light one.
        return getFonts()[lineIndex % getFonts().length];
    }
}
