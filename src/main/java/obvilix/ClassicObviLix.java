/*
 * A design that lays the words out in capitalised form, alternates its two fonts line by line and
 * offers a ribbon on the first or the second line. The base class does the layout and calls back
 * into the two overrides below.
 */
package obvilix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.obvilix.DesignType;
import app.obvilix.ObviLix;
import attributes.TextAttributes;
import config.LayoutConfig;
import kotlin.collections.CollectionsKt;
import model.Banderole;
import text.WordList;
import text.overlay.TextLayer;

/**
 * Serif lines in capitalised words, the fonts alternating line by line; the first or second line
 * may be set on a ribbon.
 */
public class ClassicObviLix extends ObviLix {
    public static final String IDENTIFIER = "imgly_text_design_classic";
    /**
     * The order matters, because the line index picks a font by position in this list.
     */
    public static final List<String> FONTS = CollectionsKt.listOf("imgly_font_abril_fatface_regular", "imgly_font_rasa_regular");
    public static final Parcelable.Creator<ClassicObviLix> CREATOR = creator(ClassicObviLix::new, ClassicObviLix[]::new);

    public ClassicObviLix() {
        // These are the lines the design allows a ribbon on.
        super(IDENTIFIER, FONTS, CollectionsKt.listOf(Banderole.FIRST, Banderole.SECOND));
    }

    public ClassicObviLix(Parcel parcel) {
        super(parcel);
    }

    @Override
    public LayoutConfig selectFont(int lineIndex, WordList words) {
        return getFonts()[lineIndex % getFonts().length];
    }

    @Override
    public TextLayer createLayer(WordList words, DesignType type, float viewPortWidth, TextAttributes attributes) {
        // The words are capitalised before the base layout measures them, so the widths fit the
        // text that is drawn.
        return super.createLayer(words.capitalized(), type, viewPortWidth, attributes);
    }
}
