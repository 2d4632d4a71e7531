package pk;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import attributes.TextAttributes;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import text.WordList;
import text.overlay.FixedFrameTextLayer;
import text.overlay.TextLayer;
import textmodel.TextElement;

/**
 * A text design line between two ornaments: the text fills the width left between them, and each
 * ornament is a square as high as the text, at most, in its side space.
 */
public class DecorativeTextLayer extends TextLayer {

    /**
     * Width of each ornament's space, relative to the row's width.
     */
    private static final float ORNAMENT_WIDTH = 0.15f;

    private final ImageSource start;
    private final ImageSource end;

    public DecorativeTextLayer(WordList words, float width, TextAttributes attributes, ImageSource start, ImageSource end) {
        super(words, width, attributes);
        this.start = start;
        this.end = end;
    }

    private float ornamentWidth() {
        return getSize().getWidth() * ORNAMENT_WIDTH;
    }

    @Override
    public List<TextElement> createElements() {
        float side = ornamentWidth();
        TextLayer text = new FixedFrameTextLayer(getWords(), getSize().getWidth() - 2f * side, getAttributes());
        List<TextElement> elements = new ArrayList<>(text.getElements());
        for (TextElement element : elements) {
            element.getFrame().offset(side, 0f);
        }
        getSize().setHeight(text.getSize().getHeight());
        return elements;
    }

    @Override
    public void drawBackground(Canvas canvas) {
        float side = ornamentWidth();
        float height = getSize().getHeight();
        float size = Math.min(side, height);
        float top = (height - size) / 2f;
        float inset = (side - size) / 2f;
        DecorativeRowLayer.drawImage(canvas, start, new RectF(inset, top, inset + size, top + size));
        float right = getSize().getWidth() - inset;
        DecorativeRowLayer.drawImage(canvas, end, new RectF(right - size, top, right, top + size));
    }
}
