package ly.img.android.pesdk.ui.panels;

import android.widget.TextView;

import audio.AudioStrings;

import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Worker task that builds the title of the audio overlay track, "song by artist" or whichever of
 * the two is known, and shows it in a label on the main thread.
 */
public final class LabelUpdateTask extends ThreadUtils.Task {
    public final String title;
    public final String subtitle;
    public final TextView view;

    public LabelUpdateTask(String title, String subtitle, TextView view) {
        this.title = title;
        this.subtitle = subtitle;
        this.view = view;
    }

    @Override
    public void run() {
        // With both values present, the "song by artist" string is used. Otherwise whichever one
        // is non-null is shown, or null when both are missing.
        final String text;
        if (title != null && subtitle != null) {
            text = view.getResources().getString(
                AudioStrings.imgly_lable_song_by_artist,
                title,
                subtitle);
        } else {
            text = (title == null) ? subtitle : title;
        }
        view.post(() -> view.setText(text));
    }
}
