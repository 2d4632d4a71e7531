/*
 * Callbacks around a RecyclerView item's appear and disappear animations: for each, a prepare step
 * that receives AnimationInfo and a finish step.
 */
package recycler.animation;

import androidx.recyclerview.widget.RecyclerView;

import animation.AnimationInfo;

public interface ItemAnimationListener {
  void prepareAppear(RecyclerView.ViewHolder viewHolder, AnimationInfo info);
  void finishAppear(RecyclerView.ViewHolder viewHolder);
  void finishDisappear(RecyclerView.ViewHolder viewHolder);
  void prepareDisappear(RecyclerView.ViewHolder viewHolder, AnimationInfo info);

}
