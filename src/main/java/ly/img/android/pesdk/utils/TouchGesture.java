/*
 * Turns Android MotionEvents into gesture deltas by comparing each event with a baseline recorded
 * on ACTION_DOWN or when the pointer count changes. Each TouchGesture picks one of two static
 * GestureHistory objects by its multiTouch flag. That history keeps the baseline points, while its
 * pastHistory is refreshed from the live event on each createDiff call; the two are combined into
 * a pooled TransformDiff holding centers, distance change, scale and angle change mapped through
 * the gesture's matrix. Tap and double-tap state is kept in static flags that reset updates, so
 * all instances share it. TouchGesture and TransformDiff instances come from fixed-size pools and
 * go back through recycle.
 */
package ly.img.android.pesdk.utils;

import android.graphics.Matrix;
import android.view.MotionEvent;

import ly.img.android.pesdk.backend.model.chunk.FloatRect;
import geometry.Recyclable;
import ly.img.android.pesdk.backend.model.chunk.TransformMatrix;

public class TouchGesture implements Recyclable {
  /*
        Wrapper around the android MotionEvent that works like a history object.
        The difference between the recorded start state and the current state is used as the result of the gesture.
        Instances are pooled and recyclable.
  */
  public final static TouchGesture[] pool = new TouchGesture[6];
  /**
   * Matrix given to the multiTouch primary created in reset, so the primary maps event points with
   * the identity.
   */
  public static final Matrix identityMatrix = new Matrix();
  /**
   * Time of the last ACTION_DOWN handled by reset; reset zeroes it for any event with other than
   * one pointer, so after a multi-finger touch the next 200 ms tap check fails.
   */
  public static long lastTapTime = 0;
  /**
   * Baselines shared by all gestures with multiTouch false (singleHistory) or true (multiHistory);
   * recordHistory writes them and createDiff reads them.
   */
  public final static GestureHistory singleHistory = new GestureHistory();
  public final static GestureHistory multiHistory = new GestureHistory();
  public static boolean tapDetected = false; // if a tap is detected or not
  /**
   * Set to doubleTapDetected when a tap is detected, so the tap that completes a double tap reads
   * as canceled.
   */
  public static boolean tapCanceled = false;
  public static boolean doubleTapDetected = false;
  public MotionEvent event;
  public TransformMatrix transform;
  /**
   * Equals this for multiTouch instances; otherwise a separately pooled multiTouch gesture on the
   * same event, recycled along with this one.
   */
  public TouchGesture primary;
  public boolean multiTouch = false;
  /**
   * True once recordHistory has run for this instance since the last reset; setInitialPoint uses
   * it to decide whether to re-record.
   */
  public boolean historyChanged;
  /**
   * Held in raw event coordinates (inverse-mapped in setInitialPoint), so record can store it next
   * to raw pointer positions.
   */
  public float[] initialPoint;

  //region recycle
  public boolean recycled;

  //endregion

  public TouchGesture(MotionEvent event, Matrix transform, boolean multiTouch) {
    // reset does all setup, including obtaining a primary and updating shared tap and history
    // state, so constructing directly has the same side effects as obtain.
    reset(event, transform, multiTouch);
  }

  /**
   * Moves each entry of oldArray 10% of the way toward array and returns oldArray, mutated in
   * place. With no old array, or one of a different length, array is returned unchanged and
   * becomes the new smoothing state. Example: old 1.0 and new 1.5 give 1.05, and a second
   * identical input gives 1.095.
   */
  public static float[] lerpArray(float[] array, float[] oldArray) {
    if (oldArray == null || oldArray.length != array.length) {
      return array;
    }
    for (int i = 0; i < array.length; i++) {
      float interpolationFactor = 0.1f;
      float diff = array[i] - oldArray[i];
      oldArray[i] += diff * interpolationFactor;
    }
    return oldArray;
  }

