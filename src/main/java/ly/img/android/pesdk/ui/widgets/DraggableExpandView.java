/*
 * A FrameLayout that the user drags taller, with the finger moving up, and shorter again, by
 * setting the height in its layout params. The first positive measured height becomes the
 * collapsed height. The tallest height is reached when the view's top sits a quarter of the root
 * view's height below the window's top. The view takes over a drag from its children once the
 * finger passes the touch slop. On release, an animation snaps the height to whichever of the two
 * heights is nearer.
 */
package ly.img.android.pesdk.ui.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A container that the user can drag upward to give its content more room, for example a grid of
 * stickers. It starts at the height of its layout and grows up to three quarters of the window's
 * height; let go, it snaps to the nearer of the two heights. A drag down is taken only while the
 * content is scrolled to its top, so the content keeps its own scrolling.
 */
public class DraggableExpandView extends FrameLayout {

    private static final float MAX_HEIGHT_FRACTION = 0.75f;
    private static final long SNAP_DURATION = 250L;

    private final int touchSlop;
    /**
     * Below zero until the first measure with a positive height; it is never changed after that,
     * so taller heights measured during a drag stay out of it.
     */
    private int collapsedHeight = -1;
    private float downY;
    private float dragStartY;
    private int dragStartHeight;
    private boolean dragging;
    private ValueAnimator heightAnimator;

    public DraggableExpandView(Context context) {
        this(context, null);
    }

    public DraggableExpandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggableExpandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (collapsedHeight < 0 && getMeasuredHeight() > 0) {
            collapsedHeight = getMeasuredHeight();
        }
    }

    /**
     * Returns to the height of the layout, as after a change of the content.
     */
    public void reset() {
        if (collapsedHeight >= 0) {
            animateHeightTo(collapsedHeight);
        }
    }

    private int currentHeight() {
        return getHeight();
    }

    /**
     * Example: root 2000 px high, view top at 1600 and height 400 gives bottom 2000 and max 2000 -
     * 500 = 1500, so the top can rise to 500; a result below the collapsed height is raised to it.
     */
    private int maxHeight() {
        View root = getRootView();
        int[] location = new int[2];
        getLocationInWindow(location);
        int bottom = location[1] + getHeight();
        int max = bottom - Math.round(root.getHeight() * (1f - MAX_HEIGHT_FRACTION));
        return Math.max(max, Math.max(collapsedHeight, 0));
    }

    /**
     * Skipping an unchanged height avoids a needless relayout; without layout params the call does
     * nothing.
     */
    private void setExpandedHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    /**
     * Cancelling first keeps an older animation from writing its heights over the new one; a view
     * not laid out yet jumps straight to the target.
     */
    private void animateHeightTo(int height) {
        if (heightAnimator != null) {
            heightAnimator.cancel();
        }
        int start = currentHeight();
        if (start == height || start <= 0) {
            setExpandedHeight(height);
            return;
        }
        heightAnimator = ValueAnimator.ofInt(start, height);
        heightAnimator.setDuration(SNAP_DURATION);
        heightAnimator.addUpdateListener(animation -> setExpandedHeight((Integer) animation.getAnimatedValue()));
        heightAnimator.start();
    }

    /**
     * canScrollVertically(-1) is true while a child can still scroll toward its top, so a drag
     * down scrolls the content until it reaches the top.
     */
    private boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    // A negative dy means the finger moved up; with a touch slop of 8, a move from
                    // 900 to 890 gives dy -10, which starts growing if the view is below its
                    // maximum.
                    boolean growing = dy < 0 && currentHeight() < maxHeight();
                    boolean shrinking = dy > 0 && currentHeight() > collapsedHeight && !contentCanScrollUp();
                    if (growing || shrinking) {
                        startDrag(event.getRawY());
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void startDrag(float y) {
        if (heightAnimator != null) {
            heightAnimator.cancel();
        }
        dragging = true;
        dragStartY = y;
        dragStartHeight = currentHeight();
        // Stops ancestors from taking the drag over once this view owns it.
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Claiming the down event makes later moves come here when no child consumed it.
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (Math.abs(event.getRawY() - downY) <= touchSlop) {
                        return true;
                    }
                    startDrag(event.getRawY());
                }
                // The height changes by the distance the finger moved since the drag began: height
                // 400 at y 1000 with the finger now at 900 gives 500, kept between the collapsed
                // height and the maximum.
                int height = Math.round(dragStartHeight - (event.getRawY() - dragStartY));
                setExpandedHeight(Math.max(collapsedHeight, Math.min(maxHeight(), height)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    int max = maxHeight();
                    // Example: collapsed 400 and max 1500 put the threshold at 550 above
                    // collapsed, so 1000 (600 above) expands and 900 (500 above) collapses.
                    animateHeightTo(currentHeight() - collapsedHeight > (max - collapsedHeight) / 2 ? max : collapsedHeight);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
