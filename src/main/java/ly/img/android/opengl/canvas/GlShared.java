package ly.img.android.opengl.canvas;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty;

/**
 * GL objects shared by all GL threads. The contexts of the GL threads share their objects, so a
 * texture kept here can be filled on one thread and drawn on another.
 */
public final class GlShared {

    private GlShared() {
    }

    /**
     * Property delegate for a value that every thread sees. The initializer gives the first value
     * on the first read; a set replaces it.
     */
    public static final class Delegate<T> {
        private final Function0<? extends T> initializer;
        private boolean initialized;
        private T value;

        public Delegate(Function0<? extends T> initializer) {
            this.initializer = initializer;
        }

        public synchronized T getValue(Object thisRef, KProperty<?> property) {
            if (!initialized) {
                value = initializer.invoke();
                initialized = true;
            }
            return value;
        }

        public synchronized void setValue(Object thisRef, KProperty<?> property, T value) {
            this.value = value;
            this.initialized = true;
        }
    }
}
