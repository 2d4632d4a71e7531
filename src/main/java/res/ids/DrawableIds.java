/*
 * Holds one compile-time int constant, which javac inlines into the classes that read it, so
 * changing it means recompiling them.
 */
package res.ids;

public final class DrawableIds {
    public static final int iconResId = 2131231102;
}
