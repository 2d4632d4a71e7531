package ly.img.android.pesdk.backend.model.constant;

/**
 * The file format an export is written in. {@link #AUTO} is resolved to a concrete format from the
 * source before the output file is created.
 */
public enum ExportFormat {
    AUTO(null, null),
    IMAGE_JPEG(".jpg", "image/jpeg"),
    IMAGE_PNG(".png", "image/png"),
    VIDEO_MP4(".mp4", "video/mp4");

    private final String fileExtension;
    private final String mimeType;

    ExportFormat(String fileExtension, String mimeType) {
        this.fileExtension = fileExtension;
        this.mimeType = mimeType;
    }

    /**
     * @return the file name suffix including the dot, or null for {@link #AUTO}
     */
    public String getFileExtension() {
        return fileExtension;
    }

    /**
     * @return the MIME type of the written file, or null for {@link #AUTO}
     */
    public String getMimeType() {
        return mimeType;
    }
}
