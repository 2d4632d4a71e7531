package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A panel that slides up into view on {@link #show()} and slides down out of view on
 * {@link #hide()}, such as the filter list of the camera screen.
 */
public class ExpandableView extends FrameLayout {

    public ExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
        setTranslationY(getHeight());
        animate().translationY(0f).setDuration(300).withEndAction(null).start();
    }

    public void hide() {
        animate().translationY(getHeight()).setDuration(300).withEndAction(() -> setVisibility(GONE)).start();
    }
}
