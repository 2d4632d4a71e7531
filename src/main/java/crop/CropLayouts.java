package crop;

/**
 * Layouts of the crop list items.
 */
public final class CropLayouts {
    public static final int crop_item = ui.res.R.layout.imgly_list_item_crop;
    public static final int crop_mask_item = ui.res.R.layout.imgly_list_item_crop_mask;

    private CropLayouts() {
    }
}