  public static TouchGesture obtainIdentity(MotionEvent event) {
    return obtain(event, identityMatrix, false);
  }

  public static TouchGesture obtainWithMatrix(MotionEvent event, Matrix mat) {
    return obtain(event, mat, false);
  }

  /**
   * Empties every non-null pool slot it passes. The first instance marked recycled is reset and
   * returned, and instances not marked recycled are dropped from the pool. A new instance is
   * created when none qualifies.
   */
  public static TouchGesture obtain(MotionEvent event, Matrix transform, boolean multiTouch) {
    TouchGesture instance = null;
    synchronized (pool) {
      for (int i = 0; i < pool.length; i++) {
        instance = pool[i];
        if (instance != null) {
          pool[i] = null;

          if (instance.recycled) {
            instance.reset(event, transform, multiTouch);
            return instance;
          }

          instance = null;
        }
      }
    }
    return new TouchGesture(event, transform, multiTouch);
  }

  public static TransformMatrix getTransform(TouchGesture touchGesture) {
    return touchGesture.transform;
  }

  public static boolean isMultiTouch(TouchGesture touchGesture) {
    return touchGesture.multiTouch;
  }

  public static float[] smooth(float[] seed, float[] oldSeed) {
    return lerpArray(seed, oldSeed);
  }

  public static float[] getInitialPoint(TouchGesture touchGesture) {
    return touchGesture.initialPoint;
  }

  public static MotionEvent getEvent(TouchGesture touchGesture) {
    return touchGesture.event;
  }

  public int getPointerCount() {
    return event.getPointerCount();
  }

  /**
   * Return the transformed position of the given pointer in a new float array
   *
   * @param pointerID the pointer index
   * @return a float point of the touch point
   */
  public float[] getPoint(int pointerID) {
    return readPoint(pointerID, new float[2]);
  }

  /**
   * get the point of the given index and write it in the given point
   *
   * @param pointerID the pointer id
   * @param point     the destination float[2]
   * @return the given point
   */
  public float[] readPoint(int pointerID, float[] point) {
    // The int goes to MotionEvent.getX/getY, which take a pointer index.
    point[0] = event.getX(pointerID);
    point[1] = event.getY(pointerID);

    // mapPoints writes into the given array, so the caller's array ends up holding the transformed
    // point.
    transform.mapPoints(point);

    return point;
  }

  public TouchGesture getPrimary() {
    return primary;
  }

  public boolean isTapDetected() {
    // Non-multiTouch gestures defer to their primary, because reset sets tapDetected only in
    // multiTouch instances.
    return multiTouch ? tapDetected : primary.isTapDetected();
  }

  public boolean isTapCanceled() {
    return tapCanceled;
  }

  public boolean hasInitialPoint() {
    return initialPoint != null;
  }

  public boolean isHistoryChanged() {
    return historyChanged;
  }

  public int getAction() {
    return event.getAction() & MotionEvent.ACTION_MASK;
  }

  /**
   * check if the current pointer is Inside the viewport
   *
   * @param i the pointer index of the event
   * @return true if it is inside
   */
  public boolean isPointerInside(int i, FloatRect viewport, TransformMatrix matrix) {

    // Recycled in finally so the pooled point is returned even if the contains check throws.
    TransformedPoint transformedPoint = TransformedPoint.obtain();
    try {
      transformedPoint.setTransformation(matrix, 1, 1);
      transformedPoint.setSource(event.getX(i), event.getY(i), 0, 0);
      return viewport.contains(transformedPoint.getTransformedX(), transformedPoint.getTransformedY());
    } finally {
      //recycle
      transformedPoint.recycle();
    }
  }

  public boolean isInside(FloatRect viewport) {
    return isPointerInside(0, viewport, null);
  }

