// Stand-in for the maker's frame asset pack: it holds a few plain entries.
package framepack;

import app.ui.option.FrameItem;
import assets.FrameAsset;
import datasource.ItemList;
import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * Frame pack: the "no frame" entry and two plain borders, a thin red one and a thick blue one.
 * Each border image is stretched over the crop, so it fits every crop ratio.
 */
public final class FramePack {

    private static final FrameAsset RED_BORDER = new FrameAsset("imgly_frame_pack_border_red",
            ImageSource.create(ui.res.R.drawable.imgly_pack_frame_border_red), 0f, 1, 1f);
    private static final FrameAsset BLUE_BORDER = new FrameAsset("imgly_frame_pack_border_blue",
            ImageSource.create(ui.res.R.drawable.imgly_pack_frame_border_blue), 0f, 2, 1f);

    private FramePack() {
    }

    /**
     * @return a new list of the pack's frame entries, "no frame" first; each border shows its own
     * image as thumbnail
     */
    public static ItemList<FrameItem> getFramePack() {
        ItemList<FrameItem> frames = new ItemList<>();
        frames.add(new FrameItem(FrameAsset.DEFAULT.getId(), "None", null));
        frames.add(new FrameItem(RED_BORDER.getId(), "Red border", RED_BORDER.getFrameSource()));
        frames.add(new FrameItem(BLUE_BORDER.getId(), "Blue border", BLUE_BORDER.getFrameSource()));
        return frames;
    }

    /**
     * @return the pack's frames, for the asset config where the frame tool looks them up
     */
    public static FrameAsset[] getFrameAssets() {
        return new FrameAsset[]{RED_BORDER, BLUE_BORDER};
    }
}
