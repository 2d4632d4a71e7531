/*
 * Turns the view's audio into bar heights that match onDraw's spacing. It works out bars per
 * second from the view's scale, reads PCM through the view's AudioSourcePcm into a small buffer,
 * and stores each value's magnitude in a fresh array. Runs are serialized by the view's waveLock,
 * and the view reads waveSamples and maxWaveSample while a run is still writing them.
 */
package ly.img.android.pesdk.ui.widgets;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

import ly.img.android.pesdk.backend.decoder.AudioSource;
import ly.img.android.pesdk.utils.AudioSourcePcm;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.TimeUtils;

/**
 * Background job that decodes the view's audio into one peak per bar and publishes it in
 * waveSamples. setAudioSource restarts it: each restart runs it once more on a thread of its own
 * name, after the run in progress has ended.
 */
public final class WaveFormUpdater implements Runnable {
  public final AudioPlayWindowSliderView view;

  private final String name;

  /**
   * Thread doing the current runs, or null when idle; guarded by this object's monitor, like
   * rerunRequested.
   */
  private Thread thread;

  private boolean rerunRequested;

  public WaveFormUpdater(String paramString, AudioPlayWindowSliderView paramAudioPlayWindowSliderView) {
    this.name = paramString;
    this.view = paramAudioPlayWindowSliderView;
  }

  /**
   * Runs the job again: starts a thread when none is running, otherwise runs once more when the
   * current run ends. Restarts made during one run are merged into one more run.
   */
  public void restart() {
    synchronized (this) {
      if (thread != null) {
        rerunRequested = true;
        return;
      }
      thread = new Thread(this::runUntilNoRestart, name);
      thread.setDaemon(true);
      thread.start();
    }
  }

  /**
   * Reading rerunRequested and clearing thread happen in one synchronized block, so a restart is
   * either seen here or starts a new thread; none is lost.
   */
  private void runUntilNoRestart() {
    boolean again = true;
    try {
      while (again) {
        run();
        synchronized (this) {
          again = rerunRequested;
          rerunRequested = false;
          if (!again) {
            thread = null;
          }
        }
      }
    } finally {
      synchronized (this) {
        // After a normal end the slot is already null or held by a newer thread, which this check
        // leaves alone; after an exception it clears the slot.
        if (thread == Thread.currentThread()) {
          thread = null;
          rerunRequested = false;
        }
      }
    }
  }

