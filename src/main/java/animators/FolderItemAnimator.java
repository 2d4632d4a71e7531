package animators;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import animation.AnimationInfo;
import recycler.animation.ItemAnimationListener;

/**
 * Animates the items a folder shows or hides when it opens or closes: they fade and move in and
 * out with the durations the list sets. A view holder that is an {@link ItemAnimationListener}
 * is told when its item starts and ends to appear or disappear.
 */
public class FolderItemAnimator extends DefaultItemAnimator {

    @NonNull
    @Override
    public ItemHolderInfo obtainHolderInfo() {
        return new AnimationInfo();
    }

    @Override
    public boolean animateAppearance(@NonNull RecyclerView.ViewHolder viewHolder, @Nullable ItemHolderInfo preLayoutInfo, @NonNull ItemHolderInfo postLayoutInfo) {
        if (viewHolder instanceof ItemAnimationListener) {
            ((ItemAnimationListener) viewHolder).prepareAppear(viewHolder, (AnimationInfo) postLayoutInfo);
        }
        return super.animateAppearance(viewHolder, preLayoutInfo, postLayoutInfo);
    }

    @Override
    public boolean animateDisappearance(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull ItemHolderInfo preLayoutInfo, @Nullable ItemHolderInfo postLayoutInfo) {
        if (viewHolder instanceof ItemAnimationListener) {
            ((ItemAnimationListener) viewHolder).prepareDisappear(viewHolder, (AnimationInfo) preLayoutInfo);
        }
        return super.animateDisappearance(viewHolder, preLayoutInfo, postLayoutInfo);
    }

    @Override
    public void onAddFinished(RecyclerView.ViewHolder item) {
        if (item instanceof ItemAnimationListener) {
            ((ItemAnimationListener) item).finishAppear(item);
        }
    }

    @Override
    public void onRemoveFinished(RecyclerView.ViewHolder item) {
        if (item instanceof ItemAnimationListener) {
            ((ItemAnimationListener) item).finishDisappear(item);
        }
    }
}
