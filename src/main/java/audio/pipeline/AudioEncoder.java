/*
 * Encodes a mixed audio composition into a muxer track using two loop threads. The decoder thread
 * reads PCM samples from the composition into codec input buffers until the input time reaches
 * targetTime, and sleeps once it has caught up. decodeUntil raises targetTime under the shared
 * lock. The encoder thread drains codec output, adds the track to the muxer when the output format
 * becomes known, and writes each encoded buffer until an end-of-stream buffer arrives. The
 * expected order is start, then decodeUntil as time advances, then stop to end input, and release
 * to free the codec once the encoder thread quits.
 */
package audio.pipeline;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;

import ly.img.android.pesdk.backend.decoder.AudioSource;
import ly.img.android.pesdk.backend.decoder.media.InputBufferCompat;
import ly.img.android.pesdk.backend.decoder.media.OutputBufferCompat;
import ly.img.android.pesdk.backend.decoder.sound.AudioCompositionPCMData;
import ly.img.android.pesdk.utils.SingletonReference;
import ly.img.android.pesdk.utils.LoopThread;
import ly.img.android.pesdk.utils.TimeUtils;
import ly.img.android.pesdk.utils.AudioSourcePcm;
import ly.img.android.pesdk.utils.BufferCache;

import audio.CodecWrapper;

import state.StateHandler;

import app.utils.MediaFormatKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

public final class AudioEncoder implements TrackEncoder {
   public static final Companion Companion = new Companion(null);
   /**
    * Fallbacks the constructor uses when the codec format lacks a sample-rate, channel-count or
    * channel-mask entry.
    */
   public static int DEFAULT_SAMPLE_RATE = 44100;
   public static int DEFAULT_CHANNEL_COUNT = 2;
   public static int DEFAULT_CHANNEL_MASK = 12;
   /**
    * Set by the encoder thread once the end-of-stream output buffer is drained; queueNextInput
    * then stops feeding input.
    */
   public boolean encoderDone;
   /**
    * Set once an end-of-stream flag has been queued or signalled, so stop does not signal end of
    * input a second time.
    */
   public boolean inputEndSignaled;
   public boolean releaseRequested;
   /**
    * Written under the lock by stop and read by the decoder loop; once set, a caught-up decoder
    * loop marks itself stopped instead of waiting.
    */
   public volatile boolean stopRequested;
   public volatile boolean decoderStopped;
   /**
    * Input time the decoder thread feeds up to, compared against inputTime; written under the lock
    * by decodeUntil.
    */
   public long targetTime;
   public final StateHandler stateHandler;
   public final Muxer muxer;
   public final CodecWrapper codec;
   public final long startOffset;
   public final long endTime;
   public MediaFormat outputFormat;
   /**
    * Stays -1 until the codec reports its output format and the muxer assigns a track.
    */
   public int trackIndex;
   public MediaCodec.BufferInfo bufferInfo;
   public int sampleRate;
   public int channelCount;
   public final int channelMask;
   /**
    * Holds the PCM sample array reused between input buffers of equal size.
    */
   public BufferCache<short[]> pcmBuffer;
   public OutputBufferCompat outputBuffers;
   public final Lazy inputBuffers;
   /**
    * Nanosecond end of the last drained output buffer; -1 until the first output.
    */
   public long lastPresentationTime;
   /**
    * Next sample index to read from the composition, advanced by readData on each queued buffer.
    */
   public long samplePosition;
   public final ReentrantLock lock;
   public final SingletonReference<LoopThread> decoderThread;
   public final AudioCompositionPCMData audioComposition;
   public final SingletonReference<LoopThread> encoderThread;
   /**
    * Input time of the next PCM buffer in nanoseconds, starting at startOffset.
    */
   public long inputTime;

