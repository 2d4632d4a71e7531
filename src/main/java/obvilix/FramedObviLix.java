/*
 * A single-font design that swaps in its own layout style to draw a frame around the whole design.
 * The initializer sets spacing and padding wide enough for the text to clear that frame, and it
 * runs for both constructors.
 */
package obvilix;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.obvilix.ObviLix;
import kotlin.collections.CollectionsKt;
import style.LayoutStyle;

/**
 * The lines inside a frame drawn around the whole design.
 */
public class FramedObviLix extends ObviLix {
    public static final String IDENTIFIER = "imgly_text_design_framed";
    public static final List<String> FONTS = CollectionsKt.listOf("imgly_font_campton_bold");
    public static final Parcelable.Creator<FramedObviLix> CREATOR = creator(FramedObviLix::new, FramedObviLix[]::new);

    /**
     * Thickness of the frame, relative to the design's width.
     */
    private static final float FRAME_THICKNESS = 0.02f;

    {
        setLineSpacing(1f / 40f);
        // At 0.08 on every side, the padding is four times the frame's 0.02, so the text stays
        // inside the frame.
        getPadding().set(0.08f, 0.08f, 0.08f, 0.08f);
        // Only the background drawing is overridden, so the frame lies behind the text.
        layoutStyle = new LayoutStyle(0, 0f) {
            @Override
            public void drawBackground(Canvas canvas, RectF bounds) {
                // The frame is opaque white, whatever the text colour is.
                drawFrame(canvas, bounds, 0xFFFFFFFF, FRAME_THICKNESS);
            }
        };
    }

    public FramedObviLix() {
        super(IDENTIFIER, FONTS, null);
    }

    public FramedObviLix(Parcel parcel) {
        super(parcel);
    }
}
