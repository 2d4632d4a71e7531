/*
 * Shows one child view at a time as a page and slides horizontally between pages. Each child added
 * through addView or addViewInLayout is appended to pageViews, where its index is its page number,
 * and the current page is then applied again. setPage passes the old and new index to invalidPage.
 * invalidPage hides every page except those two, slides the outgoing page out and the incoming one
 * in over 500 ms when both exist, and then notifies tabListener. A new page change cancels any
 * page animation still running.
 */
package editor.overlay;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import ly.img.android.pesdk.utils.SimpleAnimatorListener;

import view.ImgLyRelativeLayout;

public class PagedLayout extends ImgLyRelativeLayout {
   public static final PagedLayout.CompanionObject Companion = new PagedLayout.CompanionObject((DefaultConstructorMarker)null);
   /**
    * Used as an index into pageViews without a range check. An out-of-range page leaves every page
    * hidden.
    */
   public int page;
   public List<NamedListItem> pageTitles;
   public List<View> pageViews = new ArrayList();
   /**
    * Kept so that the next page change can cancel an animation that is still running.
    */
   public Animator pageAnimator;
   public Function0<Unit> tabListener;

   protected PagedLayout() {
      super(null, null);
   }

   // Kotlin default-argument bridge: bit 2 in mask makes the previous page -1.
   public static void invalidPage$default(PagedLayout layout, int targetPage, int from, int mask, Object superMarker) {
      if (superMarker != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: invalidPage");
      }
      layout.invalidPage(targetPage, (mask & 2) != 0 ? -1 : from);
   }

   @Override
   public void addView(View child, int index, ViewGroup.LayoutParams params) {
      super.addView(child, index, params);
      this.pageViews.add(child);
      // -1 as the old page means there is no slide. With page 0 and a second child just added,
      // child 1 is set to GONE and child 0 is set VISIBLE.
      this.invalidPage(this.getPage(), -1);
   }

   @Override
   public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
      boolean added = super.addViewInLayout(child, index, params, preventRequestLayout);
      // Only a child the parent accepted joins pageViews, but the current page is applied again
      // either way.
      if (added) {
         this.pageViews.add(child);
      }
      this.invalidPage(this.getPage(), -1);
      return added;
   }

   public final void invalidPage(int targetPage, int from) {
      // getOrNull turns a negative or too-large index into null instead of throwing.
      final View targetView = CollectionsKt.getOrNull(this.pageViews, targetPage);
      View currentView = CollectionsKt.getOrNull(this.pageViews, from);
      Iterator iterator = this.pageViews.iterator();

      while(iterator.hasNext()) {
         View child = (View)iterator.next();
         // The two pages in play keep their current visibility so the animation can show them
         // both. Every other page is hidden at once.
         if (!Intrinsics.areEqual(child, targetView) && !Intrinsics.areEqual(child, currentView)) {
            child.setVisibility(View.GONE);
         }
      }

      // When the indices are equal, only the hiding pass above runs, and the listener still fires.
      if (targetPage != from) {
         if (currentView != null && targetView != null) {
            AnimatorSet animatorSet = new AnimatorSet();
            Animator previous = this.pageAnimator;
            if (previous != null) {
               previous.cancel();
            }

            this.pageAnimator = (Animator)animatorSet;
            final int width = this.getWidth();
            // Place the incoming page off-screen on the side it slides in from.
            if (targetView.getVisibility() == View.GONE || Math.abs(targetView.getTranslationX()) >= (float)(width - 1)) {
               // Moving forward, the page starts at +width and slides left; moving back, it starts
               // at -width. With width 1080 and a move from page 0 to page 2, the page starts at
               // 1080. A visible page left part-way, for example by a cancelled animation, keeps
               // its offset and slides on from there.
               int offset = width;
               if (from >= targetPage) {
                  offset = -width;
               }

               targetView.setTranslationX((float)offset);
            }

            // The outgoing page ends at the opposite edge, which is -width when moving forward, so
            // both pages move in the same direction.
            animatorSet.playTogether(new Animator[]{(Animator)ObjectAnimator.ofFloat(currentView, "translationX", new float[]{currentView.getTranslationX(), (float)(from < targetPage ? -width : width)}), (Animator)ObjectAnimator.ofFloat(targetView, "translationX", new float[]{targetView.getTranslationX(), 0.0F})});
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.setDuration(500L);
            // ShowViewAction and HideViewAction set the incoming page VISIBLE and the outgoing
            // page GONE at set points in the animator's life cycle.
            animatorSet.addListener(new SimpleAnimatorListener(new ShowViewAction(targetView), null, null, null, new HideViewAction(currentView)));
            animatorSet.start();
         } else {
            // With only one of the two views present there is nothing to slide, so visibility
            // switches at once.
            if (currentView != null) {
               currentView.setVisibility(View.GONE);
            }

            if (targetView != null) {
               targetView.setVisibility(View.VISIBLE);
            }
         }
      }

      Function0<Unit> listener = this.tabListener;
      if (listener != null) {
         listener.invoke();
      }

   }

   public final int getPage() {
      return this.page;
   }

   /**
    * This counts the layout's children, not the entries in pageViews.
    */
   public final int getPageCount() {
      return this.getChildCount();
   }

   public final List<NamedListItem> getPageTitles() {
      return this.pageTitles;
   }

   public final Function0<Unit> getTabListener() {
      return this.tabListener;
   }

   public final void setPage(int page) {
      // invalidPage needs the old index as its from argument, so it runs before page is updated.
      // Setting the same page again only hides the other pages and fires the listener.
      this.invalidPage(page, this.page);
      this.page = page;
   }

   public final void setTabListener(Function0<Unit> listener) {
      this.tabListener = listener;
   }

   public static final class CompanionObject {
      public CompanionObject() {
      }

      public CompanionObject(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
