package edges;

/**
 * The four corners of a rect, as used for the crop handles.
 */
public enum RectEdge {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_RIGHT,
    BOTTOM_LEFT;

    /**
     * All corners, clockwise from the top left.
     */
    public static final RectEdge[] EDGES = {TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT};

    /**
     * The diagonally opposite corner, e.g. BOTTOM_RIGHT for TOP_LEFT.
     */
    public RectEdge opposite() {
        switch (this) {
            case TOP_LEFT:
                return BOTTOM_RIGHT;
            case TOP_RIGHT:
                return BOTTOM_LEFT;
            case BOTTOM_RIGHT:
                return TOP_LEFT;
            default:
                return TOP_RIGHT;
        }
    }

    /**
     * The corner on the same horizontal edge, e.g. TOP_RIGHT for TOP_LEFT.
     */
    public RectEdge horizontalNeighbor() {
        switch (this) {
            case TOP_LEFT:
                return TOP_RIGHT;
            case TOP_RIGHT:
                return TOP_LEFT;
            case BOTTOM_RIGHT:
                return BOTTOM_LEFT;
            default:
                return BOTTOM_RIGHT;
        }
    }

    /**
     * The corner on the same vertical edge, e.g. BOTTOM_LEFT for TOP_LEFT.
     */
    public RectEdge verticalNeighbor() {
        switch (this) {
            case TOP_LEFT:
                return BOTTOM_LEFT;
            case TOP_RIGHT:
                return BOTTOM_RIGHT;
            case BOTTOM_RIGHT:
                return TOP_RIGHT;
            default:
                return TOP_LEFT;
        }
    }

    /**
     * True for the two corners on the left edge.
     */
    public boolean isLeft() {
        return this == TOP_LEFT || this == BOTTOM_LEFT;
    }

    /**
     * True for the two corners on the top edge.
     */
    public boolean isTop() {
        return this == TOP_LEFT || this == TOP_RIGHT;
    }
}
