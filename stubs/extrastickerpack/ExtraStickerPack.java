// Stand-in for the maker's extra sticker asset pack: it holds a few plain entries.
package extrastickerpack;

import java.util.ArrayList;
import java.util.List;

import app.ui.option.SourceItem;
import asset.StickerAsset;
import items.StickerList;
import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * Extra sticker pack: one category, "More shapes", with a cyan triangle that offers brightness,
 * contrast and saturation and a magenta diamond without options.
 */
public final class ExtraStickerPack {

    private static final StickerAsset CYAN_TRIANGLE = new StickerAsset("imgly_sticker_pack_triangle_cyan",
            ImageSource.create(ui.res.R.drawable.imgly_pack_sticker_triangle_cyan), StickerAsset.OptionMode.ADJUSTMENT_OPTIONS);
    private static final StickerAsset MAGENTA_DIAMOND = new StickerAsset("imgly_sticker_pack_diamond_magenta",
            ImageSource.create(ui.res.R.drawable.imgly_pack_sticker_diamond_magenta), StickerAsset.OptionMode.NO_OPTIONS);

    private ExtraStickerPack() {
    }

    /**
     * @return a new category entry holding the pack's stickers; the first sticker's image stands
     * for the category
     */
    public static StickerList getExtraStickerPack() {
        List<SourceItem> stickers = new ArrayList<>();
        stickers.add(SourceItem.fromSource(CYAN_TRIANGLE));
        stickers.add(SourceItem.fromSource(MAGENTA_DIAMOND));
        return new StickerList("imgly_sticker_category_pack_more_shapes", ui.res.R.string.imgly_pack_sticker_category_more_shapes,
                CYAN_TRIANGLE.getPreview(), stickers);
    }
}
