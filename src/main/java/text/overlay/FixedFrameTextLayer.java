package text.overlay;

import java.util.ArrayList;
import java.util.List;

import textmodel.TextElement;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import ly.img.android.pesdk.backend.model.chunk.FloatRect;

import config.LayoutConfig;

import font.FontSpec;
import text.WordList;

import attributes.TextAttributes;


/**
 * Lays out the first line of the words as one element, scaled to the layer frame width inside
 * the text frame's side insets.
 */
public class FixedFrameTextLayer extends TextLayer {
    public FloatRect textFrame;
    public static final Companion Companion = new Companion(null);

    public FixedFrameTextLayer(WordList wordList, float width, TextAttributes textAttributes) {
        super(wordList, width, textAttributes);
        Intrinsics.checkNotNullParameter(wordList, "words");
        Intrinsics.checkNotNullParameter(textAttributes, "attributes");
        // Insets are all zero by default, so the height equals the scaled text height.
        FloatRect frame = FloatRect.permanent(0.0f, 0.0f, 0.0f, 0.0f);
        Intrinsics.checkNotNullExpressionValue(frame, "permanent(0f,0f,0f,0f)");
        this.textFrame = frame;
    }

    public final FloatRect getTextFrame() {
        return this.textFrame;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public List<TextElement> createElements() {
        // Only the first line is used. A null or empty line yields no elements, and the base class
        // then calls this again on each access.
        String text = kotlin.collections.CollectionsKt.firstOrNull(getWords().getLines(1));
        if (text == null) {
            text = "";
        }
        if (text.length() == 0) {
            return new ArrayList<>();
        }
        // mask 28 leaves the fourth to sixth arguments at their defaults
        FloatRect measured = FontSpec.measureBounds(new FontSpec(getAttributes().getFont()), text, 1000.0f, null, 0.0f, null, 28, null);
        // Scales the measurement to the frame width inside the side insets. For example, 2000
        // measured in a 500 frame without side insets gives a factor of 0.25, so a height of 1200
        // becomes 300.
        measured.scaleBy((getFrame().width() - textFrame.getLeft() - textFrame.getRight()) / measured.getWidthValue());
        // Height is the scaled text height plus the top and bottom insets, e.g. 300 + 10 + 10 =
        // 320.
        getSize().setHeight(measured.getHeightValue() + this.textFrame.getTop() + this.textFrame.getBottom());
        TextElement[] textElementArr = new TextElement[1];
        FloatRect frame = FloatRect.obtainCopy(getFrame());
        frame.setHeight(measured.getHeightValue());
        // Moves the element down by the top inset so it starts below it, and in by the side insets.
        frame.offset(0.0f, getTextFrame().getTop());
        frame.setLeft(frame.getLeft() + textFrame.getLeft());
        frame.setRight(frame.getRight() - textFrame.getRight());
        Intrinsics.checkNotNullExpressionValue(frame, "obtain(textFrame).apply \u2026geInsets.top)\n          }");
        LayoutConfig font = getAttributes().getFont();
        // mask 8 leaves the fourth argument at its default
        textElementArr[0] = new TextElement(text, frame, font, 0.0f, true, 8, null);
        return kotlin.collections.CollectionsKt.listOf(textElementArr);
    }
}
