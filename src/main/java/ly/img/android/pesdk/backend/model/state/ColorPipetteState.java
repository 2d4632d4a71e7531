/*
 * Tracks a color picker's position and the sampled color under it, plus a smoothed color that
 * eases toward each new sample. setPixelSamples double-buffers the sampled patch into bitmaps, so
 * a reader holding lockCurrentBitmap sees a stable currentBitmap until unlockBitmap. smoothToColor
 * blends toward the sample and triggers a timer whose onTrigger snaps the smoothed color to the
 * target while this is the current layer.
 */
package ly.img.android.pesdk.backend.model.state;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.pesdk.utils.DelayedTrigger;

import layers.ColorPipetteController;

import controller.ImageRectController;

public class ColorPipetteState extends AbsUILayerState implements DelayedTrigger.Callback<Enum<?>> {
  public static final Parcelable.Creator<ColorPipetteState> CREATOR = new Parcelable.Creator<ColorPipetteState>() {
    @Override
    public ColorPipetteState createFromParcel(Parcel in) {
      return new ColorPipetteState(in);
    }

    @Override
    public ColorPipetteState[] newArray(int size) {
      return new ColorPipetteState[size];
    }
  };

  /**
   * Starts true, so the first consumePendingChange returns true before any mark.
   */
  public final AtomicBoolean pendingChange = new AtomicBoolean(true);

  public float positionX = -1;

  public float positionY = -1;

  public int targetColor = 0x0;

  public int smoothColor = 0x0;

  public int centerColor = 0x0;

  public final Lock bitmapWriteLock = new ReentrantLock();

  public final Lock bitmapReadLock = new ReentrantLock();

  public Bitmap currentBitmap = null;

  public Bitmap previousBitmap = null;

  public final DelayedTrigger<Enum<?>> smoothingTimer = new DelayedTrigger<Enum<?>>(null).setCallback(this);

  public static int smoothingWindow = 10;

  public ColorPipetteState() {
    super();
  }

  public ColorPipetteState(Parcel parcel) {
    super(parcel);
  }

  @Override
  public boolean isLayerAvailable() {
    return true;
  }

  public boolean isExclusiveLayer() {
    return true;
  }

  public Integer getLayerPriority() {
    return 2;
  }

  public boolean consumePendingChange() {
    // Returns true only for the first caller after a mark; concurrent callers cannot both see
    // true.
    return pendingChange.compareAndSet(true, false);
  }

  @Override
  public boolean isDirty() {
    return false;
  }

  public int getTargetColor() {
    return targetColor;
  }

  public float getPositionX() {
    return positionX;
  }

  public float getPositionY() {
    return positionY;
  }

  public int getSmoothColor() {
    return smoothColor;
  }

  public boolean hasPosition() {
    // Strictly positive, so the initial -1 and a position clamped to 0 by setPosition both count
    // as unset.
    return (positionX > 0) && (positionY > 0);
  }

  public void markPendingChange() {
    pendingChange.set(true);
  }

  public void setPosition(float x, float y) {
    this.positionX = Math.max(x, 0.0f);
    this.positionY = Math.max(y, 0.0f);
    dispatchEvent("ColorPipetteState.POSITION");
  }

  @Override
  public String getLayerName() {
    return null;
  }

  public void setPixelSamples(int[] pixelSamples, int width, int height) {
    bitmapWriteLock.lock();

    // The buffer not being shown is reused when its size matches, avoiding an allocation per
    // sample; otherwise a new ARGB_8888 bitmap is created.
    Bitmap bitmap = previousBitmap;
    if (bitmap == null
        || bitmap.getWidth() != width
        || bitmap.getHeight() != height) {
      bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    // Middle sample of the array: for 9 samples the index is (9-1)/2 = 4.
    centerColor = pixelSamples[(pixelSamples.length - 1) / 2];
    bitmap.setPixels(pixelSamples, 0, width, 0, 0, width, height);
    // The swap is done under the read lock, so it waits for any reader still holding the current
    // bitmap.
    bitmapReadLock.lock();
    previousBitmap = currentBitmap;
    currentBitmap = bitmap;
    bitmapReadLock.unlock();

    bitmapWriteLock.unlock();
  }

  public void unlockBitmap() {
    bitmapReadLock.unlock();
  }

  /**
   * Leaves the read lock held; the caller must call unlockBitmap when done.
   */
  public Bitmap lockCurrentBitmap() {
    bitmapReadLock.lock();
    return currentBitmap;
  }

  public void smoothToCenterColor() {
    smoothToColor(centerColor);
  }

  public void smoothToColor(int newColor) {
    // make the alpha channel always 1
    newColor = newColor | 0xff000000;

    int tCorA = Color.alpha(smoothColor);
    int nCorA = Color.alpha(newColor);
    int tCorR = Color.red(smoothColor);
    int nCorR = Color.red(newColor);
    int tCorG = Color.green(smoothColor);
    int nCorG = Color.green(newColor);
    int tCorB = Color.blue(smoothColor);
    int nCorB = Color.blue(newColor);

    // With window 10 the weight is 0.1: red going from 0 toward 200 becomes round(200*0.1 + 0) =
    // 20.
    float weight = 1.0f / smoothingWindow;

    // From alpha 0 toward 255 the alpha term is round(25.5 + 0.001) = 26.
    smoothColor = Color.argb(
        Math.round((nCorA * weight) + (tCorA * (1f - weight)) + 0.001f),
        Math.round((nCorR * weight) + (tCorR * (1f - weight))),
        Math.round((nCorG * weight) + (tCorG * (1f - weight))),
        Math.round((nCorB * weight) + (tCorB * (1f - weight)))
    );
    if (targetColor != newColor) {
      targetColor = newColor;
      dispatchEvent("ColorPipetteState.COLOR");
    }
    if (newColor != smoothColor) {
      dispatchEvent("ColorPipetteState.SMOOTH_COLOR");
    }

    // Integer division: with window 10 the delay is (10 * 1000) / 60 = 166.
    smoothingTimer.trigger((smoothingWindow * 1000) / 60);
  }

  public void snapToTargetColor() {
    smoothColor = targetColor;
    dispatchEvent("ColorPipetteState.SMOOTH_COLOR");
  }

  @Override
  public void onTrigger(Enum<?> stateChange) {

    if (isCurrentLayer()) {
      smoothColor = targetColor;
      dispatchEvent("ColorPipetteState.SMOOTH_COLOR");
    }
  }

  @Override
  public ImageRectController createListener() {
    return new ColorPipetteController(getStateHandler());
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    super.writeToParcel(parcel, flags);
  }
}
