/*
 * Text design with one default font identifier that frames the text lines between two line
 * decorations. It keeps the base line splitting and font selection. It only extends createLines so
 * that the decorations sit before the first text line and after the last.
 */
package app.obvilix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import attributes.TextAttributes;
import decoration.LineDecoration;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import text.overlay.FixedFrameTextLayer;
import text.overlay.TextLayer;
import text.WordList;

public class LightObviLix extends ObviLix {
    public static final LightObviLix.Companion Companion = new LightObviLix.Companion((DefaultConstructorMarker) null);
    public static final String IDENTIFIER = "imgly_text_design_blocks_light";
    public static final List<String> FONTS;

    public LightObviLix() {
        this(IDENTIFIER, FONTS);
    }

    public LightObviLix(String identifier, List<String> fontIdentifiers) {
        super(identifier, fontIdentifiers, null, 4, null);
    }

    public LightObviLix(final Parcel parcel) {
        super(parcel);
    }

    @Override
    public TextLayer createLayer(WordList words, DesignType type, float viewPortWidth, TextAttributes attributes) {
        // Builds one fixed-frame layer over the full viewport width whatever the design type.
        return (TextLayer) (new FixedFrameTextLayer(words, viewPortWidth, attributes));
    }

    @Override
    public List<TextLayer> createLines(ArrayList<WordList> lines, float width) {
        // The base list is an ArrayList, so the decorations can be inserted into it directly.
        List<TextLayer> lineLayers = super.createLines(lines, width);
        // The second argument scales with the width: 3.2% here and 8% below, so a width of 500
        // gives 16 and 40.
        TextLayer frameTop = (TextLayer) (new LineDecoration(width, 0.032F * width, 0.0F, LineDecoration.LineType.longLine, 4, (DefaultConstructorMarker) null));
        // Elements are updated before the layer joins the list, as the base createLines does for
        // each text line.
        frameTop.updateElements();
        TextLayer frameBottom = (TextLayer) (new LineDecoration(width, width * 0.08F, 0.0F, LineDecoration.LineType.longAndShortLine, 4, (DefaultConstructorMarker) null));
        frameBottom.updateElements();
        // Index 0 puts the top frame ahead of every text line; the result holds two layers more
        // than there are lines.
        lineLayers.add(0, frameTop);
        lineLayers.add(frameBottom);

        return lineLayers;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    static {
        FONTS = CollectionsKt.listOf("imgly_font_sue_ellen_francisco");
        CREATOR = new Parcelable.Creator<LightObviLix>() {
            @Override
            public LightObviLix createFromParcel(Parcel source) {
                return new LightObviLix(source);
            }

            @Override
            public LightObviLix[] newArray(int size) {
                return new LightObviLix[size];
            }
        };
    }

    public static final Parcelable.Creator<LightObviLix> CREATOR;
}
