package trim;

/**
 * Label formats of the trim and composition panels; both take minutes and seconds.
 */
public final class TrimStrings {
    public static final int elapsedTimeFormat = ui.res.R.string.imgly_time_start_2_digit;
    public static final int remainingTimeFormat = ui.res.R.string.imgly_time_end_2_digit;

    private TrimStrings() {
    }
}
