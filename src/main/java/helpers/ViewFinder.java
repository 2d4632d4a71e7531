package helpers;

import android.view.View;
import android.view.ViewParent;

/**
 * Finds a view by id near another view: first among the view itself and its descendants, then
 * among the descendants of each ancestor in turn, up to the root of the hierarchy. This reaches
 * views elsewhere in the same window, such as a sibling's child.
 */
public final class ViewFinder {

    private ViewFinder() {
    }

    /**
     * @return the nearest view with the id, or null if the hierarchy has none
     */
    public static View findView(View start, int id) {
        View current = start;
        while (current != null) {
            View found = current.findViewById(id);
            if (found != null) {
                return found;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return null;
    }
}
