/*
 * Holds four compile-time int layout constants, which javac inlines into every class that reads
 * them.
 */
package res.ids;

public final class LayoutIds {
    public static final int layoutFirst = 2131558483;
    public static final int layoutFourth = 2131558511;
    public static final int layoutSecond = 2131558484;
    public static final int layoutThird = 2131558510;
}
