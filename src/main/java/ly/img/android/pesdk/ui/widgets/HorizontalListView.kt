/*
 * A horizontal RecyclerView that lays items out through its own LinearLayoutManager subclass and
 * can take a folder item animator from an XML attribute. It starts with a PlaceholderAdapter and
 * goes back to one on detach. The scroll helpers find an entity's position through EntityAdapter,
 * then either jump to it or smooth-scroll; the centered scroller lines up the item's center with
 * the list's center. If nothing is laid out yet, scrollItemToVisibleArea sets a one-shot listener
 * on the layout manager that retries after the next finished layout. Touch handling drops
 * multi-pointer events and the event whose time matches the shared ignoredEvent, scales horizontal
 * fling speed, and on Android Q and later excludes the side gesture strips from system gestures.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import res.R
import adapter.EntityAdapter
import adapters.PlaceholderAdapter
import adapter.SliderEntity
import animators.FolderItemAnimator
import kotlin.math.min
import view.ImgLyRecyclerView

/**
 * A horizontally scrolling [RecyclerView] backed by a [LinearLayoutManager].
 */
open class HorizontalListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ImgLyRecyclerView(context, attrs, defStyle) {

    /**
     * Two rects reused on every layout: index 0 is the left edge strip and index 1 the right edge
     * strip, updated in place instead of reallocated.
     */
    private val gestureExclusionRects: List<Rect> = listOf(Rect(), Rect())

    /**
     * Factor for horizontal fling velocity only; with 0.5, a fling of 2000 px/s is passed on as
     * 1000 px/s.
     */
    var velocityMultiplier = 0.5

    /**
     * Typed as the inner subclass so the helpers can use findFirstVisibleItemPosition and
     * setLayoutCompleteListener without casting layoutManager.
     */
    val linearLayoutManager: LinearLayoutManager = LinearLayoutManager(context).apply {
        orientation = RecyclerView.HORIZONTAL
        isItemPrefetchEnabled = true
        // Zero means no extra items are prefetched when this list is nested inside another
        // RecyclerView.
        initialPrefetchItemCount = 0
    }

    init {
        @Suppress("LeakingThis")
        super.setAdapter(PlaceholderAdapter())

        // With no XML attributes animation is off; otherwise the animated attribute is read with
        // false as default, and the typed array is recycled in finally even if reading throws.
        val isAnimated: Boolean = if (attrs == null) {
            false
        } else {
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.HorizontalListView, defStyle, 0)
            try {
                typedArray.getBoolean(R.styleable.HorizontalListView_animated, false)
            } finally {
                typedArray.recycle()
            }
        }

        super.setLayoutManager(linearLayoutManager)

