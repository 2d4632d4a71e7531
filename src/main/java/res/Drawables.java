package res;

/**
 * Icons shared by several tools' options.
 */
public final class Drawables {
    public static final int resetIcon = ui.res.R.drawable.imgly_icon_reset;

    private Drawables() {
    }
}
