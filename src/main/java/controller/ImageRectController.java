package controller;

import android.graphics.Rect;

import ly.img.android.pesdk.utils.TouchGesture;

/**
 * What a layer shows and does on the editor's stage: it learns the stage size and the image rect,
 * handles touches and knows when its layer is attached, detached, activated or deactivated.
 */
public interface ImageRectController {

    void onMotionEvent(TouchGesture event);

    boolean onAttached();

    boolean onDetached();

    void setImageRect(Rect imageRect);

    void onSizeChanged(int width, int height);

    boolean doRespondOnClick(TouchGesture event);

    void onActivated();

    void onDeactivated();

    boolean isRelativeToCrop();

    boolean isSelectable();
}
