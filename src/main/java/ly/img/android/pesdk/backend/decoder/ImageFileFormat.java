package ly.img.android.pesdk.backend.decoder;

/**
 * Encoded file format of an image, as told by its first bytes. {@link #UNSUPPORTED} stands for
 * data that is no image Android can decode (or that could not be read).
 */
public enum ImageFileFormat {
    JPEG,
    PNG,
    GIF,
    WEBP,
    BMP,
    HEIC,
    UNSUPPORTED
}
