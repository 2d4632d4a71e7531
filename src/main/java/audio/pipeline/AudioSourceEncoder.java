/*
 * Writes one audio source to a muxer track in one of two ways. writeSamplesUntil copies the
 * decoder's samples straight to the muxer, under the track that addTrack created from the
 * decoder's streaming format. encodeUntil and queueNextInput instead feed the decoder's raw data
 * into the codec, and drainEncoder on the encoder thread writes the codec output, adding the track
 * when the output format arrives. Both paths share trackIndex, bufferInfo and the done flag. The
 * lastPresentationTime that drainEncoder sets decides where writeSamplesUntil resumes.
 */
package audio.pipeline;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import kotlin.jvm.internal.DefaultConstructorMarker;

import ly.img.android.pesdk.backend.decoder.MediaDecoder;
import ly.img.android.pesdk.backend.decoder.media.InputBufferCompat;
import ly.img.android.pesdk.backend.decoder.media.OutputBufferCompat;
import ly.img.android.pesdk.utils.SingletonReference;
import ly.img.android.pesdk.utils.LoopThread;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

public final class AudioSourceEncoder implements TrackEncoder {
   public static final Companion Companion = new Companion(null);
   /**
    * Decoder-created buffer for samples copied straight to the muxer; null until the first
    * writeSamplesUntil call.
    */
   public ByteBuffer sampleBuffer;
   /**
    * Set when the track's end of stream has been written, either by writeSamplesUntil or by
    * draining an end-of-stream buffer; both input paths stop once it is set.
    */
   public boolean done;
   public boolean releaseRequested;
   public final Muxer muxer;
   public MediaCodec codec;
   /**
    * startTime and endTime are in nanoseconds and are compared against presentation times
    * multiplied by 1000.
    */
   public long startTime;
   public long endTime;
   public final MediaDecoder decoder;
   /**
    * Stays -1 until addTrack or a codec format change assigns a track.
    */
   public int trackIndex;
   public MediaCodec.BufferInfo bufferInfo;
   public OutputBufferCompat outputBuffers;
   public final Lazy inputBuffers;
   /**
    * Nanosecond end of the last drained codec output; -1 until then.
    */
   public long lastPresentationTime;
   public final SingletonReference<LoopThread> encoderThread;

   public AudioSourceEncoder(Muxer muxer, MediaCodec codec, long startTime, long endTime, MediaDecoder decoder) {
      this.muxer = muxer;
      this.codec = codec;
      this.startTime = startTime;
      this.endTime = endTime;
      this.decoder = decoder;
      trackIndex = -1;
      bufferInfo = new MediaCodec.BufferInfo();
      outputBuffers = new OutputBufferCompat(this.codec);
      inputBuffers = LazyKt.lazy(() -> new InputBufferCompat(this.codec));
      lastPresentationTime = -1L;
      // The encoder thread runs drainEncoder, which loops until done or release.
      encoderThread = new SingletonReference<>(null, null, () -> new LoopThread("Encoder " + System.nanoTime(), loop -> {
         drainEncoder(loop);
         return Unit.INSTANCE;
      }), 3, null);
      muxer.register(this);
   }

   /**
    * Mask 4 in defaults selects startTime 0, mask 8 an endTime of Long.MAX_VALUE, and mask 0x10 no
    * decoder. With defaults 12, only muxer, codec and decoder come from the arguments.
    */
   public AudioSourceEncoder(Muxer muxer, MediaCodec codec, long startTime, long endTime, MediaDecoder decoder, int defaults, DefaultConstructorMarker marker) {
      this(muxer, codec, (defaults & 4) != 0 ? 0L : startTime, (defaults & 8) != 0 ? Long.MAX_VALUE : endTime,
            (defaults & 0x10) != 0 ? null : decoder);
   }

   /**
    * Mask 2 in defaults replaces endOfStream with false.
    */
   public static void encodeUntil$default(AudioSourceEncoder encoder, long time, boolean endOfStream, int defaults, Object marker) {
      encoder.encodeUntil(time, (defaults & 2) != 0 ? false : endOfStream);
   }

