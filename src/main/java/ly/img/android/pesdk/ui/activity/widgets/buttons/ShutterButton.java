package ly.img.android.pesdk.ui.activity.widgets.buttons;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import resources.ResourceIds;

/**
 * The custom button, which is used as the shutter button in the camera screen.
 */
public class ShutterButton extends AppCompatButton implements View.OnClickListener {
  public OnClickListener clickListener;
  public final AnimationDrawable frameAnimation;

  public ShutterButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ShutterButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    setBackgroundResource(ResourceIds.shutterBackground);
    // The background resource must be an AnimationDrawable, or this cast throws
    // ClassCastException.
    frameAnimation = (AnimationDrawable) getBackground();
  }

  /**
   * Start  the frame animation
   *
   * The animation is used to visualize a click.
   */
  public final void playAnimation() {
    post(
        new Runnable() {
          @Override
          public void run() {
            // Stopping first makes repeated clicks restart the animation from its first frame.
            if (frameAnimation.isRunning()) {
              frameAnimation.stop();
            }
            frameAnimation.start();
          }
        });
  }

  @Override
  public void onClick(View v) {
    if (clickListener != null) {
      clickListener.onClick(v);
    }
    playAnimation();
  }

  @Override
  public void setOnClickListener(OnClickListener listener) {
    // We register ourselves to be notified in onClick and call the given listener
    // before the animation is played.
    super.setOnClickListener(this);
    this.clickListener = listener;
  }
}
