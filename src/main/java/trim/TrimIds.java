package trim;

/**
 * View ids in the trim and composition panel layouts.
 */
public final class TrimIds {
    public static final int elapsedTime = ui.res.R.id.imgly_startTimeLabel;
    public static final int remainingTime = ui.res.R.id.imgly_endTimeLabel;

    private TrimIds() {
    }
}
