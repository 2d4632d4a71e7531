package app.utils;

import android.os.Parcelable;

import lh.l_2;

/**
 * Parcelable whose implementers report no file descriptors from describeContents.
 */
public interface ZeroContentsParcelable extends Parcelable {
    public static final class Defaults {
        // Default describeContents() for implementers: no special contents
        public static int describeContents(ZeroContentsParcelable parcelable) {
            l_2.f(parcelable, "this");
            return 0;
        }
    }
}
