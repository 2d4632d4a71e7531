package app.ui.option;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import adapter.EntityAdapter;

/**
 * A thin vertical line between groups of quick options. It has no layout resource: its row is a
 * plain view drawn with the theme's list divider, and it cannot be clicked or selected.
 */
public class SeparatorOption extends FocusBaseItem {

    public static final Parcelable.Creator<SeparatorOption> CREATOR = new Parcelable.Creator<SeparatorOption>() {
        @Override
        public SeparatorOption createFromParcel(Parcel in) {
            return new SeparatorOption(in);
        }

        @Override
        public SeparatorOption[] newArray(int size) {
            return new SeparatorOption[size];
        }
    };

    public SeparatorOption(int mode) {
        super(mode);
    }

    public SeparatorOption(Parcel parcel) {
        super(parcel);
    }

    @Override
    public int getLayout() {
        return 0;
    }

    @Override
    public Class<? extends EntityAdapter.ViewHolder> getViewHolderClass() {
        return LineViewHolder.class;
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
     * Draws the row as a full-height line as thick as the theme's list divider.
     */
    public static class LineViewHolder extends EntityAdapter.ViewHolder<SeparatorOption, Void> {

        public LineViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(null);
            itemView.setClickable(false);
            itemView.setFocusable(false);
        }

        @Override
        public void bindData(SeparatorOption data) {
            TypedArray attributes = itemView.getContext().obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            Drawable divider = attributes.getDrawable(0);
            attributes.recycle();
            itemView.setBackground(divider);
            int thickness = divider != null ? Math.max(1, divider.getIntrinsicHeight()) : 1;
            itemView.setLayoutParams(new RecyclerView.LayoutParams(thickness, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
