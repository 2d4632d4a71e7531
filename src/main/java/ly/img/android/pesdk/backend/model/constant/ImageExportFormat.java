package ly.img.android.pesdk.backend.model.constant;

/**
 * The image formats the photo editor can be told to export in.
 */
public enum ImageExportFormat {
    AUTO(ExportFormat.AUTO),
    JPEG(ExportFormat.IMAGE_JPEG),
    PNG(ExportFormat.IMAGE_PNG);

    private final ExportFormat format;

    ImageExportFormat(ExportFormat format) {
        this.format = format;
    }

    public ExportFormat toExportFormat() {
        return format;
    }
}