   public AudioEncoder(StateHandler stateHandler, Muxer muxer, CodecWrapper codec, long startOffset, long endTime) {
      this.stateHandler = stateHandler;
      this.muxer = muxer;
      this.codec = codec;
      this.startOffset = startOffset;
      this.endTime = endTime;
      outputFormat = codec.getFormat();
      trackIndex = -1;
      bufferInfo = new MediaCodec.BufferInfo();
      sampleRate = MediaFormatKt.getIntOr(outputFormat, "sample-rate", DEFAULT_SAMPLE_RATE);
      channelCount = MediaFormatKt.getIntOr(outputFormat, "channel-count", DEFAULT_CHANNEL_COUNT);
      channelMask = MediaFormatKt.getIntOr(outputFormat, "channel-mask", DEFAULT_CHANNEL_MASK);
      pcmBuffer = new BufferCache<>(null, 1, null);
      outputBuffers = new OutputBufferCompat(codec);
      // Input buffers are looked up lazily, on the first dequeued input index.
      inputBuffers = LazyKt.lazy(() -> new InputBufferCompat(this.codec));
      lastPresentationTime = -1L;
      // Converts the start offset into a sample index at the codec's sample rate, so reading
      // begins at startOffset instead of at the composition's start.
      samplePosition = AudioSourcePcm.Companion.timeToIndex$default(AudioSourcePcm.TIME_BASE, startOffset, sampleRate, 0, 4, null);
      lock = new ReentrantLock();
      // The decoder thread keeps feeding input while it is behind targetTime. When queueNextInput
      // returns false it rechecks under the lock, then either marks the decoder stopped, if stop
      // was requested, or waits to be woken by decodeUntil.
      decoderThread = new SingletonReference<>(null, null, () -> new LoopThread("Decoder " + System.nanoTime(), loop -> {
         while (loop.running && !decoderStopped) {
            if (!queueNextInput(targetTime, false)) {
               Lock lock = this.lock;
               boolean waitForWork = false;
               lock.lock();
               try {
                  // Check again under the lock so a new target set by decodeUntil is not missed.
                  if (!queueNextInput(targetTime, false)) {
                     if (stopRequested) {
                        decoderStopped = true;
                     } else {
                        waitForWork = true;
                     }
                  }
               } finally {
                  lock.unlock();
               }
               if (waitForWork) {
                  loop.waitForWork();
               }
            }
         }
         return Unit.INSTANCE;
      }), 3, null);
      audioComposition = new AudioCompositionPCMData(stateHandler, false);
      // The encoder thread runs drainEncoder once; that call itself loops until end of stream or
      // release.
      encoderThread = new SingletonReference<>(null, null, () -> new LoopThread("Encoder " + System.nanoTime(), loop -> {
         drainEncoder(loop);
         return Unit.INSTANCE;
      }), 3, null);
      // Registers with the muxer before any thread runs.
      muxer.register(this);
      inputTime = startOffset;
   }

   /**
    * Setting the target and waking the decoder thread while holding the lock pairs with the
    * decoder's locked recheck, so a new target is seen before the thread waits. If the thread was
    * never created, only the target is stored.
    */
   public final void decodeUntil(long targetTime) {
      Lock lock = this.lock;
      lock.lock();
      try {
         this.targetTime = targetTime;
         LoopThread thread = decoderThread.getValueIfExists();
         if (thread != null) {
            thread.wake();
         }
      } finally {
         lock.unlock();
      }
   }

