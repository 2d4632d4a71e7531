package composition;

/**
 * View ids in the composition panel layout.
 */
public final class CompositionIds {
    public static final int trimSlider = ui.res.R.id.imgly_slider_trim;
    public static final int quickOptionList = ui.res.R.id.imgly_list_quick_options;

    private CompositionIds() {
    }
}
