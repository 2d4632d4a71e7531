package textmodel;

import config.LayoutConfig;
import kotlin.jvm.internal.DefaultConstructorMarker;
import ly.img.android.pesdk.backend.model.chunk.FloatRect;

/**
 * One piece of text of a text design row: the text, the frame it is drawn into (row
 * coordinates), its font and its rotation around the frame centre.
 */
public class TextElement {

    private final String text;
    private final FloatRect frame;
    private final LayoutConfig font;
    private final float rotation;
    private final boolean drawOption;

    /**
     * @param rotation   degrees, clockwise, around the centre of the frame
     * @param drawOption true to scale the text so its glyph bounds fill the frame width; false to
     *                   draw it at the paint's size from the frame's top left
     */
    public TextElement(String text, FloatRect frame, LayoutConfig font, float rotation, boolean drawOption) {
        this.text = text;
        this.frame = frame;
        this.font = font;
        this.rotation = rotation;
        this.drawOption = drawOption;
    }

    /**
     * Default-argument form: bit 3 of {@code mask} replaces the rotation by 0.
     */
    public TextElement(String text, FloatRect frame, LayoutConfig font, float rotation, boolean drawOption, int mask, DefaultConstructorMarker marker) {
        this(text, frame, font, (mask & 8) != 0 ? 0f : rotation, drawOption);
    }

    public final String getText() {
        return text;
    }

    public final FloatRect getFrame() {
        return frame;
    }

    public final LayoutConfig getFont() {
        return font;
    }

    public final float getRotation() {
        return rotation;
    }

    public final boolean getDrawOption() {
        return drawOption;
    }
}
