package crop;

/**
 * Titles of the crop list items.
 */
public final class CropTitles {
    public static final int FREE = ui.res.R.string.imgly_crop_free;
    public static final int RESET = ui.res.R.string.imgly_crop_reset;
    public static final int MASK = ui.res.R.string.imgly_crop_mask;

    private CropTitles() {
    }
}
