/*
 * A design that puts each line in its own layer and draws a box in the text colour around it. The
 * text is inset from the box by twice the stroke width, and both are derived from the viewport
 * width.
 */
package obvilix;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.obvilix.DesignType;
import app.obvilix.ObviLix;
import attributes.TextAttributes;
import kotlin.collections.CollectionsKt;
import text.WordList;
import text.overlay.FixedFrameTextLayer;
import text.overlay.TextLayer;

/**
 * Each line inside a box outline of its own.
 */
public class OutlineObviLix extends ObviLix {
    public static final String IDENTIFIER = "imgly_text_design_outline";
    public static final List<String> FONTS = CollectionsKt.listOf("imgly_font_open_sans_bold");
    public static final Parcelable.Creator<OutlineObviLix> CREATOR = creator(OutlineObviLix::new, OutlineObviLix[]::new);

    /**
     * Thickness of a line's box, relative to the line's width.
     */
    private static final float OUTLINE_THICKNESS = 0.015f;

    {
        // The spacing is a fraction: one fortieth.
        setLineSpacing(1f / 40f);
    }

    public OutlineObviLix() {
        super(IDENTIFIER, FONTS, null);
    }

    public OutlineObviLix(Parcel parcel) {
        super(parcel);
    }

    @Override
    public TextLayer createLayer(WordList words, DesignType type, float viewPortWidth, TextAttributes attributes) {
        // A new layer is built for each call, so every line gets a separate box sized to that
        // line.
        FixedFrameTextLayer line = new FixedFrameTextLayer(words, viewPortWidth, attributes) {
            @Override
            public void drawForeground(Canvas canvas) {
                // The box covers the layer's full current size and is drawn over the text, in the
                // text's own colour.
                drawFrame(canvas, new RectF(0f, 0f, getSize().getWidth(), getSize().getHeight()), getAttributes().getColor(), OUTLINE_THICKNESS);
            }
        };
        // The text keeps clear of the box by twice its stroke.
        float inset = 2f * OUTLINE_THICKNESS * viewPortWidth;
        // With a viewport 1000 wide, the inset is 2 × 0.015 × 1000 = 30 on each side.
        line.getTextFrame().set(inset, inset, inset, inset);
        return line;
    }
}