  @Override
  public void run() {
    Lock lock = AudioPlayWindowSliderView.waveLockOf(this.view);
    lock.lock();
    try {
      AudioSourcePcm audioSourceWrapper = AudioPlayWindowSliderView.audioSourceWrapperOf(this.view);
      // Works only with a wrapper, a source and a video at least as long as the minimal trim
      // length; otherwise the samples are reset to one element and the view is redrawn.
      if (audioSourceWrapper != null && this.view.getAudioSource() != null && AudioPlayWindowSliderView.videoStateOf(this.view).getDurationInNano() >= AudioPlayWindowSliderView.trimSettingsOf(this.view).getMinimalTrimLength()) {
        // Allows up to 11 width reads on the main thread, stopping at the first positive width or
        // when the view's isRunning is false.
        int j = 10;
        int width;
        // The view may not be laid out yet, so ask for its width a few times.
        do {
          width = ((Number)ThreadUtils.runOnMainThreadAndWait(new LayoutWidthProbe(this.view))).intValue();
          if (!AudioPlayWindowSliderView.isRunningOf(this.view) || width > 0)
            break; 
        } while (j-- > 0);
        if (width > 0) {
          AudioSource audioSource = this.view.getAudioSource();
          if (audioSource == null)
            return; 
          AudioSource.FormatInfo formatInfo = audioSource.fetchFormatInfo();
          Long durationInNanoseconds = null;
          // Durations of 1 ns or less, including the 1 that marks no source, count as unknown, and
          // nothing is decoded.
          if (formatInfo != null) {
            Long duration = formatInfo.getDurationInNanoseconds();
            if (duration.longValue() > 1L) {
              durationInNanoseconds = duration;
            } 
          } 
          if (durationInNanoseconds != null) {
            long l1 = durationInNanoseconds.longValue();
            // j becomes the duration in seconds, and i below the bars per second.
            j = (int)TimeUtils.convert(l1 - 0L, TimeUnit.NANOSECONDS, TimeUnit.SECONDS);
            // Bars per second is 1e9 divided by the bar spacing onDraw uses, at least 10; e.g.
            // 3,333,333 ns/px at density 1 gives round(42.86) = 43.
            int i = RangesKt.coerceAtLeast(MathKt.roundToInt(1000000000 / AudioPlayWindowSliderView.nanosecondsPerPixelOf(this.view) / (AudioPlayWindowSliderView.SAMPLE_WIDTH_FACTOR * AudioPlayWindowSliderView.uiDensityOf(this.view))), 10);
            // One slot per bar, e.g. 30 s at 43 per second gives 1,290 slots.
            short[] arrayOfShort = new short[RangesKt.coerceAtLeast(j * i, 0)];
            // The buffer holds a tenth of a second of samples, at least 2, so 4 at 43 per second.
            int bufferSize = RangesKt.coerceAtLeast(i / 10, 2);
            short[] buffer = new short[bufferSize];
            // Lets nanosToSampleIndex map 1 s to index 43 in that example.
            AudioPlayWindowSliderView.setSamplePerPixel(this.view, i / 1.0E9D);
            AudioPlayWindowSliderView.setWaveSamples(this.view, arrayOfShort);
            long uptime = SystemClock.uptimeMillis();
            long interval = 100L;
            // Reset to 500 before the new pass raises it.
            AudioPlayWindowSliderView.setMaxWaveSample(this.view, 500);
            long sampleCount = AudioSourcePcm.Companion.sampleCount$default(AudioSourcePcm.TIME_BASE, l1, i, 0, 4, null);
            long nextUpdate = uptime + interval;
            long l3 = 0L;
            int k = 0;
            while (l3 < sampleCount) {
              // The returned value is the next read position; the loop ends once it reaches
              // sampleCount.
              l3 = audioSourceWrapper.readData(buffer, l3, i, 1);
              if (k < ArraysKt.getLastIndex(arrayOfShort)) {
                int i1 = 0;
                while (i1 < bufferSize) {
                  short s = buffer[i1];
                  i1++;
                  int abs = Math.abs(s);
                  if (k <= ArraysKt.getLastIndex(arrayOfShort)) {
                    // Stored magnitudes are at least 1, and maxWaveSample grows to the largest
                    // magnitude seen.
                    arrayOfShort[k] = (short)RangesKt.coerceAtLeast(abs, 1);
                    AudioPlayWindowSliderView.setMaxWaveSample(this.view, Math.max(abs, AudioPlayWindowSliderView.maxWaveSampleOf(this.view)));
                    k++;
                  } 
                } 
              } 
              // Checks at most every 100 ms, and redraws there so the waveform appears while it is
              // being decoded.
              if (SystemClock.uptimeMillis() >= nextUpdate) {
                // Stop when the source changed or the view is no longer running.
                if (!Intrinsics.areEqual(audioSourceWrapper, AudioPlayWindowSliderView.audioSourceWrapperOf(this.view)) || !AudioPlayWindowSliderView.isRunningOf(this.view)) {
                  audioSourceWrapper.release();
                  return;
                }
                this.view.postInvalidate();
                nextUpdate = SystemClock.uptimeMillis() + interval;
              } 
            } 
            this.view.postInvalidate();
            audioSourceWrapper.release();
          } 
        } else {
          // No width after the retries: the samples are reset, without a redraw.
          AudioPlayWindowSliderView.setWaveSamples(this.view, new short[1]);
        } 
      } else {
        AudioPlayWindowSliderView.setWaveSamples(this.view, new short[1]);
        this.view.postInvalidate();
      } 
    } finally {
      lock.unlock();
    } 
  }
}
