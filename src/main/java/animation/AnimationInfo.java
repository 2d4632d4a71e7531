package animation;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Where a list item stands before or after a change of its list, as its item animator records it.
 */
public class AnimationInfo extends RecyclerView.ItemAnimator.ItemHolderInfo {
}
