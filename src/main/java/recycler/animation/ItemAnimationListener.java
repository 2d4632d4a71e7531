package recycler.animation;

import androidx.recyclerview.widget.RecyclerView;

import animation.AnimationInfo;

/**
 * Paired prepare and finish callbacks for item appear and disappear animations.
 */
public interface ItemAnimationListener {
  void prepareAppear(RecyclerView.e0_2 viewHolder, AnimationInfo info);
  void finishAppear(RecyclerView.e0_2 viewHolder);
  void finishDisappear(RecyclerView.e0_2 viewHolder);
  void prepareDisappear(RecyclerView.e0_2 viewHolder, AnimationInfo info);

}
