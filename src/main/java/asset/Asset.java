package asset;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the editor's assets: crop aspects, filters, frames, overlays, stickers, fonts and text
 * designs. An asset is an immutable, parcelable value identified by its id; the
 * {@link ly.img.android.pesdk.backend.model.state.AssetConfig} keeps one list per
 * {@link #getAssetType() asset type} and looks assets up there by id.
 * <p>
 * Subclasses write their own fields after calling {@link #writeToParcel} and read them after
 * {@link #Asset(Parcel)}.
 */
public abstract class Asset implements Parcelable {

    private final String id;

    protected Asset(String id) {
        if (id == null) {
            throw new IllegalArgumentException("An asset needs an id");
        }
        this.id = id;
    }

    protected Asset(Parcel parcel) {
        this.id = parcel.readString();
    }

    public String getId() {
        return id;
    }

    /**
     * @return the class under which the asset config stores this asset; subclasses of an asset
     * kind return the class of that kind, so they share one list
     */
    public abstract Class<? extends Asset> getAssetType();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    /**
     * Assets of the same class with the same id are equal; subclasses compare their own fields
     * as well.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        return id.equals(((Asset) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + id + ")";
    }
}