   /**
    * Copies the next decoder sample to the muxer and returns its time in nanoseconds while that
    * sample is before time and not the last. It returns 0 while the muxer has not started, and -1
    * with no decoder, after the track has ended, or when this sample ends it.
    */
   public final long writeSamplesUntil(long time) {
      MediaDecoder decoder = this.decoder;
      long noSample = -1L;
      if (decoder == null) {
         return -1L;
      }
      if (!muxer.isStarted()) {
         return 0L;
      }
      if (this.done) {
         return -1L;
      }
      ByteBuffer sampleBuffer = this.sampleBuffer;
      boolean continues = false;
      boolean firstSample;
      if (sampleBuffer == null) {
         sampleBuffer = decoder.createSampleBuffer();
         this.sampleBuffer = sampleBuffer;
         firstSample = true;
      } else {
         firstSample = false;
      }
      // Integer division turns the initial -1 into 0, so before any drained output the time check
      // skips only negative times.
      long resumeTimeUs = lastPresentationTime / 1000L;
      MediaCodec.BufferInfo info;
      long presentationTimeUs;
      // Skip samples already written and, on the first call, everything before the first key frame.
      do {
         decoder.pullNextSampleData(sampleBuffer, bufferInfo);
         info = bufferInfo;
         presentationTimeUs = info.presentationTimeUs;
      } while (presentationTimeUs < resumeTimeUs && (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0
            || firstSample && (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) == 0);
      long presentationTime = presentationTimeUs * 1000L;
      boolean beforeLimit = presentationTime < time;
      // A sample at or past the limit is still written, marked end of stream, and ends
      // the track. With a limit of 2000000000 ns, a sample at 2000000 µs is written and -1 is
      // returned.
      if (beforeLimit && (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
         continues = beforeLimit;
      } else {
         info.flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
         this.done = true;
      }
      try {
         muxer.writeSampleData(trackIndex, sampleBuffer, info);
         return continues ? presentationTime : noSample;
      } catch (IllegalStateException e) {
         throw new IllegalStateException();
      }
   }

   /**
    * Keeps queuing input until queueNextInput reports that the input has reached time; the loop
    * body is empty because each call does the work.
    */
   public final void encodeUntil(long time, boolean endOfStream) {
      while (queueNextInput(time, endOfStream)) {
      }
   }

   /**
    * Pulls one raw sample from the decoder into a codec input buffer. It returns true while that
    * sample's time relative to startTime, in nanoseconds, is still below time. It returns false
    * when done, when there is no decoder, or when the pull yields nothing. The lambda writes into
    * a one-element array because it cannot assign a local.
    */
   public final boolean queueNextInput(long time, boolean endOfStream) {
      boolean done = this.done;
      boolean needsMore = false;
      if (done) {
         return false;
      }
      // Stays Long.MAX_VALUE unless the callback records a time, which makes the later comparison
      // false.
      long[] lastInputTime = {Long.MAX_VALUE};
      MediaDecoder decoder = this.decoder;
      Boolean pulled;
      if (decoder == null) {
         pulled = null;
      } else {
         pulled = decoder.pullNextRawData((sourceInfo, rawData) -> {
            try {
               long presentationTimeUs = sourceInfo.getPresentationTimeUs();
               // startTime is in nanoseconds, so it is divided down to microseconds. With
               // startTime 2000000000, a sample at 2500000 µs gets a relative time of 500000 µs
               // and a lastInputTime of 500000000 ns.
               long relativeTimeUs = presentationTimeUs - startTime / 1000L;
               long presentationTime = presentationTimeUs * 1000L;
               // Samples before the start time are dropped without taking an input buffer.
               if (relativeTimeUs < 0L) {
                  lastInputTime[0] = presentationTime - startTime;
                  return Unit.INSTANCE;
               }
               // Waits up to half a second for an input buffer; if none frees, the sample is not
               // queued.
               int inputIndex = codec.dequeueInputBuffer(500000L);
               if (inputIndex >= 0) {
                  ByteBuffer buffer = getInputBuffers().get(inputIndex);
                  if (buffer != null) {
                     ((Buffer) buffer).clear();
                     buffer.put(rawData);
                     lastInputTime[0] = presentationTime - startTime;
                     // endTime is compared against the absolute presentation time, and the
                     // end-of-stream flag is added to the sample itself.
                     if (presentationTime >= endTime) {
                        sourceInfo.setFlags(sourceInfo.getFlags() | MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                     }
                     // The codec receives the time relative to startTime, in microseconds.
                     codec.queueInputBuffer(inputIndex, 0, rawData.length, relativeTimeUs,
                           sourceInfo.getFlags());
                  }
               }
            } catch (Exception e) {
               // A sample that cannot be queued is skipped.
            }
            return Unit.INSTANCE;
         });
      }
      if (pulled == null) {
         return false;
      }
      if (pulled && lastInputTime[0] < time) {
         needsMore = true;
      }
      // After catching up with endOfStream set, an empty input buffer carrying only the
      // end-of-stream flag ends the codec input; if no buffer frees in time, nothing is queued.
      if (endOfStream && !needsMore) {
         int eosIndex = codec.dequeueInputBuffer(500000L);
         if (eosIndex >= 0) {
            codec.queueInputBuffer(eosIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
         }
      }
      return needsMore;
   }

   /**
    * Runs on the encoder thread. It polls without a timeout and writes encoded buffers until end
    * of stream or until loop.running is cleared.
    */
   public final void drainEncoder(LoopThread loop) {
      try {
         while (loop.running && !done) {
            // Holds output back while the track exists but the muxer has not started; before the
            // track exists, polling continues so the format change can arrive.
            if (!muxer.isStarted() && trackIndex != -1) {
               Thread.sleep(1L);
               continue;
            }
            int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 0L);
            if (outputIndex >= 0) {
               ByteBuffer buffer = outputBuffers.get(outputIndex);
               if (buffer == null) {
                  throw new RuntimeException("EncoderOutputBuffer " + outputIndex + " was null.");
               }
               MediaCodec.BufferInfo info = bufferInfo;
               // Microseconds become nanoseconds plus 999, so 1500 µs gives 1500999 ns;
               // writeSamplesUntil divides this back to find where to resume.
               lastPresentationTime = info.presentationTimeUs * 1000L + 999L;
               // Codec config data (flag 2) and empty buffers are not written.
               if ((info.flags & 2) == 0 && info.size != 0) {
                  ((Buffer) buffer).position(info.offset);
                  MediaCodec.BufferInfo current = bufferInfo;
                  ((Buffer) buffer).limit(current.offset + current.size);
                  muxer.writeSampleData(trackIndex, buffer, bufferInfo);
               }
               // The buffer returns to the codec whether or not it was written.
               codec.releaseOutputBuffer(outputIndex, false);
               boolean endOfStream = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
               if (endOfStream) {
                  this.done = true;
               }
               continue;
            }
            // No output yet. The loop only exits here after release() has been requested.
            if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
               if (releaseRequested) {
                  loop.running = false;
               }
               continue;
            }
            if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
               continue;
            }
            // A format change registers the track with the codec's actual output format.
            if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
               Muxer muxer = this.muxer;
               MediaFormat outputFormat = codec.getOutputFormat();
               trackIndex = muxer.addTrack(outputFormat);
               continue;
            }
            // Other negative results are logged, and polling continues.
            Log.w("Encoder", "unexpected result from audioEncoder.dequeueOutputBuffer: " + outputIndex);
         }
      } catch (Throwable error) {
         // Any throwable, checked or not, escapes the thread's loop body unchanged.
         throw sneakyThrow(error);
      }
   }

