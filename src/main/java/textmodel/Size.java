package textmodel;

/**
 * Width and height of a text design row, in the units of the design's width.
 */
public class Size {

    private final float width;
    private float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public final float getWidth() {
        return width;
    }

    public final float getHeight() {
        return height;
    }

    public final void setHeight(float height) {
        this.height = height;
    }
}
