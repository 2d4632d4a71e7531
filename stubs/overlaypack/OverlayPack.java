// Stand-in for the maker's overlay asset pack: it holds a few plain entries.
package overlaypack;

import asset.OverlayAsset;
import blend.BlendMode;
import datasource.ItemList;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import option.OverlayItem;

/**
 * Overlay pack: the "no overlay" entry and two plain shapes, an orange disc that starts in
 * normal blending and a purple square that starts in screen blending.
 */
public final class OverlayPack {

    private static final OverlayAsset ORANGE_DISC = new OverlayAsset("imgly_overlay_pack_disc_orange",
            ImageSource.create(ui.res.R.drawable.imgly_pack_overlay_disc_orange), BlendMode.NORMAL, 0.5f);
    private static final OverlayAsset PURPLE_SQUARE = new OverlayAsset("imgly_overlay_pack_square_purple",
            ImageSource.create(ui.res.R.drawable.imgly_pack_overlay_square_purple), BlendMode.SCREEN, 0.75f);

    private OverlayPack() {
    }

    /**
     * @return a new list of the pack's overlay entries, "no overlay" first; each shape shows its
     * own image as thumbnail
     */
    public static ItemList<OverlayItem> getOverlayPack() {
        ItemList<OverlayItem> overlays = new ItemList<>();
        overlays.add(new OverlayItem(OverlayAsset.NONE.getId(), "None", null));
        overlays.add(new OverlayItem(ORANGE_DISC.getId(), "Orange disc", ORANGE_DISC.getOverlaySource()));
        overlays.add(new OverlayItem(PURPLE_SQUARE.getId(), "Purple square", PURPLE_SQUARE.getOverlaySource()));
        return overlays;
    }

    /**
     * @return the pack's overlays, for the asset config where the overlay tool looks them up
     */
    public static OverlayAsset[] getOverlayAssets() {
        return new OverlayAsset[]{ORANGE_DISC, PURPLE_SQUARE};
    }
}
