/*
 * Wraps the button's getMeasuredWidth call as a no-argument function, so it can be passed to
 * ThreadUtils.runOnMainThreadAndWait and run on the main thread.
 */
package ly.img.android.pesdk.ui.activity.widgets.buttons;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Returns the measured width of the gallery button.
 */
public final class MeasuredWidthProvider extends Lambda<Integer> implements Function0<Integer> {
  public final GalleryButton button;

  @Override
  public final Integer invoke() {
    int width = this.button.getMeasuredWidth();
    return width;
  }

  public MeasuredWidthProvider(GalleryButton button) {
    super(0);
    this.button = button;
  }
}
