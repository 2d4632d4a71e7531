// Stand-in for the maker's sticker asset pack: it holds a few plain entries.
package stickerpack;

import java.util.ArrayList;
import java.util.List;

import app.ui.option.SourceItem;
import asset.StickerAsset;
import items.StickerList;
import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * Sticker pack: one category, "Shapes", with a green circle that can be coloured and a yellow
 * square that can be tinted.
 */
public final class StickerPack {

    private static final StickerAsset GREEN_CIRCLE = new StickerAsset("imgly_sticker_pack_circle_green",
            ImageSource.create(ui.res.R.drawable.imgly_pack_sticker_circle_green), StickerAsset.OptionMode.COLORIZED_STICKER);
    private static final StickerAsset YELLOW_SQUARE = new StickerAsset("imgly_sticker_pack_square_yellow",
            ImageSource.create(ui.res.R.drawable.imgly_pack_sticker_square_yellow), StickerAsset.OptionMode.SOLID_STICKER);

    private StickerPack() {
    }

    /**
     * @return a new category entry holding the pack's stickers; the first sticker's image stands
     * for the category
     */
    public static StickerList getStickerPack() {
        List<SourceItem> stickers = new ArrayList<>();
        stickers.add(SourceItem.fromSource(GREEN_CIRCLE));
        stickers.add(SourceItem.fromSource(YELLOW_SQUARE));
        return new StickerList("imgly_sticker_category_pack_shapes", ui.res.R.string.imgly_pack_sticker_category_shapes,
                GREEN_CIRCLE.getPreview(), stickers);
    }
}
