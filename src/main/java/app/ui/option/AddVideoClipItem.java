/*
 * Describes the fixed, non-selectable entry for adding a clip to a video clip list. Every instance
 * built with the no-argument constructor gets the same identifier, title and icon. Equality rests
 * on the identifier alone, so all such instances are equal. The class adds no fields, so the base
 * class handles parcelling in both directions.
 */
package app.ui.option;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class AddVideoClipItem extends ItemBase {

    public static final Companion DEFAULT_INSTANCE = new Companion(null);
    public static final Parcelable.Creator<AddVideoClipItem> CREATOR = new Parcelable.Creator() {
        public AddVideoClipItem createFromParcel(Parcel source) {
            // Fails fast on a null parcel before any base class read begins.
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(source, "source");
            return new AddVideoClipItem(source);
        }

        public AddVideoClipItem[] newArray(int size) {
            return new AddVideoClipItem[size];
        }
    };

    public static final class Companion {
        public Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    public int getLayout() {
        return videores.VideoClipLayouts.addClipItem;
    }

    public boolean isSelectable() {
        return false;
    }

    public AddVideoClipItem() {
        super("imgly_add_video_clip", videores.VideoClipTitles.addClip, ImageSource.create(uires.UiDrawables.addVideoClip));
    }

    public AddVideoClipItem(Parcel parcel) {
        super(parcel);
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object obj) {
        // The identifier comparison is null-safe, and the class test means an item of another type
        // with the same identifier is never equal.
        return (obj instanceof AddVideoClipItem) && kotlin.jvm.internal.Intrinsics.areEqual(this.identifier, ((AddVideoClipItem) obj).identifier);
    }

    public void writeToParcel(Parcel dest, int flags) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dest, "dest");
        super.writeToParcel(dest, flags);
    }
}
