package config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import asset.Asset;

/**
 * The assets of one type that the asset config holds, keyed by id and kept in the order they were
 * first added. Iteration walks a snapshot, so the list may change while it is iterated.
 *
 * @param <T> the asset type
 */
public class TypeKey<T extends Asset> implements Iterable<T>, Parcelable {

    public static final Parcelable.Creator<TypeKey> CREATOR = new Parcelable.Creator<TypeKey>() {
        @Override
        public TypeKey createFromParcel(Parcel source) {
            return new TypeKey(source);
        }

        @Override
        public TypeKey[] newArray(int size) {
            return new TypeKey[size];
        }
    };

    private final Class<T> type;
    private final LinkedHashMap<String, T> assets = new LinkedHashMap<>();

    public TypeKey(Class<T> type) {
        if (type == null) {
            throw new IllegalArgumentException("type must not be null");
        }
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    protected TypeKey(Parcel parcel) {
        this.type = (Class<T>) parcel.readSerializable();
        ClassLoader loader = type.getClassLoader();
        int size = parcel.readInt();
        for (int i = 0; i < size; i++) {
            T asset = type.cast(parcel.readParcelable(loader));
            if (asset != null) {
                assets.put(asset.getId(), asset);
            }
        }
    }

    /**
     * @return the asset class this list holds
     */
    public Class<T> getType() {
        return type;
    }

    /**
     * Appends {@code asset} unless an asset with its id is already held, which stays.
     *
     * @return true if the asset was added
     * @throws ClassCastException if the asset is not of this list's type
     */
    public synchronized boolean add(T asset) {
        T typed = type.cast(asset);
        if (assets.containsKey(typed.getId())) {
            return false;
        }
        assets.put(typed.getId(), typed);
        return true;
    }

    /**
     * Puts {@code asset} in place of the asset with the same id, keeping its position, or appends
     * it when there is none.
     *
     * @return the asset replaced, or null
     * @throws ClassCastException if the asset is not of this list's type
     */
    public synchronized T replace(T asset) {
        T typed = type.cast(asset);
        return assets.put(typed.getId(), typed);
    }

    /**
     * @return the asset with id {@code id}, or null
     */
    public synchronized T get(String id) {
        return assets.get(id);
    }

    @Override
    public Iterator<T> iterator() {
        ArrayList<T> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(assets.values());
        }
        return snapshot.iterator();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public synchronized void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(type);
        dest.writeInt(assets.size());
        for (T asset : assets.values()) {
            dest.writeParcelable(asset, flags);
        }
    }
}
