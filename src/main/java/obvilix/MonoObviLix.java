/*
 * A design that draws every line in one font, by ignoring the line index when a font is picked.
 */
package obvilix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.obvilix.ObviLix;
import config.LayoutConfig;
import kotlin.collections.CollectionsKt;
import text.WordList;

/**
 * Every line in the design's one font.
 */
public class MonoObviLix extends ObviLix {
    public static final String IDENTIFIER = "imgly_text_design_mono";
    public static final List<String> FONTS = CollectionsKt.listOf("imgly_font_ostrich_sans_bold");
    public static final Parcelable.Creator<MonoObviLix> CREATOR = creator(MonoObviLix::new, MonoObviLix[]::new);

    public MonoObviLix() {
        super(IDENTIFIER, FONTS, null);
    }

    public MonoObviLix(Parcel parcel) {
        super(parcel);
    }

    @Override
    public LayoutConfig selectFont(int lineIndex, WordList words) {
        // The line index and the words are ignored, and the first font is always returned.
        return getFonts()[0];
    }
}
