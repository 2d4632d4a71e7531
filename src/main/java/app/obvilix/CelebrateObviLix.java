/*
 * Text design that lays words out in fewer, shorter lines than the base TextLayout and alternates
 * fonts line by line. Both constructors zero the padding. maxWordCount and estimateLineCount
 * shrink the line count that TextLayout.computeLineCount derives. createLine builds every line
 * through createFontLine, which uppercases the words for two named fonts. layoutText resets its
 * flag and line spacing before handing off to the shared pipeline.
 */
package app.obvilix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import attributes.TextAttributes;
import config.LayoutConfig;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import text.overlay.FixedFrameTextLayer;
import text.overlay.TextLayer;
import model.Banderole;
import model.TextResult;
import text.WordList;
import app.utils.MathUtilsKt;

public class CelebrateObviLix extends ObviLix {
    public CelebrateObviLix() {
        this(IDENTIFIER, FONTS, BANDEROLES);
    }

    public CelebrateObviLix(final Parcel parcel) {
        super(parcel);
        // Zero padding means TextLayout.layoutText gives the lines the full width, so both
        // construction paths set it.
        this.getPadding().set(0.0F, 0.0F, 0.0F, 0.0F);
    }

    public CelebrateObviLix(String identifier, List<String> fontIdentifiers, List<Banderole> banderoles) {
        super(identifier, fontIdentifiers, banderoles);
        this.getPadding().set(0.0F, 0.0F, 0.0F, 0.0F);
    }

    public static final CelebrateObviLix.Companion Companion = new CelebrateObviLix.Companion((DefaultConstructorMarker) null);
    public static final String IDENTIFIER = "imgly_text_design_celebrate";
    public static final List<String> FONTS;
    public static final List<Banderole> BANDEROLES;

    public boolean featureEnabled;

    public static final List<Banderole> getBanderoles() {
        return Companion.getBanderoles();
    }

    @Override
    public int maxWordCount(WordList words) {
        // Caps the line count at length / 5 and never below 1: a length of 12 gives 2, and a
        // length of 3 gives 1.
        return MathUtilsKt.maxInt(words.getLength() / 5, 1);
    }

    @Override
    public int estimateLineCount(WordList words) {
        // Takes 70% of the base estimate, truncated, and at least 1: 9 words give ceil(sqrt 9) =
        // 3, then 2.1, so 2.
        return MathUtilsKt.maxInt((int) (super.estimateLineCount(words) * 0.7F), 1);
    }

    @Override
    public TextLayer createLine(WordList words, int lineIndex, float width, TextAttributes attributes) {
        return this.createFontLine(words, width, attributes);
    }

    public final TextLayer createFontLine(WordList words, float width, TextAttributes attributes) {
        String fontIdentifier = ((LayoutConfig) attributes.getFont()).getIdentifier();
        WordList uppercasedWords;
        // Only these two font identifiers get uppercased words; every other font keeps the words
        // as given.
        if(Intrinsics.areEqual(fontIdentifier, "imgly_font_handycheera_regular") || Intrinsics.areEqual(fontIdentifier, "imgly_font_amberlight")) {
            uppercasedWords = words.uppercased();
        } else {
            uppercasedWords = words;
        }

        return (TextLayer) (new FixedFrameTextLayer(uppercasedWords, width, attributes));
    }

    public final void setFeatureEnabled(boolean enabled) {
        this.featureEnabled = enabled;
    }

    @Override
    public LayoutConfig selectFont(int lineIndex, WordList words) {
        // Cycles through the loaded fonts by line index, so with the two default fonts even lines
        // use the first and odd lines the second; an empty font array would make the modulo throw.
        return this.getFonts()[lineIndex % this.getFonts().length];
    }

    @Override
    public TextResult layoutText(String text, float width) {
        // Runs before every layout, so each result starts from the same flag and spacing whatever
        // was set earlier.
        this.featureEnabled = false;
        this.setLineSpacing(0.033333335F);
        return super.layoutText(text, width);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final List<Banderole> getBanderoles() {
            return CelebrateObviLix.BANDEROLES;
        }
    }

    static {

        FONTS = CollectionsKt.listOf("imgly_font_handycheera_regular", "imgly_font_rasa_regular");
        BANDEROLES = CollectionsKt.listOf(Banderole.FIRST, Banderole.SECOND);
        CREATOR = new Parcelable.Creator<CelebrateObviLix>() {
            @Override
            public CelebrateObviLix createFromParcel(Parcel source) {
                return new CelebrateObviLix(source);
            }

            @Override
            public CelebrateObviLix[] newArray(int size) {
                return new CelebrateObviLix[size];
            }
        };
    }

    public static final Parcelable.Creator<CelebrateObviLix> CREATOR;

}