   /**
    * Fills one codec input buffer with PCM from the composition and returns true while inputTime
    * is still below targetTime. It returns false without work once the encoder is done or input
    * has ended. With endOfStream true and no more input wanted, it also signals end of input to
    * the codec.
    */
   public final boolean queueNextInput(long targetTime, boolean endOfStream) {
      boolean encoderDone = this.encoderDone;
      boolean needsMore = false;
      if (encoderDone || inputEndSignaled) {
         return false;
      }
      try {
         // Waits up to 500000 microseconds, half a second, for a free input buffer; a negative
         // index means nothing is queued this call.
         int inputIndex = codec.dequeueInputBuffer(500000L);
         if (inputIndex >= 0) {
            ByteBuffer buffer = getInputBuffers().get(inputIndex);
            ShortBuffer shortBuffer = null;
            int capacity;
            ByteBuffer orderedBuffer;
            ShortBuffer viewBuffer;
            // The byte buffer is viewed as shorts in the PCM byte order and cleared, so its
            // capacity in shorts sets how many samples are read.
            if (buffer != null && (orderedBuffer = buffer.order(AudioSource.PCM_BYTE_ORDER)) != null
                  && (viewBuffer = orderedBuffer.asShortBuffer()) != null) {
               ((Buffer) viewBuffer).clear();
               capacity = viewBuffer.capacity();
               shortBuffer = viewBuffer;
            } else {
               capacity = 0;
            }
            if (shortBuffer != null) {
               // Reuse the previous sample array only while it still matches the buffer size.
               BufferCache<short[]> pcmBuffer = this.pcmBuffer;
               BufferCache.Validation<short[]> recycler = pcmBuffer.validation;
               Object current = pcmBuffer.value;
               boolean reusable;
               if (current == null || ((short[]) current).length != capacity) {
                  reusable = false;
               } else {
                  reusable = true;
               }
               recycler.isValid = reusable;
               // A reused array is zeroed before readData fills it.
               if (reusable) {
                  Object existing = recycler.cache.value;
                  if (existing != null) {
                     Arrays.fill((short[]) existing, (short) 0);
                  }
               }
               BufferCache<short[]> owner = recycler.cache;
               Object samples = owner.value;
               // Otherwise the old array, if any, goes to the cache's release callback and a new
               // array of the buffer's capacity replaces it.
               if (samples == null || !recycler.isValid) {
                  if (samples != null) {
                     ((Function1) owner.onRelease).invoke(samples);
                  }
                  samples = new short[capacity];
                  recycler.cache.value = (short[]) samples;
               }
               short[] pcm = (short[]) samples;
               // readData returns the advanced sample position, which the next call continues
               // from.
               samplePosition = audioComposition.readData(pcm, samplePosition, this.sampleRate, channelCount);
               ((Buffer) shortBuffer.put(pcm)).position(0);
               long nextTime = AudioSourcePcm.Companion.indexToTime$default(AudioSourcePcm.TIME_BASE, samplePosition, this.sampleRate, 0, 4, null);
               // The end of stream is marked once the end time is reached.
               int flags = nextTime >= endTime ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0;
               // The size is in bytes, two per 16-bit sample, so 4096 samples queue 8192 bytes.
               // The timestamp is relative to startOffset and converted from nanoseconds to
               // microseconds: inputTime 1500000000 with startOffset 500000000 gives 1000000.
               codec.queueInputBuffer(inputIndex, 0, pcm.length * 2,
                     TimeUtils.convert(inputTime - startOffset, TimeUnit.NANOSECONDS, TimeUnit.MICROSECONDS), flags);
               if (flags != 0) {
                  inputEndSignaled = true;
               }
               // inputTime moves to the time of the next unread sample, which the returned flag is
               // judged against.
               inputTime = nextTime;
            }
         }
      } catch (Exception e) {
         // A failure is printed, and the result still comes from inputTime alone.
         e.printStackTrace();
      }
      if (inputTime < targetTime) {
         needsMore = true;
      }
      // The decoder thread passes false, so this branch runs only when another caller asks to end
      // input after catching up.
      if (endOfStream && !needsMore) {
         inputEndSignaled = true;
         codec.signalEndOfInputStream();
      }
      return needsMore;
   }

