package ly.img.android.pesdk.backend.model.constant;

/**
 * The video formats the video editor can be told to export in.
 */
public enum VideoExportFormat {
    AUTO(ExportFormat.AUTO),
    MP4(ExportFormat.VIDEO_MP4);

    private final ExportFormat format;

    VideoExportFormat(ExportFormat format) {
        this.format = format;
    }

    public ExportFormat getFormat() {
        return format;
    }
}
