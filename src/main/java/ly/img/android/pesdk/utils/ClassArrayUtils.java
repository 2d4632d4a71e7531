package ly.img.android.pesdk.utils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads classes named in nested arrays.
 */
public final class ClassArrayUtils {

    private ClassArrayUtils() {
    }

    /**
     * @param entries class names, classes, or arrays of those, in order
     * @param type    the type the classes must have
     * @return the classes of that type, in order; names of classes that are not in the build are
     * left out.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<? extends T>[] recursiveClassArrayLoad(Object[] entries, Class<T> type) {
        List<Class<? extends T>> classes = new ArrayList<>();
        collect(entries, type, classes);
        return classes.toArray((Class<? extends T>[]) Array.newInstance(Class.class, 0));
    }

    private static <T> void collect(Object[] entries, Class<T> type, List<Class<? extends T>> classes) {
        for (Object entry : entries) {
            Class<?> loaded = null;
            if (entry instanceof Object[]) {
                collect((Object[]) entry, type, classes);
            } else if (entry instanceof Class) {
                loaded = (Class<?>) entry;
            } else if (entry instanceof String) {
                try {
                    loaded = Class.forName((String) entry);
                } catch (ClassNotFoundException | LinkageError e) {
                    loaded = null;
                }
            }
            if (loaded != null && type.isAssignableFrom(loaded)) {
                classes.add(loaded.asSubclass(type));
            }
        }
    }
}