        setAnimated(isAnimated)
    }

    /**
     * Final, so subclasses cannot change how a manager is installed; the helpers below work on
     * linearLayoutManager.
     */
    final override fun setLayoutManager(layout: LayoutManager?) {
        super.setLayoutManager(layout)
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
    }

    /**
     * Scrolling by entity and unwrapViewHolder only act when the current adapter is an
     * EntityAdapter, so this overload is the one that enables them.
     */
    open fun setAdapter(adapter: EntityAdapter) {
        super.setAdapter(adapter)
    }

    /**
     * Passing false clears itemAnimator, so adapter changes are applied without any animation.
     */
    fun setAnimated(isAnimated: Boolean) {
        if (isAnimated) {
            setFolderAnimator()
        } else {
            itemAnimator = null
        }
    }

    fun setFolderAnimator() {
        // Changes apply at once (0 ms), while adds, moves and removes run for 300 ms each.
        itemAnimator = FolderItemAnimator().apply {
            addDuration = 300L
            changeDuration = 0L
            moveDuration = 300L
            removeDuration = 300L
        }
    }

    override fun smoothScrollToPosition(position: Int) {
        smoothScrollToPosition(position, false)
    }

    /**
     * With center true the item's center is aligned with the list's center; otherwise the default
     * LinearSmoothScroller alignment is used with SlowSmoothScroller's timing; nothing happens if
     * no layout manager is set.
     */
    open fun smoothScrollToPosition(position: Int, center: Boolean) {
        val smoothScroller = if (center) {
            CenterSmoothScroller(context)
        } else {
            SlowSmoothScroller(context)
        }.apply {
            targetPosition = position
        }
        layoutManager?.startSmoothScroll(smoothScroller)
    }

    /**
     * Scrolls to the item of [entity] with the given offset.
     */
    open fun scrollItemToPositionWithOffset(entity: SliderEntity, offset: Int) {
        // Local copy so the adapter smart-casts; for any other adapter type the call does nothing.
        val adapter = adapter
        if (adapter is EntityAdapter) {
            val itemPosition = adapter.positionOf(entity)

            linearLayoutManager.scrollToPositionWithOffset(itemPosition, offset)
        }
    }

    /**
     * This scrolls the list so that [entity] at least one step more left then this is visible
     *
     * @param entity            The new entity which is representing the new slider
     * @param immediate         Smooth scroll directly to the position of the entity
     * @param waitForFirstLayout Smooth scroll if the list already has children instead of jumping. No [immediate] is need
     */
    @JvmOverloads
    open fun scrollItemToVisibleArea(entity: SliderEntity, immediate: Boolean = false, waitForFirstLayout: Boolean = true) {
        // Three paths: immediate smooth-scrolls straight to the entity; waitForFirstLayout with
        // children present smooth-scrolls to the next item; otherwise the list jumps so the next
        // item sits at the start, but only if it is outside the visible range.
        val adapter = adapter
        if (adapter is EntityAdapter) {
            val firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
            // A negative value means no item is laid out yet, which is handled by the retry branch
            // below.
            if (firstVisibleItem >= 0) {
                var itemPosition = adapter.positionOf(entity)
                if (immediate) {
                    smoothScrollToPosition(itemPosition)
                } else {
                    if (waitForFirstLayout && childCount > 0) {
                        // Smooth scroll so that the item after the entity becomes visible
                        val waitForPosition = itemPosition + 1
                        // Clamped to the last index: with 10 items and the entity at 9, the target
                        // stays 9 instead of 10.
                        smoothScrollToPosition(min(waitForPosition, adapter.itemCount - 1))

                    } else {
                        // Jump to the item after the entity, but only if it is not visible yet.

                        itemPosition = min(itemPosition + 1, adapter.itemCount - 1)

                        val firstCompletelyVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                        val lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()

                        // The item counts as visible from the first fully visible item through the
                        // last even partly visible one; e.g. with 3 to 7 visible, target 5 stays
                        // put and target 9 is scrolled to offset 0.
                        if (firstCompletelyVisibleItem > itemPosition || itemPosition > lastVisibleItem) {
                            linearLayoutManager.scrollToPositionWithOffset(itemPosition, 0)
                        }
                    }
                }
            } else {
                // Nothing is laid out yet, so try again after the next layout.
                linearLayoutManager.setLayoutCompleteListener(object : LayoutCompleteListener {
                    // Runs the same request again once a layout has finished, with the original
                    // arguments.
                    override fun onLayoutDone(state: State) {
                        scrollItemToVisibleArea(entity, immediate, waitForFirstLayout)
                        // One-shot: the listener is cleared once the retry has run.
                        linearLayoutManager.setLayoutCompleteListener(null)
                    }
                })
            }
        }
    }

    /**
     * Returns what EntityAdapter.unwrap gives for the holder, or the holder unchanged for any
     * other adapter.
     */
    open fun unwrapViewHolder(holder: ViewHolder): ViewHolder {
        val adapter = adapter
        return if (adapter is EntityAdapter) {
            adapter.unwrap(holder)
        } else {
            holder
        }
    }

    interface LayoutCompleteListener {
        fun onLayoutDone(state: State)
    }

    /**
     * A [androidx.recyclerview.widget.LinearLayoutManager] that notifies a [LayoutCompleteListener] after each completed layout.
     */
    inner class LinearLayoutManager(context: Context) : androidx.recyclerview.widget.LinearLayoutManager(context) {

        /**
         * A single slot, so setting a new listener replaces the previous one.
         */
        private var listener: LayoutCompleteListener? = null

        fun setLayoutCompleteListener(layoutCompleteListener: LayoutCompleteListener?) {
            this.listener = layoutCompleteListener
        }

        override fun onLayoutCompleted(state: State) {
            super.onLayoutCompleted(state)
            // Called after super, so the listener sees the finished layout; it fires on every
            // completed layout while it is set.
            listener?.onLayoutDone(state)
        }
    }

    /**
     * A [LinearSmoothScroller] with a fixed scroll timing.
     */
    open class SlowSmoothScroller(context: Context) : LinearSmoothScroller(context) {

        /**
         * Distance does not change the time: 0 or negative dx gets 5 ms, any dx of 1 px or more
         * gets 60 ms, so longer scrolls move faster.
         */
        override fun calculateTimeForScrolling(dx: Int): Int = if (dx < 1) 5 else 60

    }

    /**
     * This class will do the scroll like default but will make sure the child align at center.
     */
    class CenterSmoothScroller(context: Context) : SlowSmoothScroller(context) {

        /**
         * snapPreference is ignored; e.g. view 100..200 (center 150) in box 0..400 (center 200)
         * returns 50, which moves the view right by 50 px.
         */
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            val viewCenter = viewStart + (viewEnd - viewStart) / 2
            val boxCenter = boxStart + (boxEnd - boxStart) / 2
            return boxCenter - viewCenter
        }
    }

    companion object {
        @JvmField
        var ignoredEvent: Long = -1L
    }

    override fun onDetachedFromWindow() {
        // Swaps out the caller's adapter before detaching, so a caller that re-attaches this view
        // must set its adapter again.
        super.setAdapter(PlaceholderAdapter())
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // systemGestureExclusionRects and systemGestureInsets exist only from API 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val insets = rootView.rootWindowInsets.systemGestureInsets
            // With width 1080 and side insets of 60, the strips are x 0..60 and x 1020..1080, both
            // at full height.
            gestureExclusionRects[0].set(0, 0, insets.left, height)
            gestureExclusionRects[1].set(width - insets.right, 0, width, height)
            systemGestureExclusionRects = gestureExclusionRects
        }
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        // Multi-pointer events and the ignored event return false without reaching RecyclerView's
        // handling.
        return if (ignoredEvent == e.eventTime || e.pointerCount != 1) {
            false
        } else {
            super.onTouchEvent(e)
        }
    }

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        // The scaled value is truncated toward zero by toInt.
        return super.fling((velocityX * velocityMultiplier).toInt(), velocityY)
    }

}
