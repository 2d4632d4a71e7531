package util;

import android.view.View;
import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Applies an action to every view of a view tree, for example to change the focusability or the
 * enabled state of a list item and all its children at once.
 */
public final class FocusHelper {

    public static final FocusHelper INSTANCE = new FocusHelper();

    private FocusHelper() {
    }

    /**
     * Runs the action on the descendants of the view, depth first in child order, parents before
     * their children.
     *
     * @param view        the root of the tree
     * @param includeRoot whether the action also runs on the root view itself, before the others
     * @param action      the action
     */
    public void traverse(View view, boolean includeRoot, Function1<? super View, Unit> action) {
        if (includeRoot) {
            action.invoke(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                traverse(group.getChildAt(i), true, action);
            }
        }
    }
}
