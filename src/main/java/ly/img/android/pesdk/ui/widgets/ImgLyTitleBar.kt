/*
 * A title bar that inflates its layout and, on initialization, can bind its tab bar to a
 * PagedLayout found through the tabContentResId attribute. The shown views are kept in titleViews,
 * with the current one last. showTitle gets the next view (the tab bar or a newly inflated
 * TextView), sets its text and animates it in with a cross-fade and vertical slide against the old
 * view. onInitialize must run before showTitle because it seeds titleViews with a hidden first
 * view, which the first title reuses without animation.
 */
package ly.img.android.pesdk.ui.widgets

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import res.R
import helpers.ViewFinder
import editor.overlay.PagedLayout
import ly.img.android.pesdk.ui.activity.ImgLyActivity
import ly.img.android.pesdk.ui.model.state.UiState
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.utils.SimpleAnimatorListener
import state.StateHandler
import view.ImgLyRelativeLayout

/**
 * Renders the title bar and animates title changes.
 */
open class ImgLyTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ImgLyRelativeLayout(context, attrs, defStyle) {

    private val titleContainer: ViewGroup?
    private val tabBar: ImgLyTabBar?
    private val tabContentResId: Int
    private var tabContentHolder: PagedLayout? = null
    private val uiState: UiState by lazy { stateHandler.get(UiState::class.java) }
    private val menuState: UiStateMenu by lazy { stateHandler.get(UiStateMenu::class.java) }
    private val inflater: LayoutInflater
    /**
     * Stack of title views with the current one last; entries are removed only by the animator
     * listener, so during fast changes several can be present.
     */
    private val titleViews: MutableList<View> = mutableListOf()
    /**
     * Makes the first showTitle reuse the seed view from onInitialize instead of creating and
     * animating a new one.
     */
    private var firstTitle = true

    init {
        inflater = ImgLyActivity.createInflater(context, defStyle)
        inflater.inflate(R.layout.imgly_titlebar, this)

        titleContainer = findViewById(R.id.titleContainer)
        tabBar = findViewById(R.id.tabBar)

        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.ImgLyTitleBar, defStyle, 0)
        // Zero means no tab content, and onInitialize then skips all tab setup.
        tabContentResId = typedArray.getResourceId(R.styleable.ImgLyTitleBar_tabContentResId, 0)
        typedArray.recycle()
    }

    override fun onInitialize(stateHandler: StateHandler) {
        super.onInitialize(stateHandler)

        if (tabContentResId != 0 && tabBar != null) {
            tabContentHolder = ViewFinder.findView(this, tabContentResId) as? PagedLayout
            if (tabContentHolder == null) {
                // Thrown when the id resolves to no view or to something other than a PagedLayout.
                throw (RuntimeException("Only ImgLyTabContentHolder is supported for as tabContent."))
            }

            tabBar.setTabContentHolder(tabContentHolder!!)
            // Inserted at index 0 so that the seed view added next is the last entry.
            titleViews.add(0, tabBar)
        }

        // With tab content set this returns tabBar again, so it appears in titleViews twice;
        // otherwise it is an empty TextView; either way it stays hidden until the first title.
        getOrCreateTitleView(true).apply {
            if (this is TextView) {
                text = ""
            }
            visibility = View.INVISIBLE
        }
    }

    open fun updateTitle() {
        uiState.getCurrentPanelData()?.let {
            // The tab bar is used whenever tab content exists; fromBottom false still animates,
            // only sliding top to bottom.
            showTitle(it.getTitle(), false, tabContentHolder != null)
        }
    }

    open fun updateTitleAnimated() {
        uiState.getCurrentPanelData()?.let {
            showTitle(it.getTitle(), true, tabContentHolder != null)
        }
    }

    fun showTitle(title: CharSequence, fromBottom: Boolean, useTabBar: Boolean) {
        if (titleContainer == null) {
            return
        }

        // Relies on onInitialize having seeded titleViews; an empty list would throw here.
        val oldView = titleViews[titleViews.size - 1]
        val newView = if (firstTitle) {
            firstTitle = false
            oldView
        } else {
            getOrCreateTitleView(useTabBar)
        }

        (newView as? TextView)?.text = title
        newView.visibility = View.VISIBLE

        // No animation when the view is reused, as for the first title or tab bar replacing tab
        // bar.
        if (oldView !== newView) {
            val direction = if (fromBottom) Direction.BOTTOM_TO_TOP else Direction.TOP_TO_BOTTOM
            animateTitleTransition(oldView, newView, direction)
        }
    }

    fun getOrCreateTitleView(tabView: Boolean): View {
        val container = titleContainer
        val holder = tabContentHolder
        // The single tabBar instance is appended again, and its alpha is reset to 1 because an
        // earlier fade may have left it at 0.
        if (tabView && tabBar != null && holder != null) {
            return tabBar.also {
                titleViews.add(it)
                it.alpha = 1f
            }
        } else if (container == null) {
            // Returns a detached TextView that is added neither to titleViews nor to any
            // container.
            return TextView(context)
        }

        return inflater.inflate(R.layout.imgly_titlebar_text, container, false).also {
            // Added at index 0, so new text views are drawn beneath older ones.
            container.addView(it as TextView, 0)
            titleViews.add(it)
        }
    }

    fun animateTitleTransition(oldView: View, newView: View, direction: Direction) {
        // Views slide half the bar height; e.g. a 112 px bar slides 56 px.
        val titleBarHeight: Float = height.toFloat()
        val animatorSet = AnimatorSet()

        when (direction) {
            Direction.TOP_TO_BOTTOM -> {
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(oldView, "alpha", oldView.alpha, 0f),
                        ObjectAnimator.ofFloat(newView, "alpha", 0f, newView.alpha),

                        ObjectAnimator.ofFloat(oldView, "translationY", oldView.translationY, titleBarHeight / 2f),
                        ObjectAnimator.ofFloat(newView, "translationY", -titleBarHeight / 2f, 0f))
            }
            Direction.BOTTOM_TO_TOP -> {
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(oldView, "alpha", oldView.alpha, 0f),
                        ObjectAnimator.ofFloat(newView, "alpha", 0f, newView.alpha),

                        ObjectAnimator.ofFloat(oldView, "translationY", oldView.translationY, -titleBarHeight / 2f),
                        ObjectAnimator.ofFloat(newView, "translationY", titleBarHeight / 2f, 0f))
            }
        }

        // Set after the animators have read newView.alpha as their target, so the view starts
        // hidden yet fades back to its earlier alpha.
        newView.alpha = 0f

        // Drops oldView from titleViews and removes it from the container only if it is a
        // TextView, so the tab bar stays in the layout.
        animatorSet.addListener(SimpleAnimatorListener(null, null, null, null, {
            titleViews.remove(oldView)
            if (oldView is TextView) {
                titleContainer?.removeView(oldView)
            }
        }))

        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        animatorSet.duration = 500
        animatorSet.start()
    }

    enum class Direction {
        TOP_TO_BOTTOM,
        BOTTOM_TO_TOP
    }
}
