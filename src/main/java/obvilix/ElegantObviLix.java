/*
 * A single-font design whose words are capitalised before layout, with its own line spacing and
 * side padding. The instance initializer sets these for both constructors, right after the
 * superclass constructor returns.
 */
package obvilix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.obvilix.DesignType;
import app.obvilix.ObviLix;
import attributes.TextAttributes;
import kotlin.collections.CollectionsKt;
import text.WordList;
import text.overlay.TextLayer;

/**
 * Script lines in capitalised words, narrower than the design and loosely spaced.
 */
public class ElegantObviLix extends ObviLix {
    public static final String IDENTIFIER = "imgly_text_design_elegant";
    public static final List<String> FONTS = CollectionsKt.listOf("imgly_font_amberlight");
    public static final Parcelable.Creator<ElegantObviLix> CREATOR = creator(ElegantObviLix::new, ElegantObviLix[]::new);

    {
        // The value is a fraction: one fifteenth.
        setLineSpacing(1f / 15f);
        // Only the first and third values are non-zero, which narrows the text from both sides and
        // leaves the other two edges untouched.
        getPadding().set(0.1f, 0f, 0.1f, 0f);
    }

    public ElegantObviLix() {
        // No ribbon list is passed.
        super(IDENTIFIER, FONTS, null);
    }

    public ElegantObviLix(Parcel parcel) {
        super(parcel);
    }

    @Override
    public TextLayer createLayer(WordList words, DesignType type, float viewPortWidth, TextAttributes attributes) {
        return super.createLayer(words.capitalized(), type, viewPortWidth, attributes);
    }
}
