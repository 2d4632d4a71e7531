package ly.img.android.pesdk.backend.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import view.ThemeKey;

/**
 * Editor preview view that keeps the show state informed about its bounds.
 */
public final class EditorPreview extends ThemeKey {

  public EditorPreview(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
  }

  /**
   * Reports the on-screen position and size of this view to the show state.
   */
  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    // Location is read after the superclass handles the resize; bounds are reported as screen x
    // and y with the new width and height, then notifyChanged publishes them.
    super.onSizeChanged(w, h, oldw, oldh);
    int[] location = new int[2];
    View view = this;
    view.getLocationOnScreen(location);
    getShowState().setCanvasBounds(location[0], location[1], w, h);
    getShowState().markPreviewDirty();
  }

  public final void invalidateState() {
    getShowState().markPreviewDirty();
  }

  public final void refreshState() {
    getShowState().invalidateUiOverlay();
  }

  public final void resetState() {
    getShowState().applyCropSettings(false);
  }
}
