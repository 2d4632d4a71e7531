/*
 * Draws the current audio overlay as a row of vertical peak bars under a centred selection window.
 * The window is two thirds of the view wide and stands for the video's trim duration. A horizontal
 * drag shifts the overlay's start time in AudioOverlaySettings. Time and pixels are related
 * through getStartOffsetInPixel and getNanosecondsPerPixel, which read the live settings, so the
 * conversions and onDraw follow the stored start. setAudioSource swaps the PCM wrapper and
 * restarts WaveFormUpdater, which fills waveSamples on a background thread while onDraw draws
 * whatever has arrived.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import asset.AudioTrackAsset;

import audio.AudioDrawables;
import audio.AudioStrings;

import ly.img.android.pesdk.backend.model.chunk.FloatRect;
import geometry.RectPool;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

import ly.img.android.pesdk.backend.decoder.AudioSource;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.utils.AudioSourcePcm;
import ly.img.android.pesdk.utils.NumberUtils;
import ly.img.android.pesdk.utils.TimeUtils;
import ly.img.android.pesdk.utils.TouchGesture;
import ly.img.android.pesdk.utils.ViewportUtils;

import overlay.OverlayEditor;

import views.BaseView;

public class AudioPlayWindowSliderView extends BaseView {

  public static final Companion Companion;

  public static int WHITE_COLOR;

  public static int UNPLAYED_WAVE_COLOR;

  public static int PLAYED_WAVE_COLOR;

  /**
   * Fraction of the width taken by the selection window; e.g. a 900 px view gets a 600 px window.
   */
  public static float AUDIO_SELECTION_AREA_RATIO;

  /**
   * Scaled by density and milliseconds per pixel before it is passed to ViewportUtils whenever the
   * drag position is clamped.
   */
  public static float MAX_DRAG_SPEED;

  public static float STROKE_WIDTH_DP;

  /**
   * Bar spacing in dp: onDraw places one bar every SAMPLE_WIDTH_FACTOR * uiDensity pixels, and
   * WaveFormUpdater derives its samples per second from the same product.
   */
  public static float SAMPLE_WIDTH_FACTOR;

  public final Paint bitmapPaint;

  /**
   * The three state models are resolved on first access through the lookup lambdas, not in the
   * constructor.
   */
  public final Lazy audioOverlaySettingsLazy$delegate;

  public final Lazy trimSettingsLazy$delegate;

  public final Lazy videoStateLazy$delegate;

  public final Paint wavePaint;

  public final WaveFormUpdater waveFormUpdater;

  /**
   * One peak per bar slot, written by WaveFormUpdater and indexed through nanosToSampleIndex; it
   * starts with one element, so onDraw has an array before any decoding.
   */
  public short[] waveSamples;

  /**
   * Held by setAudioSource while it compares and swaps audioSourceWrapper.
   */
  public ReentrantLock audioSourceLock;

  /**
   * Held by WaveFormUpdater for a whole run, so two runs never fill waveSamples at the same time.
   */
  public ReentrantLock waveLock;

  public AudioSourcePcm audioSourceWrapper;

  /**
   * Drag limits in milliseconds: index 0 stays 0, and index 1 is set at the start of each gesture
   * to the audio length minus the trim duration.
   */
  public final float[] scrollBounds;

  /**
   * Start time in milliseconds when the gesture began, after clamping; moves subtract the
   * gesture's x difference from it and leave it unchanged.
   */
  public float dragOffset;

  /**
   * Time label shown while a drag is in progress; null when no drag is active.
   */
  public OverlayEditor touchSession;

  public Bitmap startHandleBitmap;

  public Bitmap endHandleBitmap;

  /**
   * Length of the current source; 1 when there is none.
   */
  public long durationInNanoseconds;

  /**
   * Divisor for bar heights: the largest peak seen so far, never below 500, reaches half the
   * selection height.
   */
  public int maxWaveSample;

  /**
   * Samples per nanosecond; WaveFormUpdater sets it to its samples per second divided by 1e9.
   */
  public double nanosToSampleFactor;

  public AudioPlayWindowSliderView(Context param1Context, AttributeSet param1AttributeSet, int param1Int) {
    super(param1Context, param1AttributeSet, param1Int);
    this.audioOverlaySettingsLazy$delegate = LazyKt.lazy(new AudioOverlaySettingsLookup(this));
    this.trimSettingsLazy$delegate = LazyKt.lazy(new TrimSettingsLookup(this));
    this.videoStateLazy$delegate = LazyKt.lazy(new VideoStateLookup(this));
    this.waveSamples = new short[1];
    this.audioSourceLock = new ReentrantLock();
    this.waveLock = new ReentrantLock();
    this.scrollBounds = new float[]{0.0F, 0.0F};
    this.durationInNanoseconds = 1L;
    this.maxWaveSample = 500;
    this.nanosToSampleFactor = 1.0E-7D;
    Paint paint2 = new Paint();
    paint2.setFilterBitmap(true);
    this.bitmapPaint = paint2;
    paint2 = new Paint();
    paint2.setColor(-1);
    paint2.setStrokeCap(Paint.Cap.ROUND);
    // Stroke width of 3 dp converted to pixels with the view's density.
    paint2.setStrokeWidth(STROKE_WIDTH_DP * this.uiDensity);
    paint2.setAntiAlias(true);
    this.wavePaint = paint2;
    // The updater's thread name includes the view's identity hash, so each view's thread can be
    // told apart.
    this.waveFormUpdater = new WaveFormUpdater(Intrinsics.stringPlus("updateWaveForm", Integer.valueOf(System.identityHashCode(this))), this);

    // Loads the handle bitmaps in the background.
    final class HandleBitmapLoader extends Lambda implements Function0 {
      public HandleBitmapLoader() {
        super(0);
      }

      @Override
      public Object invoke() {
        loadBitmaps();
        return Unit.INSTANCE;
      }

      public final void loadBitmaps() {
        setStartHandleBitmap(AudioPlayWindowSliderView.this, ImageSource.create(AudioDrawables.startHandle).getBitmap());
        setEndHandleBitmap(AudioPlayWindowSliderView.this, ImageSource.create(AudioDrawables.endHandle).getBitmap());
      }
    }
    // Loaded on a separate thread; until a field is set, onDraw skips that handle, and the handle
    // appears on the next draw after it is set.
    ThreadsKt.thread(true, false, null, null, -1, new HandleBitmapLoader());
    // Makes sure onDraw is called for this view.
    setWillNotDraw(false);
  }

  public AudioPlayWindowSliderView(Context param1Context, AttributeSet param1AttributeSet) {
    this(param1Context, param1AttributeSet, 0);
  }

  /**
   * Mask bit 2 replaces the attributes with null, and mask bit 4 replaces the style with 0.
   */
  public AudioPlayWindowSliderView(Context param1Context, AttributeSet param1AttributeSet, int param1Int, int mask, DefaultConstructorMarker marker) {
    this(param1Context, (mask & 2) != 0 ? null : param1AttributeSet, (mask & 4) != 0 ? 0 : param1Int);
  }

  private final AudioOverlaySettings getAudioOverlaySettings() {
    return (AudioOverlaySettings)this.audioOverlaySettingsLazy$delegate.getValue();
  }

  private final float getAudioSelectionAreaSize() {
    return getWidth() * AUDIO_SELECTION_AREA_RATIO;
  }

  /**
   * e.g. 2,000,000 ns per pixel gives 2 ms per pixel.
   */
  private final float getMillisecondsPerPixel() {
    return getNanosecondsPerPixel() / 1000000L;
  }

  private final long getStartInNanoseconds() {
    return getAudioOverlaySettings().getStartInNanoseconds();
  }

  /**
   * X position of audio time 0: the selection's left edge minus the start time in pixels. E.g.
   * width 900, window 600, start 1 s at 3,333,333 ns/px gives 150 - 300 = -150, so the stored
   * start lands on the window's left edge.
   */
  private final float getStartOffsetInPixel() {
    return (getWidth() - getWidth() * AUDIO_SELECTION_AREA_RATIO) / 2 - getAudioOverlaySettings().getStartInNanoseconds() / getNanosecondsPerPixel();
  }

  private final TrimSettings getTrimSettings() {
    return (TrimSettings)this.trimSettingsLazy$delegate.getValue();
  }

  private final VideoState getVideoState() {
    return (VideoState)this.videoStateLazy$delegate.getValue();
  }

  private final void setStartInNanoseconds(long paramLong) {
    // Keeps the start between minus the trim duration and the overlay's duration.
    getAudioOverlaySettings().setStartInNanoseconds(NumberUtils.clamp(paramLong, -getTrimSettings().getTrimDuration(), getAudioOverlaySettings().getAudioOverlayDurationNanos()));
  }

  /**
   * Inverse of nanosToPixel, rounded to whole nanoseconds.
   */
  public final long pixelToNanoseconds(float paramFloat) {
    return MathKt.roundToLong((paramFloat - getStartOffsetInPixel()) * getNanosecondsPerPixel());
  }

  public final float nanosToPixel(long paramLong) {
    return getStartOffsetInPixel() + (float)paramLong / getNanosecondsPerPixel();
  }

  /**
   * The trim duration spread over the selection width, e.g. 2 s over 600 px is about 3,333,333 ns
   * per pixel. The floor of 10,000 ns per pixel keeps the divisor usable when the trim duration is
   * zero.
   */
  private final float getNanosecondsPerPixel() {
    return RangesKt.coerceAtLeast(getTrimSettings().getTrimDuration() / getAudioSelectionAreaSize(), 10000.0F);
  }

  /**
   * Rounds to the nearest slot; onDraw handles indices that fall outside waveSamples.
   */
  public final int nanosToSampleIndex(long paramLong) {
    return (int)MathKt.roundToInt(paramLong * this.nanosToSampleFactor);
  }

  /**
   * Splits the absolute value into minutes and seconds and prefixes "- " for negative times; e.g.
   * -75 s gives "- " followed by the format applied to 1 and 15.
   */
  public final String formatTime(long paramLong) {
    long l = Math.abs(TimeUtils.convert(paramLong, TimeUnit.NANOSECONDS, TimeUnit.SECONDS));
    long l1 = l / 60L;
    long l2 = Math.abs(l - 60L * l1);
    String str = paramLong < 0L ? "- " : "";
    return Intrinsics.stringPlus(str, getResources().getString(AudioStrings.timeFormat, new Object[] { Long.valueOf(l1), Long.valueOf(l2) }));
  }

  public final FloatRect obtainSelectionArea(RectPool paramRectPool) {
    // Rect as wide as the selection area and 46 dp high, moved to the middle of the view; the
    // caller recycles it.
    FloatRect floatRect = FloatRect.obtainIn(paramRectPool, 0.0F, 0.0F, getAudioSelectionAreaSize(), 46 * this.uiDensity);
    Intrinsics.checkNotNullExpressionValue(floatRect, "obtainIn(pool,\n         \u2026 46 * uiDensity\n        )");
    floatRect.offsetTo((getWidth() - floatRect.getWidth()) / 2.0F, (getHeight() - floatRect.getHeight()) / 2.0F);
    return floatRect;
  }

  public final void syncAudioSource() {
    AudioTrackAsset audioOverlay = getAudioOverlaySettings().getAudioOverlay();
    // No overlay means no source, which clears the wrapper in setAudioSource.
    setAudioSource((audioOverlay == null) ? null : audioOverlay.getAudioSource());
  }

  public final void requestRedraw() {
    // postInvalidate may be called off the main thread, so background code can use this method.
    postInvalidate();
  }

  public final AudioSource getAudioSource() {
    AudioSourcePcm audioSourceWrapper = this.audioSourceWrapper;
    return (audioSourceWrapper == null) ? null : audioSourceWrapper.getSource();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    syncAudioSource();
  }

  @Override
  public void onDraw(Canvas paramCanvas) {
    Intrinsics.checkNotNullParameter(paramCanvas, "canvas");
    super.onDraw(paramCanvas);
    // Default variant without a pool; the rect is recycled at the end of onDraw.
    FloatRect floatRect = obtainSelectionAreaOfDefault(this, null, 1, null);
    Bitmap bitmap;
    if (getAudioSource() != null && getNanosecondsPerPixel() > 0.0F) {
      int n = getWidth();
      short[] arrayOfShort = this.waveSamples;
      float f1 = floatRect.centerY();
      // Height scale: a peak equal to maxWaveSample reaches half the window height above and below
      // the centre line.
      float f2 = floatRect.getHeight() / 2 / this.maxWaveSample;
      // Playback position: the start offset cancels inside nanosToPixel, so this is the
      // selection's left edge plus the presentation time in pixels.
      float f3 = nanosToPixel(getVideoState().getPresentationTimeInNano() + getAudioOverlaySettings().getStartInNanoseconds());
      // Bar spacing in nanoseconds; e.g. 3,333,333 ns/px at density 1 gives about 23.3 ms, one bar
      // every 7 px.
      long l1 = (long)(getNanosecondsPerPixel() * SAMPLE_WIDTH_FACTOR * this.uiDensity);
      if (l1 > 0L) {
        long l = pixelToNanoseconds(0.0F);
        long l3 = pixelToNanoseconds(n);
        // The first bar is moved back to a multiple of the spacing, so bars stay on fixed audio
        // times while the start scrolls.
        for (long l2 = l - l % l1; l2 < l3; l2 += l1) {
          float f = nanosToPixel(l2);
          // Inside the selection: played part and rest; outside the selection: its own color.
          this.wavePaint.setColor((!(f < floatRect.getLeft()) && !(f > floatRect.getRight())) ? ((f < f3) ? PLAYED_WAVE_COLOR : WHITE_COLOR) : UNPLAYED_WAVE_COLOR);
          // Times past either end of the array, such as before audio time 0, draw a bar of height
          // 1.
          Short short1 = ArraysKt.getOrNull(arrayOfShort, nanosToSampleIndex(l2));
          if (short1 == null) {
            short1 = Short.valueOf((short)1);
          }
          float f5 = short1.shortValue() * f2;
          float f4 = f1 - f5;
          float f6 = f1 + f5;
          paramCanvas.drawLine(f, f4, f, f6, this.wavePaint);
        } 
      } 
    } 
    // The handles sit just inside the window's left and right edges and are centred vertically.
    bitmap = this.startHandleBitmap;
    if (bitmap != null) {
      paramCanvas.drawBitmap(bitmap, floatRect.getLeft(), (getHeight() - bitmap.getHeight()) / 2.0F, this.bitmapPaint);
    } 
    bitmap = this.endHandleBitmap;
    if (bitmap != null) {
      paramCanvas.drawBitmap(bitmap, floatRect.getRight() - bitmap.getWidth(), (getHeight() - bitmap.getHeight()) / 2.0F, this.bitmapPaint);
    } 
    floatRect.recycle();
  }

  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent) {
    Intrinsics.checkNotNullParameter(paramMotionEvent, "rawEvent");
    // Pool for this event's gesture objects and rects, recycled before returning.
    RectPool rectPool = RectPool.Companion.obtain();
    TouchGesture touchGesture = TouchGesture.obtainIdentity(paramMotionEvent);
    rectPool.getRecyclables().add(touchGesture);
    rectPool.track(touchGesture);
    // A changed history starts a new drag: seeking begins, the bounds and dragOffset are fixed,
    // and a time label appears above the window's left edge.
    if (touchGesture.isHistoryChanged()) {
      VideoState.startSeekDefault(getVideoState(), false, false, 2, null);
      float[] arrayOfFloat = this.scrollBounds;
      // Upper bound in ms; e.g. 30 s of audio with a 10 s trim gives 20,000.
      arrayOfFloat[1] = (this.durationInNanoseconds - getTrimSettings().getTrimDuration()) / 1000000L;
      this.dragOffset = ViewportUtils.clampRange((float)(getStartInNanoseconds() / 1000000L), this.scrollBounds, MAX_DRAG_SPEED * this.uiDensity * getMillisecondsPerPixel(), true);
      OverlayEditor overlayEditor = OverlayEditor.Companion.create(this, "");
      FloatRect floatRect = obtainSelectionArea(rectPool);
      overlayEditor.setPosition(floatRect.getLeft(), floatRect.centerY() - 28 * this.uiDensity);
      this.touchSession = overlayEditor;
    } else if (touchGesture.isActionUp()) {
      // On release: seek back to the trim start, stop seeking and remove the label.
      getVideoState().setSeekTimeInNano(getTrimSettings().getClampedStartTime());
      getVideoState().stopSeek();
      OverlayEditor overlayEditor = this.touchSession;
      if (overlayEditor != null)
        overlayEditor.hide(); 
      this.touchSession = null;
    } else {
      TouchGesture.TransformDiff transformDiff = touchGesture.createDiff();
      rectPool.getRecyclables().add(transformDiff);
      rectPool.track(transformDiff);
      Intrinsics.checkNotNullExpressionValue(transformDiff, "event.obtainTransformDifference() setRecycler pool");
      float f = this.dragOffset;
      float f1 = transformDiff.xDiff;
      float[] arrayOfFloat = this.scrollBounds;
      float f2 = MAX_DRAG_SPEED;
      float f3 = this.uiDensity;
      float f4 = getMillisecondsPerPixel();
      // New start in ms is dragOffset minus xDiff times ms per pixel, clamped, then turned into
      // nanoseconds. E.g. 30 px to the right at 3.33 ms/px moves the start 100 ms earlier, so the
      // wave follows the finger.
      setStartInNanoseconds(MathKt.roundToLong(1000000L * ViewportUtils.clampRangeWithDefaults$default(f - f1 * f4, arrayOfFloat, f2 * f3 * getMillisecondsPerPixel(), true, null, 16, null)));
      // The label shows the stored start after setStartInNanoseconds has clamped it.
      OverlayEditor overlayEditor = this.touchSession;
      if (overlayEditor != null)
        OverlayEditor.move$default(overlayEditor, formatTime(getStartInNanoseconds()), 0.0F, 0.0F, 6, null); 
    } 
    // The base view still receives every event.
    boolean handled = super.onTouchEvent(paramMotionEvent);
    rectPool.recycle();
    return handled;
  }

  public final void setAudioSource(AudioSource paramAudioSource) {
    // The compare and the swap happen under audioSourceLock, and the early return still unlocks
    // through finally.
    this.audioSourceLock.lock();
    try {
      AudioSource.FormatInfo formatInfo;
      AudioSourcePcm audioSourceWrapper = this.audioSourceWrapper;
      // Setting the same source again does nothing, so the waveform is not rebuilt.
      if (!Intrinsics.areEqual((audioSourceWrapper == null) ? null : audioSourceWrapper.getSource(), paramAudioSource)) {
        if (paramAudioSource == null) {
          formatInfo = null;
        } else {
          formatInfo = paramAudioSource.fetchFormatInfo();
        } 
        // A source without format info is treated like no source: the wrapper is cleared and the
        // duration reset to 1.
        if (formatInfo != null) {
          this.audioSourceWrapper = new AudioSourcePcm(paramAudioSource, false, 2, null);
          this.durationInNanoseconds = formatInfo.getDurationInNanoseconds();
        } else {
          this.audioSourceWrapper = null;
          this.durationInNanoseconds = 1L;
        } 
        // Restarted in both cases, so the waveform is either rebuilt or cleared.
        this.waveFormUpdater.restart();
        return;
      } 
    } finally {
      this.audioSourceLock.unlock();
    } 
  }

  /**
   * Mask bit 1 means no pool was given, and null is passed on; a non-null marker throws.
   */
  public static FloatRect obtainSelectionAreaOfDefault(AudioPlayWindowSliderView view, RectPool pool, int mask, Object marker) {
    if (marker != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: obtainSelectionArea");
    }
    return view.obtainSelectionArea((mask & 1) != 0 ? null : pool);
  }

  /**
   * The static accessors from here on give WaveFormUpdater access to this view's private state.
   */
  public static final void setWaveSamples(AudioPlayWindowSliderView view, short[] samples) {
    view.waveSamples = samples;
  }

  public static final String formatTimeOf(AudioPlayWindowSliderView view, long nanoseconds) {
    return view.formatTime(nanoseconds);
  }

  public static final OverlayEditor touchSessionOf(AudioPlayWindowSliderView view) {
    return view.touchSession;
  }

  public static final int maxWaveSampleOf(AudioPlayWindowSliderView view) {
    return view.maxWaveSample;
  }

  public static final float millisecondsPerPixelOf(AudioPlayWindowSliderView view) {
    return view.getMillisecondsPerPixel();
  }

  public static final float nanosecondsPerPixelOf(AudioPlayWindowSliderView view) {
    return view.getNanosecondsPerPixel();
  }

  public static final AudioSourcePcm audioSourceWrapperOf(AudioPlayWindowSliderView view) {
    return view.audioSourceWrapper;
  }

  public static final float dragOffsetOf(AudioPlayWindowSliderView view) {
    return view.dragOffset;
  }

  public static final float[] scrollBoundsOf(AudioPlayWindowSliderView view) {
    return view.scrollBounds;
  }

  public static final long durationInNanosecondsOf(AudioPlayWindowSliderView view) {
    return view.durationInNanoseconds;
  }

  public static final long startInNanosecondsOf(AudioPlayWindowSliderView view) {
    return view.getStartInNanoseconds();
  }

  public static final TrimSettings trimSettingsOf(AudioPlayWindowSliderView view) {
    return view.getTrimSettings();
  }

  public static final float uiDensityOf(AudioPlayWindowSliderView view) {
    return view.uiDensity;
  }

  public static final ReentrantLock waveLockOf(AudioPlayWindowSliderView view) {
    return view.waveLock;
  }

  public static final VideoState videoStateOf(AudioPlayWindowSliderView view) {
    return view.getVideoState();
  }

  public static final boolean isRunningOf(AudioPlayWindowSliderView view) {
    return view.isRunning;
  }

  public static final FloatRect obtainSelectionAreaOf(AudioPlayWindowSliderView view, RectPool pool) {
    return view.obtainSelectionArea(pool);
  }

  public static final boolean superOnTouchEventOf(AudioPlayWindowSliderView view, MotionEvent event) {
    return view.callSuperOnTouchEvent(event);
  }

  public static final void setTouchSession(AudioPlayWindowSliderView view, OverlayEditor overlayEditor) {
    view.touchSession = overlayEditor;
  }

  public static final void setMaxWaveSample(AudioPlayWindowSliderView view, int value) {
    view.maxWaveSample = value;
  }

  public static final void setDragOffset(AudioPlayWindowSliderView view, float value) {
    view.dragOffset = value;
  }

  public static final void setStartHandleBitmap(AudioPlayWindowSliderView view, Bitmap bitmap) {
    view.startHandleBitmap = bitmap;
  }

  public static final void setEndHandleBitmap(AudioPlayWindowSliderView view, Bitmap bitmap) {
    view.endHandleBitmap = bitmap;
  }

  public static final void setStartInNanosecondsOf(AudioPlayWindowSliderView view, long nanoseconds) {
    view.setStartInNanoseconds(nanoseconds);
  }

  /**
   * Stores into nanosToSampleFactor.
   */
  public static final void setSamplePerPixel(AudioPlayWindowSliderView view, double value) {
    view.nanosToSampleFactor = value;
  }

  /**
   * Lets the accessor call the base class's onTouchEvent.
   */
  private boolean callSuperOnTouchEvent(MotionEvent event) {
    return super.onTouchEvent(event);
  }

  static {
    Companion = new Companion((DefaultConstructorMarker)null);
    WHITE_COLOR = -1;
    PLAYED_WAVE_COLOR = -14256131;
    UNPLAYED_WAVE_COLOR = -10461088;
    AUDIO_SELECTION_AREA_RATIO = 0.6666667F;
    SAMPLE_WIDTH_FACTOR = 7.0F;
    STROKE_WIDTH_DP = 3.0F;
    MAX_DRAG_SPEED = 10.0F;
  }

  public static final class Companion {
    public Companion() {}

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
