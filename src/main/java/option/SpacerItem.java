package option;

import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import adapter.EntityAdapter;
import app.ui.option.FocusBaseItem;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * An empty gap in a quick option bar, for example between groups of options or in place of an
 * option that is not available. It has no layout resource, is as wide as the theme's list item
 * padding, and cannot be clicked or selected.
 */
public class SpacerItem extends FocusBaseItem {

    /**
     * Mode of a spacer made without one; no panel handles it.
     */
    public static final int NO_MODE = -1;

    public static final Companion companion = new Companion();

    public static final Parcelable.Creator<SpacerItem> CREATOR = new Parcelable.Creator<SpacerItem>() {
        @Override
        public SpacerItem createFromParcel(Parcel in) {
            return new SpacerItem(in);
        }

        @Override
        public SpacerItem[] newArray(int size) {
            return new SpacerItem[size];
        }
    };

    public SpacerItem(int mode) {
        super(mode);
    }

    public SpacerItem() {
        this(NO_MODE);
    }

    /**
     * Default-argument form: bit 0 of {@code defaultsMask} replaces {@code mode} with
     * {@link #NO_MODE}.
     */
    public SpacerItem(int mode, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? NO_MODE : mode);
    }

    public SpacerItem(Parcel parcel) {
        super(parcel);
    }

    @Override
    public int getLayout() {
        return 0;
    }

    @Override
    public Class<? extends EntityAdapter.ViewHolder> getViewHolderClass() {
        return GapViewHolder.class;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Builds quick option bars out of groups.
     */
    public static final class Companion {

        /**
         * Default-argument form of {@link #configure(int, List, List)}: bit 0 of
         * {@code defaultsMask} replaces {@code spacerMode} with {@link #NO_MODE}.
         */
        public static void configure(Companion companion, int spacerMode, List<? super FocusBaseItem> target,
                                     List<? extends List<? extends FocusBaseItem>> groups, int defaultsMask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: configure");
            }
            companion.configure((defaultsMask & 1) != 0 ? NO_MODE : spacerMode, target, groups);
        }

        /**
         * Appends the groups to {@code target} in order, with a spacer between each two groups.
         * Empty groups keep their spacers, so three groups always give two spacers.
         */
        public void configure(int spacerMode, List<? super FocusBaseItem> target, List<? extends List<? extends FocusBaseItem>> groups) {
            for (int index = 0; index < groups.size(); index++) {
                if (index > 0) {
                    target.add(new SpacerItem(spacerMode));
                }
                target.addAll(groups.get(index));
            }
        }
    }

    /**
     * Sizes the row as a gap as wide as the theme's list item padding.
     */
    public static class GapViewHolder extends EntityAdapter.ViewHolder<SpacerItem, Void> {

        public GapViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(null);
            itemView.setClickable(false);
            itemView.setFocusable(false);
        }

        @Override
        public void bindData(SpacerItem data) {
            TypedArray attributes = itemView.getContext().obtainStyledAttributes(new int[]{android.R.attr.listPreferredItemPaddingLeft});
            int width = attributes.getDimensionPixelSize(0, 0);
            attributes.recycle();
            itemView.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
