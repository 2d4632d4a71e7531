/*
 * Selectable group of video clips held in a DataSourceArrayList, with a layout chosen by whichever
 * constructor builds it. Given an image, the group uses the group item layout; without one, it
 * gets the default group icon and the add-clip layout. The parcel carries the base fields, then
 * the clip list, then the layout int, and the parcel constructor reads them back in that order.
 * Two groups are equal only when both their identifiers and their clip lists match.
 */
package app.ui.option;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import asset.Asset;
import config.TypeKey;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.utils.DataSourceArrayList;

public class VideoClipGroupItem extends ItemBase {
    public static final Companion DEFAULT_INSTANCE = new Companion(null);
    public static final Parcelable.Creator<VideoClipGroupItem> CREATOR = new Parcelable.Creator() {
        public VideoClipGroupItem createFromParcel(Parcel source) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(source, "source");
            return new VideoClipGroupItem(source);
        }

        public VideoClipGroupItem[] newArray(int size) {
            return new VideoClipGroupItem[size];
        }
    };
    public final DataSourceArrayList<VideoClipItem> clips;
    public final int layout;

    public int getLayout() {
        return this.layout;
    }

    public boolean isSelectable() {
        return true;
    }

    public VideoClipGroupItem(String id, String name, ImageSource image, List<? extends VideoClipItem> clips) {
        super(id, name, image);
        this.clips = new DataSourceArrayList<>(false, 1, null);
        // The stored list is a new object filled from the argument, so the caller's list object is
        // not the one kept, though the clip items themselves are shared.
        this.clips.setAll(clips);
        this.layout = videores.VideoClipLayouts.groupItem;
    }

    public VideoClipGroupItem(Parcel parcel) {
        super(parcel);
        Parcelable readParcelable = parcel.readParcelable(VideoClipItem.class.getClassLoader());
        // A parcel that holds no clip list fails here rather than leaving the clips field null.
        kotlin.jvm.internal.Intrinsics.checkNotNull(readParcelable);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(readParcelable, "parcel.readParcelable(Vi…class.java.classLoader)!!");
        this.clips = (DataSourceArrayList) readParcelable;
        // The layout is parcelled because it depends on which constructor built the original
        // group.
        this.layout = parcel.readInt();
    }

    public VideoClipGroupItem(String id, String name, List<? extends VideoClipItem> clips) {
        super(id, name, ImageSource.create(videores.VideoClipIcons.defaultGroup));
        this.clips = new DataSourceArrayList<>(false, 1, null);
        this.clips.setAll(clips);
        this.layout = videores.VideoClipLayouts.addClipItem;
    }

    @Override
    public <T extends Asset> T getConfig(TypeKey<T> configMap) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(configMap, "configMap");
        // Only adds a null check on configMap before delegating to the base class.
        return super.getConfig(configMap);
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof VideoClipGroupItem)) {
            return false;
        }
        VideoClipGroupItem videoClipGroupItem = (VideoClipGroupItem) obj;
        if (kotlin.jvm.internal.Intrinsics.areEqual(this.identifier, videoClipGroupItem.identifier) && kotlin.jvm.internal.Intrinsics.areEqual(this.clips, videoClipGroupItem.clips)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Hashes the clips only, which stays consistent with equals because equal groups share
        // their clips. Groups that differ only by identifier get the same hash.
        return this.clips.hashCode();
    }

    public final ArrayList<VideoClipItem> getClips() {
        // Returns the live list, so changes made through it change this group.
        return this.clips;
    }

    public void writeToParcel(Parcel dest, int flags) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dest, "dest");
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.clips, flags);
        dest.writeInt(this.layout);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
