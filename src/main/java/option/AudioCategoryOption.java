package option;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.ui.option.ItemBase;
import audio.AudioDrawables;
import datasource.ItemList;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import uires.UiLayouts;

/**
 * A category of the audio gallery: a name and thumbnail in the category list, holding the tracks
 * shown when it is picked.
 */
public class AudioCategoryOption extends ItemBase {

    public static final Parcelable.Creator<AudioCategoryOption> CREATOR = new Parcelable.Creator<AudioCategoryOption>() {
        @Override
        public AudioCategoryOption createFromParcel(Parcel source) {
            return new AudioCategoryOption(source);
        }

        @Override
        public AudioCategoryOption[] newArray(int size) {
            return new AudioCategoryOption[size];
        }
    };

    private final ItemList<AudioClipOption> items;

    /**
     * A category shown with the track icon.
     */
    public AudioCategoryOption(String identifier, String name, List<AudioClipOption> items) {
        this(identifier, name, ImageSource.create(AudioDrawables.trackIcon), items);
    }

    public AudioCategoryOption(String identifier, String name, ImageSource thumbnail, List<AudioClipOption> items) {
        super(identifier, name, thumbnail);
        this.items = new ItemList<>(items);
    }

    protected AudioCategoryOption(Parcel parcel) {
        super(parcel);
        this.items = ItemList.fromParcel(parcel, AudioClipOption.class.getClassLoader());
    }

    /**
     * @return the tracks of this category, in the order shown
     */
    public ItemList<AudioClipOption> getItems() {
        return items;
    }

    @Override
    public ItemList<? extends ItemBase> getChildren() {
        return items;
    }

    @Override
    public int getLayout() {
        return UiLayouts.defaultItem;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(items);
    }
}
