package layout;

/**
 * Corner of a rect that is pinned to a position, e.g. when a watermark is placed at a corner of
 * the crop.
 */
public enum Anchor {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}
