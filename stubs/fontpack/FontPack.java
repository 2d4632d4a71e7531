// Stand-in for the maker's font asset pack: it holds a few plain entries.
package fontpack;

import app.ui.option.FontItem;
import config.LayoutConfig;
import datasource.ItemList;

/**
 * Font pack: the platform's default typeface and DejaVu Sans Bold, whose file is
 * {@code fonts/dejavu_sans_bold.ttf} in the assets folder.
 */
public final class FontPack {

    private static final LayoutConfig DEJAVU_SANS_BOLD = new LayoutConfig("imgly_font_dejavu_sans_bold", "fonts/dejavu_sans_bold.ttf");

    private FontPack() {
    }

    /**
     * @return a new list of the pack's font entries, the default typeface first
     */
    public static ItemList<FontItem> getFontPack() {
        ItemList<FontItem> fonts = new ItemList<>();
        fonts.add(new FontItem(LayoutConfig.SYSTEM_FONT.getId(), "Default"));
        fonts.add(new FontItem(DEJAVU_SANS_BOLD.getId(), "DejaVu Sans Bold"));
        return fonts;
    }
}
