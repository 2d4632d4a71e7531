package stickerres;

/**
 * View ids in the sticker selection panel layout.
 */
public final class StickerIds {
    public static final int LIST = ui.res.R.id.list;
    public static final int OPTION_LIST = ui.res.R.id.optionList;
    public static final int EXPAND_VIEW = ui.res.R.id.expandView;
    public static final int FRAGMENT_CONTAINER = ui.res.R.id.fragmentContainer;

    private StickerIds() {
    }
}
