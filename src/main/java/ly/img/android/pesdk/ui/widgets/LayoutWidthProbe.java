/*
 * Runs on the main thread for WaveFormUpdater: asks the slider view for a new layout and returns
 * its current width, which is 0 until the view has been laid out.
 */
package ly.img.android.pesdk.ui.widgets;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LayoutWidthProbe extends Lambda<Integer> implements Function0<Integer> {
  public final AudioPlayWindowSliderView view;

  public LayoutWidthProbe(AudioPlayWindowSliderView paramAudioPlayWindowSliderView) {
    super(0);
    this.view = paramAudioPlayWindowSliderView;
  }

  @Override
  public final Integer invoke() {
    this.view.requestLayout();
    return Integer.valueOf(this.view.getWidth());
  }
}
