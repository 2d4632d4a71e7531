package blend;

/**
 * How an overlay image is blended onto the photo.
 */
public enum BlendMode {
    NORMAL,
    DARKEN,
    MULTIPLY,
    COLOR_BURN,
    LIGHTEN,
    SCREEN,
    OVERLAY,
    SOFT_LIGHT,
    HARD_LIGHT
}
