package app.ui.option;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import adapter.EntityAdapter;
import adapter.SliderEntity;
import asset.Asset;
import config.TypeKey;
import datasource.ItemList;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.viewholder.DefaultViewHolder;

/**
 * Base of the entries of the editor's option lists: an identifier, a title given as text or as a
 * string resource, and an optional thumbnail. Subclasses pick the row layout and view holder.
 * <p>
 * The parcel holds identifier, name, title resource, thumbnail resource and thumbnail source, in
 * that order; subclasses write their own fields after calling {@link #writeToParcel}.
 */
public abstract class ItemBase implements SliderEntity, Parcelable {

    protected String identifier;
    protected String name;
    protected int titleRes;
    protected int thumbnailResId;
    protected ImageSource thumbnailSource;
    /**
     * Set when the row must be drawn anew; the adapter clears it after binding.
     */
    protected boolean isDirty;

    protected ItemBase() {
    }

    protected ItemBase(String identifier) {
        this.identifier = identifier;
    }

    protected ItemBase(String identifier, int titleRes) {
        this.identifier = identifier;
        this.titleRes = titleRes;
    }

    protected ItemBase(String identifier, String name) {
        this.identifier = identifier;
        this.name = name;
    }

    protected ItemBase(String identifier, int titleRes, ImageSource thumbnailSource) {
        this.identifier = identifier;
        this.titleRes = titleRes;
        this.thumbnailSource = thumbnailSource;
    }

    protected ItemBase(String identifier, String name, ImageSource thumbnailSource) {
        this.identifier = identifier;
        this.name = name;
        this.thumbnailSource = thumbnailSource;
    }

    protected ItemBase(String identifier, int titleRes, int thumbnailResId) {
        this.identifier = identifier;
        this.titleRes = titleRes;
        this.thumbnailResId = thumbnailResId;
        this.thumbnailSource = ImageSource.create(thumbnailResId);
    }

    protected ItemBase(Parcel parcel) {
        this.identifier = parcel.readString();
        this.name = parcel.readString();
        this.titleRes = parcel.readInt();
        this.thumbnailResId = parcel.readInt();
        this.thumbnailSource = parcel.readParcelable(ImageSource.class.getClassLoader());
    }

    public String getId() {
        return identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * The identifier, used where the item keys something else, such as a fragment tag.
     */
    public String getKey() {
        return identifier;
    }

    /**
     * @return the title given as text, or the one set later; null for an item titled only by a
     * string resource
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the title to show: the text title, else the title resource resolved with
     * {@code context}, else null
     */
    public String getName(Context context) {
        String text = getName();
        if (text != null) {
            return text;
        }
        return titleRes != 0 ? context.getString(titleRes) : null;
    }

    public ImageSource getThumbnailSource() {
        return thumbnailSource;
    }

    /**
     * @return the drawable resource the thumbnail was made from, or 0 when it came from an
     * {@link ImageSource}
     */
    public int getThumbnailResId() {
        return thumbnailResId;
    }

    /**
     * @return true when the thumbnail source can be shown as is; false when the thumbnail is a
     * bitmap that {@link #getThumbnailBitmap(int)} computes
     */
    public boolean hasStaticThumbnail() {
        return true;
    }

    /**
     * @return the thumbnail at its own size, or null without thumbnail
     */
    public Bitmap getThumbnailBitmap() {
        return thumbnailSource != null ? thumbnailSource.getBitmap() : null;
    }

    /**
     * @return the thumbnail scaled to cover {@code requestedSize} on both sides, or null without
     * thumbnail. May decode, so call it off the main thread.
     */
    public Bitmap getThumbnailBitmap(int requestedSize) {
        return thumbnailSource != null ? thumbnailSource.getBitmap(requestedSize, requestedSize, false) : null;
    }

    public boolean isDirty() {
        return isDirty;
    }

    public void setDirtyFlag(boolean flag) {
        isDirty = flag;
    }

    /**
     * @return the entries nested in this one, such as the content of a folder; null for an entry
     * without children
     */
    public ItemList<? extends ItemBase> getChildren() {
        return null;
    }

    /**
     * @return the asset of the given list whose id is this entry's, or null
     */
    public <T extends Asset> T getConfig(TypeKey<T> configMap) {
        return configMap.get(identifier);
    }

    /**
     * The row layout for a list variant such as "FLAVOR_OPTION_LIST_FOLDER_SUBITEM"; the same
     * layout for every variant unless overridden.
     */
    public int getLayout(String flavor) {
        return getLayout();
    }

    /**
     * The default holder shows the thumbnail and the title.
     */
    @Override
    public Class<? extends EntityAdapter.ViewHolder> getViewHolderClass() {
        return DefaultViewHolder.class;
    }

    /**
     * Called by the adapter after the holder has bound this item to {@code view}. Sets the view's
     * content description to the title.
     */
    public void onBind(View view) {
        view.setContentDescription(getName(view.getContext()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeInt(titleRes);
        dest.writeInt(thumbnailResId);
        dest.writeParcelable(thumbnailSource, flags);
    }
}
