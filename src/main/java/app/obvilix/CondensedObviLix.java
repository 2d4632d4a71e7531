/*
 * Text design that renders every line in a single font, chosen once per layout from the three
 * condensed defaults. layoutText draws one font from the inherited fontProvider into the font
 * field, and selectFont hands that same font to each line. Outside layoutText the field holds
 * SYSTEM_FONT or whatever the last layout picked.
 */
package app.obvilix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import attributes.TextAttributes;
import config.LayoutConfig;
import kotlin.collections.CollectionsKt;
import text.overlay.FixedFrameTextLayer;
import text.overlay.TextLayer;
import model.TextResult;
import text.WordList;

public class CondensedObviLix extends ObviLix {
    public CondensedObviLix() {
        this(IDENTIFIER, FONTS);
    }

    public CondensedObviLix(final Parcel parcel) {
        super(parcel);
        // Starts from the system font so selectFont returns a usable font even before the first
        // layoutText call.
        LayoutConfig font = LayoutConfig.SYSTEM_FONT;
        this.font = font;
    }

    public CondensedObviLix(String identifier, List<String> fontIdentifiers) {
        super(identifier, fontIdentifiers, null, 4, null);
        LayoutConfig font = LayoutConfig.SYSTEM_FONT;
        this.font = font;
    }

    public static final CondensedObviLix.Companion Companion = new CondensedObviLix.Companion();
    public static final String IDENTIFIER = "imgly_text_design_blocks_condensed";
    public static final List<String> FONTS = CollectionsKt.listOf("imgly_font_ostrich_sans_heavy", "imgly_font_ostrich_sans_bold", "imgly_font_ostrich_sans_black");


    public LayoutConfig font;

    @Override
    public TextLayer createLayer(WordList words, DesignType type, float viewPortWidth
            , TextAttributes attributes) {
        // The design type plays no part; one fixed-frame layer spans the full viewport width.
        return (TextLayer) (new FixedFrameTextLayer(words, viewPortWidth, attributes));
    }

    @Override
    public LayoutConfig selectFont(int lineIndex, WordList words) {
        return this.font;
    }

    @Override
    public TextResult layoutText(String text, float width) {
        // Must run before super.layoutText, because createLines calls selectFont for every line.
        this.font = (LayoutConfig) this.getFontProvider().get();
        return super.layoutText(text, width);
    }

    public static final class Companion {
        public Companion() {
        }

    }

    public static final Parcelable.Creator<CondensedObviLix> CREATOR = new Parcelable.Creator<CondensedObviLix>() {
        @Override
        public CondensedObviLix createFromParcel(Parcel source) {
            return new CondensedObviLix(source);
        }

        @Override
        public CondensedObviLix[] newArray(int size) {
            return new CondensedObviLix[size];
        }
    };
}
