package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Image view that shows an {@link ImageSource}, such as the icon of a list entry or a button. The
 * image is decoded on the worker thread at about the size of the view and shown once it is ready;
 * a source set in between replaces it.
 */
public class ImageSourceView extends ImageView {

    private ImageSource imageSource;
    private int loadGeneration;

    public ImageSourceView(Context context) {
        super(context);
    }

    public ImageSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageSourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageSource getImageSource() {
        return imageSource;
    }

    /**
     * Shows {@code source}; null clears the view.
     */
    public void setImageSource(ImageSource source) {
        if (source != null && source.equals(imageSource) && getDrawable() != null) {
            return;
        }
        imageSource = source;
        final int generation = ++loadGeneration;
        setImageDrawable(null);
        if (source == null) {
            return;
        }
        final int requestedSize = requestedSize();
        ThreadUtils.getWorker().addTask(() -> {
            final Bitmap bitmap = requestedSize > 0
                    ? source.getBitmap(requestedSize, requestedSize, false)
                    : source.getBitmap();
            ThreadUtils.runOnMainThread((Runnable) () -> {
                if (generation == loadGeneration) {
                    setImageBitmap(bitmap);
                }
            });
        });
    }

    private int requestedSize() {
        int width = getWidth() > 0 ? getWidth() : (getLayoutParams() != null ? getLayoutParams().width : 0);
        int height = getHeight() > 0 ? getHeight() : (getLayoutParams() != null ? getLayoutParams().height : 0);
        return Math.max(width, height);
    }
}
