package gk;

/**
 * Ornaments that the sunshine text design sets before and after a line.
 */
public final class Drawables {
    public static final int DECORATIVE_03 = app.resources.R.drawable.imgly_text_design_asset_decorative_03;
    public static final int DECORATIVE_04 = app.resources.R.drawable.imgly_text_design_asset_decorative_04;
    public static final int DECORATIVE_07 = app.resources.R.drawable.imgly_text_design_asset_decorative_07;
    public static final int DECORATIVE_08 = app.resources.R.drawable.imgly_text_design_asset_decorative_08;

    private Drawables() {
    }
}
