package ly.img.android.pesdk.utils;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Formats a duration for messages: below a minute as seconds ("0.5s", "3s"), from a minute on as
 * a clock ("1:05", "1:02:03"). Fractions of a second are shown to the millisecond, without
 * trailing zeros, with the decimal separator of the default locale; a negative duration gets a
 * leading minus.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    public static String format(long duration, TimeUnit unit) {
        long millis = TimeUtils.convert(duration, unit, TimeUnit.MILLISECONDS);
        String sign = millis < 0 ? "-" : "";
        millis = Math.abs(millis);

        long totalSeconds = millis / 1000;
        long fractionMillis = millis % 1000;

        if (totalSeconds < 60) {
            return sign + new DecimalFormat("0.###").format(millis / 1000.0) + "s";
        }

        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;
        String clock = hours > 0
                ? String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.getDefault(), "%d:%02d", minutes, seconds);
        String fraction = fractionMillis == 0 ? "" : new DecimalFormat(".###").format(fractionMillis / 1000.0);
        return sign + clock + fraction;
    }
}