   /**
    * Runs on the encoder thread. It polls the codec without a timeout and writes encoded buffers
    * to the muxer until end of stream or until loop.running is cleared.
    */
   public final void drainEncoder(LoopThread loop) {
      try {
         while (loop.running && !encoderDone) {
            // Once the track is added but the muxer has not started, output is held back by
            // sleeping 1 ms. Before the track exists, dequeuing continues so the format change can
            // arrive.
            if (!muxer.isStarted() && trackIndex != -1) {
               Thread.sleep(1L);
               continue;
            }
            int outputIndex = codec.dequeueOutputBuffer(this.bufferInfo, 0L);
            if (outputIndex >= 0) {
               ByteBuffer buffer = outputBuffers.get(outputIndex);
               if (buffer == null) {
                  throw new RuntimeException("EncoderOutputBuffer " + outputIndex + " was null.");
               }
               MediaCodec.BufferInfo bufferInfo = this.bufferInfo;
               // Converts microseconds to nanoseconds and adds 999 so the value covers the whole
               // microsecond: 1500 µs becomes 1500999 ns.
               lastPresentationTime = bufferInfo.presentationTimeUs * 1000L + 999L;
               // Codec config data (flag 2) and empty buffers are not written.
               if ((bufferInfo.flags & 2) == 0 && bufferInfo.size != 0) {
                  ((Buffer) buffer).position(bufferInfo.offset);
                  MediaCodec.BufferInfo info = this.bufferInfo;
                  ((Buffer) buffer).limit(info.offset + info.size);
                  muxer.writeSampleData(trackIndex, buffer, this.bufferInfo);
               }
               // The buffer goes back to the codec whether or not it was written.
               codec.releaseOutputBuffer(outputIndex, false);
               boolean endOfStream = (this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
               if (endOfStream) {
                  // The sample carrying the end of stream has already been written above.
                  encoderDone = true;
               }
               continue;
            }
            // No output yet. With a zero timeout this spins, and it only ends here after
            // release() has been requested.
            if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
               if (releaseRequested) {
                  loop.running = false;
               }
               continue;
            }
            // The output buffers changed. Nothing is done here.
            if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
               continue;
            }
            // The format changed. The track is registered with the codec's actual output
            // format, which is known only at this point.
            if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
               Muxer muxer = this.muxer;
               MediaFormat format = codec.getNative().getOutputFormat();
               trackIndex = muxer.addTrack(format);
               continue;
            }
            // Any other negative index is only logged, and the loop keeps polling.
            Log.w("Encoder", "unexpected result from audioEncoder.dequeueOutputBuffer: " + outputIndex);
         }
      } catch (Throwable error) {
         // Any error, checked or not, propagates out of the thread's loop body.
         throw sneakyThrow(error);
      }
   }

   public final InputBufferCompat getInputBuffers() {
      return (InputBufferCompat) inputBuffers.getValue();
   }

   /**
    * The codec is stopped before it is released, and the composition's resources are freed with
    * it.
    */
   public final void releaseCodec() {
      CodecWrapper codec = this.codec;
      codec.stop();
      codec.release();
      audioComposition.release();
   }

   /**
    * Sets stopRequested under the lock so the decoder loop marks itself stopped at its locked
    * recheck. The decoder thread is then released with OutputStopper, which quits it. If input has
    * not ended yet, end of input is signalled, and a failure is only printed.
    */
   public final void stop() {
      Lock lock = this.lock;
      lock.lock();
      try {
         stopRequested = true;
      } finally {
         lock.unlock();
      }
      decoderThread.release(OutputStopper.INSTANCE);
      if (!encoderDone && !inputEndSignaled) {
         try {
            codec.signalEndOfInputStream();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * The codec is started before either thread, so the first dequeue calls find it running.
    */
   public final void start() {
      codec.start();
      decoderThread.getValue().start();
      encoderThread.getValue().start();
   }

   /**
    * releaseRequested lets the drain loop end at its next empty dequeue (-1). The codec is
    * released in the callback handed to the encoder thread, or right away if that thread was never
    * created.
    */
   public final void release() {
      if (encoderThread.exists()) {
         releaseRequested = true;
         encoderThread.release(thread -> {
            thread.quit(false);
            releaseCodec();
            return Unit.INSTANCE;
         });
      } else {
         releaseCodec();
      }
   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