  public boolean isActionUp() {
    return (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP;
  }

  public float[] getTransformedPoint(float[] destPoint) {
    // createDiff re-records the live event into the past history and advances the shared smoothing
    // arrays, so this read also changes state.
    final TransformDiff transformDiff = createDiff();
    TransformDiff.writePositionTo(transformDiff, destPoint);

    transformDiff.recycle();
    return destPoint;
  }

  public TransformDiff createDiff() {

    return (multiTouch ? multiHistory : singleHistory).createDiff(this);
  }

  private void recordHistory() {
    if (multiTouch) {
      // Clearing the smoothed array makes the next createDiff start from raw values for the new
      // baseline instead of blending in the old one.
      GestureHistory.smoothedMulti = null;
      multiHistory.record(this);
    } else {
      GestureHistory.smoothedSingle = null;
      singleHistory.record(this);
    }

    historyChanged = true;
  }

  private void reset(MotionEvent event, Matrix transform, boolean isMultiTouch) {
    recycled = false;
    historyChanged = false;
    initialPoint = null;
    multiTouch = isMultiTouch;
    // For a non-multiTouch gesture this obtains a multiTouch primary with the identity matrix.
    // That nested reset runs first, doing tap detection and multiHistory recording before this
    // instance's event and transform are set. The primary sets primary to itself, so the recursion
    // stops after one level.
    primary = multiTouch ? this : obtain(event, identityMatrix, true);

    this.event = event;
    // Allocated once and kept across pool reuse; set copies the new matrix into it.
    if (this.transform == null) {
      this.transform = TransformMatrix.obtain();
    }
    this.transform.set(transform);

    // Computed before any recording for this event, so distanceDiff compares the event with the
    // previous baseline.
    final TransformDiff diff = createDiff();
    final long timeFromLastTap = System.currentTimeMillis() - lastTapTime;
    switch (getAction()) {
      case MotionEvent.ACTION_DOWN:
        if (multiTouch) {
          // Needs an uncanceled previous tap, a down within 200 ms of the last down, and
          // distanceDiff below 15. Example: tapDetected true, last down 150 ms ago, distanceDiff 3
          // gives doubleTapDetected true.
          doubleTapDetected = tapDetected
              && !tapCanceled
              && timeFromLastTap < 200
              && diff.distanceDiff < 15;
        }

        tapDetected = false;
        tapCanceled = false;
        // Recording on down sets the new baseline, and lastTapTime then marks the press start
        // measured by the ACTION_UP branch.
        recordHistory();
        lastTapTime = System.currentTimeMillis();
        break;
      case MotionEvent.ACTION_UP:
        if (!multiTouch) {
          // No tap detection on one finger
        } else if (timeFromLastTap < 200
            && diff.distanceDiff < 15) {
          tapDetected = true;
          tapCanceled = doubleTapDetected;
        }
    }

    diff.recycle();

    if (getPointerCount() != 1) {
      lastTapTime = 0;
    }

    // A finger added or lifted makes the event's pointer count differ from the baseline's, so the
    // baseline is re-recorded and deltas restart from the new finger set. A history holding an
    // initial point reports one pointer.
    if ((multiTouch ? multiHistory : singleHistory).pointerCount() != getPointerCount() && !isActionUp()) {
      recordHistory();
    }
  }

  public void setInitialPoint(float initialPointX, float initialPointY) {
    initialPoint = new float[]{initialPointX, initialPointY};
    // Inverse mapping puts the point in raw event space with the recorded pointers, because
    // createDiff maps everything through the forward matrix.
    TransformMatrix m = this.transform.obtainInverted();

    m.mapPoints(initialPoint);

    m.recycle();

    // This call will record the previous point in the history(!)
    if (isHistoryChanged()) {
      recordHistory();
    }
  }

  @Override
  public void recycle() {
    // Stops repeat pooling, and ends the recursion when primary is this.
    if (recycled) {
      return;
    }
    recycled = true;

    if (primary != null) {
      primary.recycle();
    }

    // With every slot full, the instance stays marked recycled but is not pooled.
    synchronized (pool) {
      for (int i = 0; i < pool.length; i++) {
        if (pool[i] == null) {
          pool[i] = this;
          break;
        }
      }
    }
  }

  //region recycle
  public Recyclable parent = null;

  @Override
  public void onRecycle() {
  }

  @Override
  public Recyclable getParent() {
    return parent;
  }

  @Override
  public void setParent(Recyclable newParent) {
    parent = newParent;
  }
  //endregion

  public static class GestureHistory {

    /**
     * Last smoothed [distance, distanceDiff, scale] for multiTouch and single gestures, shared
     * across histories.
     */
    public static float[] smoothedMulti;
    public static float[] smoothedSingle;

    public GestureHistory pastHistory;
    /**
     * When true, points[1] holds the initial point instead of a second finger, and pointerCount
     * reports 1.
     */
    public boolean hasInitialPoint = false;
    public float[][] points; // first index are the pointer second index is the axis; e.g. point[0][0] is the x of the first finger
    public TransformMatrix transform = TransformMatrix.obtain();

    public GestureHistory() {
      points = new float[1][2];
    }

    public int pointerCount() {
      return hasInitialPoint ? 1 : points.length;
    }

    /**
     * With an initial point, the center is that point. With two entries it is their midpoint, e.g.
     * (0,0) and (10,20) give (5,10). Otherwise it is points[0], so with three or more fingers only
     * the first counts. Returns a new array, which createDiff maps in place.
     */
    public float[] center() {
      if (hasInitialPoint) {
        float[] point = points[1];
        return new float[]{point[0], point[1]};
      } else if (points.length == 2) {
        return new float[]{
            (points[0][0] + points[1][0]) * 0.5f,
            (points[0][1] + points[1][1]) * 0.5f
        };
      } else {
        float[] point = points[0];
        return new float[]{point[0], point[1]};
      }
    }

    /**
     * Measured only for exactly two entries, otherwise 1. Clamping to at least 1 keeps the scale
     * ratio in createDiff from dividing by zero. Example: (0,0) and (3,4) give 5.
     */
    public float distance() {
      if (points.length != 2) {
        return 1;
      }
      float firstX = points[0][0];
      float firstY = points[0][1];

      float secX = points[1][0];
      float secY = points[1][1];

      float deltaX = firstX - secX;
      float deltaY = firstY - secY;

      float lengthSq = deltaX * deltaX + deltaY * deltaY;
      float length = (float) Math.sqrt(lengthSq);

      return Math.max(length, 1);
    }

    /**
     * Maps both points through the matrix, then returns the direction from second to first in
     * degrees within [0, 360). Example: first (0,-10), second (0,0) gives -90, returned as 270.
     * Any count other than two gives 0.
     */
    public float angle(Matrix matrix) {
      if (points.length != 2) {
        return 0;
      }
      float firstX = points[0][0];
      float firstY = points[0][1];

      float secX = points[1][0];
      float secY = points[1][1];

      float[] series = new float[]{firstX, firstY, secX, secY};
      matrix.mapPoints(series);

      firstX = series[0];
      firstY = series[1];
      secX = series[2];
      secY = series[3];

      float deltaX = firstX - secX;
      float deltaY = firstY - secY;

      double angleRadian = Math.atan2(deltaY, deltaX);
      float angle = (float) Math.toDegrees(angleRadian);

      if (angle < 0) {
        angle = 360 + angle;
      }

      return angle;
    }

    /**
     * Forwards to pastHistory first, so a history and its past both take the event. points is
     * reallocated with two slots when an initial point exists, else one per pointer, and raw event
     * coordinates are copied. With an initial point, points[1] is then overwritten by it, so a
     * second finger is dropped.
     */
    public void record(TouchGesture gestureEvent) {

      if (pastHistory != null) {
        pastHistory.record(gestureEvent);
      }
      hasInitialPoint = gestureEvent.hasInitialPoint();

      points = new float[hasInitialPoint ? 2 : gestureEvent.getPointerCount()][];
      int pointerCount = Math.min(gestureEvent.getPointerCount(), points.length);
      for (int i = 0; i < pointerCount; i++) {
        float[] point = points[i];

        if (point == null) {
          point = new float[2];
          points[i] = point;
        }

        point[0] = getEvent(gestureEvent).getX(i);
        point[1] = getEvent(gestureEvent).getY(i);
      }

      if (hasInitialPoint) {

        points[1] = new float[]{
            getInitialPoint(gestureEvent)[0],
            getInitialPoint(gestureEvent)[1]
        };
      }
    }

    /**
     * The history's own points stay at the last record, while pastHistory is created on first use
     * and re-recorded from the live event whenever pointer counts match. So the past values below
     * are live and this history's values are the baseline.
     */
    public TransformDiff createDiff(TouchGesture touchGesture) {
      GestureHistory past = pastHistory;

      if (past == null) {
        past = new GestureHistory();
        past.record(touchGesture);
        pastHistory = past;
      } else if (touchGesture.getPointerCount() == past.pointerCount()) {
        past.record(touchGesture);
      }

      transform.set(TouchGesture.getTransform(touchGesture));
      float[] transformedCurrentCenter = center();
      float[] transformedPastCenter = past.center();
      float transformedPastDistance = past.distance();
      // Live minus baseline distance, then scaled by the matrix via mapRadius with the sign kept.
      // Example: baseline 100 and live 150 give 50 before mapping, and scale 1.5.
      float past_currentDistanceDiff = transformedPastDistance - distance();
      // Live minus baseline angle. Each lies in [0, 360), so the result can fall anywhere in
      // (-360, 360), and it is not smoothed.
      float past_currentAngleDiff = past.angle(transform) - angle(transform);

      transform.mapPoints(transformedPastCenter);
      transform.mapPoints(transformedCurrentCenter);
      past_currentDistanceDiff = Math.copySign(transform.mapRadius(Math.abs(past_currentDistanceDiff)), past_currentDistanceDiff);

      // Order is distance, distanceDiff, scale. Smoothing is skipped with an initial point. The
      // first call after recordHistory returns raw values, which become the smoothing state.
      float[] seedData = new float[]{transformedPastDistance, past_currentDistanceDiff, past.distance() / distance()};

      if (!hasInitialPoint) {
        if (isMultiTouch(touchGesture)) {
          seedData = smooth(seedData, smoothedMulti);
          smoothedMulti = seedData;
        } else {
          seedData = smooth(seedData, smoothedSingle);
          smoothedSingle = seedData;
        }
      }

      // With two or more live entries, this takes the first pointer when an initial point is set,
      // otherwise the second pointer. The coordinates are raw and unmapped, and NaN with one
      // entry.
      float oldX = past.points.length > 1 ? past.hasInitialPoint ? past.points[0][0] : past.points[1][0] : Float.NaN;
      float oldY = past.points.length > 1 ? past.hasInitialPoint ? past.points[0][1] : past.points[1][1] : Float.NaN;

      // The live center becomes currentX/Y and the baseline startX/Y; xDiff and yDiff are live
      // minus baseline.
      return TransformDiff.obtain(
          seedData[0],
          seedData[1],
          past_currentAngleDiff,
          transformedPastCenter[0] - transformedCurrentCenter[0],
          transformedPastCenter[1] - transformedCurrentCenter[1],

          seedData[2],
          transformedPastCenter[0], transformedPastCenter[1],
          transformedCurrentCenter[0], transformedCurrentCenter[1],
          oldX, oldY
      );
    }
  }

  /**
   * Class to store useful data between different touch actions
   */
  public static class TransformDiff implements Recyclable {

    /**
     * Same take-or-drop scan as the TouchGesture pool, with twenty slots.
     */
    public final static TransformDiff[] POOL = new TransformDiff[20];
    public volatile boolean recycled = false;
    public float previousX; // Position of the other pointer, NaN with a single pointer
    public float previousY;
    public float currentX; // Current center position
    public float currentY;
    public float startX; // Center position at the start of the gesture
    public float startY;
    public float distance; // the new calculated distance
    public float distanceDiff; // The difference between the current distance and the start distance
    public float angleDiff; // the difference between the new calculated angle and the old one
    public float xDiff; // The difference between new position and old one
    public float yDiff; // The difference between new position and old one
    public float scale; // The ratio of the current distance to the start distance
    public Recyclable parent;

    public static void writePositionTo(TransformDiff transformDiff, float[] dest) {
      transformDiff.writePosition(dest);
    }

    public static TransformDiff obtain(
        float distance, float distanceDiff, float angleDiff,
        float xDiff, float yDiff, float scale,
        float currentX, float currentY,
        float startX, float startY,
        float previousX, float previousY) {

      return obtainFromPool(
          distance, distanceDiff, angleDiff,
          xDiff, yDiff, scale,
          currentX, currentY,
          startX, startY,
          previousX, previousY);
    }

    public static TransformDiff obtainFromPool(
        float distance, float distanceDiff, float angleDiff,
        float xDiff, float yDiff, float scale,
        float currentX, float currentY,
        float startX, float startY,
        float previousX, float previousY) {

      TransformDiff instance = null;
      synchronized (POOL) {
        for (int i = 0; i < POOL.length; i++) {
          instance = POOL[i];
          if (instance != null) {
            POOL[i] = null;

            if (instance.recycled) {
              instance.recycled = false;

              return instance.init(
                  distance, distanceDiff, angleDiff,
                  xDiff, yDiff, scale,
                  currentX, currentY,
                  startX, startY,
                  previousX, previousY);
            }
            instance = null;
          }
        }
      }
      return new TransformDiff().init(
          distance, distanceDiff, angleDiff,
          xDiff, yDiff, scale,
          currentX, currentY,
          startX, startY,
          previousX, previousY);
    }

    /**
     * With every slot full, the instance stays marked recycled but is not pooled.
     */
    @Override
    public void recycle() {
      if (recycled) {
        return;
      }

      recycled = true;
      synchronized (POOL) {
        for (int i = 0; i < POOL.length; i++) {
          if (POOL[i] == null) {
            POOL[i] = this;
            break;
          }
        }
      }
    }

    @Override
    public void onRecycle() {
    }

    @Override
    public Recyclable getParent() {
      return parent;
    }

    @Override
    public void setParent(Recyclable newParent) {
      parent = newParent;
    }

    @Override
    public String toString() {
      return "TransformDiff{" +
          "isRecycled=" + recycled +
          ", distanceDiff=" + distanceDiff +
          ", angleDiff=" + angleDiff +
          ", xDiff=" + xDiff +
          ", yDiff=" + yDiff +
          ", scale=" + scale +
          ", currentX=" + currentX +
          ", currentY=" + currentY +
          ", startX=" + startX +
          ", startY=" + startY +
          '}';
    }

    public final void writePosition(float[] dest) {
      dest[0] = currentX;
      dest[1] = currentY;
    }

    /**
     * Overwrites every data field, so a reused instance keeps only its recycled flag and parent.
     */
    public final TransformDiff init(
        float distance, float distanceDiff, float angleDiff,
        float xDiff, float yDiff, float scale,
        float currentX, float currentY,
        float startX, float startY,
        float previousX, float previousY) {

      this.distance = distance;
      this.distanceDiff = distanceDiff;
      this.angleDiff = angleDiff;
      this.xDiff = xDiff;
      this.yDiff = yDiff;
      this.scale = scale;

      this.currentX = currentX;
      this.currentY = currentY;

      this.startX = startX;
      this.startY = startY;

      this.previousX = previousX;
      this.previousY = previousY;
      return this;
    }
  }
}