   public final InputBufferCompat getInputBuffers() {
      return (InputBufferCompat) inputBuffers.getValue();
   }

   /**
    * Stops and then releases the codec, then releases the decoder if one was given.
    */
   public final void releaseCodec() {
      MediaCodec codec = this.codec;
      codec.stop();
      codec.release();
      MediaDecoder decoder = this.decoder;
      if (decoder != null) {
         decoder.release();
      }
   }

   /**
    * Signals end of input unless the track is already done; a failure is only printed.
    */
   public final void stop() {
      if (!done) {
         try {
            codec.signalEndOfInputStream();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * The codec starts before the thread that drains it.
    */
   public final void start() {
      codec.start();
      encoderThread.getValue().start();
   }

   /**
    * Adds the track from the decoder's streaming format for the copy path; it does nothing if a
    * track is already assigned.
    */
   public final void addTrack() {
      try {
         if (trackIndex < 0) {
            Muxer muxer = this.muxer;
            MediaDecoder decoder = this.decoder;
            trackIndex = muxer.addTrack(decoder.streamingFormat());
         }
      } catch (IllegalStateException e) {
         throw new IllegalStateException();
      }
   }

   /**
    * releaseRequested ends the drain loop at its next empty dequeue. The codec and decoder are
    * released in the callback handed to the encoder thread, or directly when no thread exists.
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
         codec.release();
         if (decoder != null) {
            decoder.release();
         }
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
