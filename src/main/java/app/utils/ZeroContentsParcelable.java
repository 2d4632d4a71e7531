/*
 * A Parcelable subtype whose describeContents defaults to 0, meaning no special contents such as
 * file descriptors, so implementers need not override it.
 */
package app.utils;

import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public interface ZeroContentsParcelable extends Parcelable {
    @Override
    default int describeContents() {
        return Defaults.describeContents(this);
    }

    public static final class Defaults {
        // Default describeContents() for implementers: no special contents
        public static int describeContents(ZeroContentsParcelable parcelable) {
            Intrinsics.checkNotNullParameter(parcelable, "this");
            return 0;
        }
    }
}
