/*
 * Keeps a set of provider listeners that other code adds to and removes from. The set is a
 * ListenerSet, which is a WeakCallSet, and each state instance has its own.
 */
package ly.img.android.pesdk.backend.model.state;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import ly.img.android.pesdk.utils.WeakCallSet;

/**
 * Holds weakly referenced provider listeners.
 */
public class ProviderState extends ImglyState {

    public static final Companion Companion = new Companion(null);

    /**
     * Names the weak call set for this listener type and adds no members.
     */
    public static final class ListenerSet extends WeakCallSet<ProviderListener> {
    }

    public final ListenerSet listeners = new ListenerSet();

    public final void addListener(ProviderListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        listeners.addCallback(listener);
    }

    public final void removeListener(ProviderListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        listeners.remove(listener);
    }

    /**
     * Declares no methods, so it only marks which objects may be added to the set.
     */
    public interface ProviderListener {

    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
