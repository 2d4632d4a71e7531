/*
 * Keeps the ordered list of video parts that play back to back as one composition, guarded by a
 * fair read-write lock. The list lives in a property delegate whose lock hooks are the four lock
 * actions. Reads take the read lock. `addPart`, `movePart`, `removePart` and `refreshParts` first
 * drop the calling thread's read holds, then take the write lock, change the list, and take the
 * read holds back before releasing the write lock. `findPartIndex` maps a composition time,
 * bounded by the `TrimSettings` range, to a part index. `resetPlayback` recomputes the
 * `VideoState` duration and resets trimming. Each `VideoPart` keeps a weak link to its owner and
 * calls back into it when its range changes.
 */
package ly.img.android.pesdk.backend.model.state;

import app.timeline.MediaTrack;
import app.timeline.TimelineListener;
import timeline.VideoClip;
import app.utils.MathUtilsKt;
import app.utils.ObjectUtilsKt;
import app.utils.WeakReferenceDelegate;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.decoder.AudioSource;
import ly.img.android.pesdk.backend.decoder.VideoSource;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.DataSourceArrayList;
import ly.img.android.pesdk.utils.RangeUtils;
import ly.img.android.pesdk.utils.WeakCallSet;

import tools.ToolType;

/**
 * The VideoCompositionSettings class is necessary to compose multiple video into one stream
 *
 * It is used to keep a list of all trimmed video clips.
 */
public class VideoCompositionSettings extends ImglySettings {

  /**
   * Property metadata passed to `videosHolder` when the list is read in `getVideosValue`.
   */
  public static final KProperty<Object>[] $$delegatedProperties = new KProperty[]{
    Reflection.mutableProperty1(new MutablePropertyReference1Impl(VideoCompositionSettings.class, "videosValue",
      "getVideosValue()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0))
  };
  public static final Companion Companion = new Companion(null);

  // Backing value of videosValue; the part list lock guards every access
  public final ImglySettings.SettingItem videosHolder;

  /**
   * Set by `markDirty`; makes `refreshParts` re-check the part list even when a first part exists,
   * and is cleared when `refreshParts` completes past its early return.
   */
  public boolean dirty;
  /**
   * Fair lock guarding the part list and each part's `next`/`previous` reads; reentrant for both
   * read and write holds.
   */
  public final ReentrantReadWriteLock lock;
  /**
   * Lazy so the `VideoState` model is only resolved on first use.
   */
  public final Lazy videoState = LazyKt.lazy(new VideoStateInitializer(this));
  public final Lazy trimSettings = LazyKt.lazy(new TrimSettingsInitializer(this));

  /**
   * Default mask 1 makes the delegating constructor pass a null parcel.
   */
  public VideoCompositionSettings() {
    this(null, 1, null);
  }

  public static final Parcelable.Creator<VideoCompositionSettings> CREATOR = new Parcelable.Creator<VideoCompositionSettings>() {
    @Override
    public VideoCompositionSettings createFromParcel(Parcel source) {
      return new VideoCompositionSettings(source);
    }

    @Override
    public VideoCompositionSettings[] newArray(int size) {
      return new VideoCompositionSettings[size];
    }
  };

  public VideoCompositionSettings(Parcel parcel) {
    super(parcel);
    // Part list starts as an empty `DataSourceArrayList`, uses revert strategy `NONE`, and gets
    // this object's read/write lock acquire and release actions as its access hooks.
    videosHolder = new ImglySettings.PropertyDelegate<>(
      new DataSourceArrayList<>(true),
      DataSourceArrayList.class,
      RevertStrategy.NONE,
      true,
      new String[0],
      null,
      new AcquireReadLockAction(this),
      new ReleaseReadLockAction(this),
      new AcquireWriteLockAction(this),
      new ReleaseWriteLockAction(this)
    );
    // Fair mode hands the lock to waiting threads roughly in arrival order, so a waiting writer is
    // not starved by a stream of readers. The actions above only hold `this`, so they reach `lock`
    // at call time.
    lock = new ReentrantReadWriteLock(true);
  }

  public VideoCompositionSettings(Parcel parcel, int defaultMask, DefaultConstructorMarker marker) {
    // Bit 1 of the mask substitutes null for the parcel argument.
    this((defaultMask & 1) != 0 ? null : parcel);
  }

  /**
   * Static bridges giving the lock actions and `VideoPart` access to this object's lock and reset
   * logic.
   */
  public static final void access$acquirePartListWriteLock(VideoCompositionSettings settings) {
    settings.acquirePartListWriteLock();
  }

  public static final ReentrantReadWriteLock access$getLock$p(VideoCompositionSettings settings) {
    return settings.lock;
  }

  public static final void access$resetPlayback(VideoCompositionSettings settings) {
    settings.resetPlayback();
  }

  public static final void access$releasePartListWriteLock(VideoCompositionSettings settings) {
    settings.releasePartListWriteLock();
  }

  /**
   * Kotlin default-argument entry: mask bits 2, 4 and 8 replace `offset` with 0 and `loop` and
   * `startRelative` with false. A non-null marker means a super call and is rejected.
   */
  public static MediaTrack getPart$default(VideoCompositionSettings settings, long seekTime, int offset, boolean loop, boolean startRelative, int defaultMask, Object marker) {
    if (marker != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPart");
    }
    return settings.getPart(
      seekTime,
      (defaultMask & 2) != 0 ? 0 : offset,
      (defaultMask & 4) != 0 ? false : loop,
      (defaultMask & 8) != 0 ? false : startRelative
    );
  }

  public final TrimSettings getTrimSettings() {
    return (TrimSettings) trimSettings.getValue();
  }

  /**
   * Span from the first part's start to the last part's end. With parts lasting 2s and 3s the
   * first starts at 0 and the last ends at 5s, so the result is 5s. With an empty list both ends
   * are 0 and the result is 0. No lock is taken here.
   */
  public final long getTotalDuration() {
    long lastPartTime;

    MediaTrack last = CollectionsKt.lastOrNull(getParts());

    if (last != null) {
      lastPartTime = last.getTimestamp();
    } else {
      lastPartTime = 0;
    }

    long firstPartTime;
    MediaTrack first = CollectionsKt.firstOrNull(getParts());

    if (first != null) {
      firstPartTime = first.getStartTime();
    } else {
      firstPartTime = 0;
    }

    return lastPartTime - firstPartTime;
  }

  public final VideoState getVideoState() {
    return (VideoState) videoState.getValue();
  }

  /**
   * Returns a list of video parts in this video composition
   */
  public final List<MediaTrack> getParts() {
    // Returns the delegated list itself, typed as a read-only `List`.
    return getVideosValue();
  }

  /**
   * Seek towards a time in the (clapped) video composition
   *
   * Note: Be aware, that time in this method is alway relative to the whole composition.
   */
  public final MediaTrack getPart(final long seekTime, final int offset, final boolean loop, final boolean startRelative) {
    MediaTrack result;
    // The read lock is reentrant, so `findPartIndex` taking it again inside this block does not
    // block. A -1 index makes `getOrNull` return null.
    acquirePartListReadLock();
    try {
      List<MediaTrack> parts = getParts();
      final int index = findPartIndex(seekTime, offset, loop, startRelative);
      result = CollectionsKt.getOrNull(parts, index);
    } finally {
      releasePartListReadLock();
    }
    return result;
  }

  /**
   * Finds the index of the part playing at `seekTime`, shifted by `offset` parts, or returns -1.
   * The search window is the trim range, or 0 to the total duration when `startRelative` is set.
   * With `loop` the time wraps into the window and the shifted index wraps over the included
   * parts. Without it, out-of-window times and indices give -1.
   */
  public final int findPartIndex(long seekTime, int offset, boolean loop, boolean startRelative) {
    int res;

    acquirePartListReadLock();

    try {
      // A relative search ignores trimming and starts the window at 0.
      final long startTime = startRelative ? 0 : getTrimSettings().getClampedStartTime();

      final long clampedEndTime = getTrimSettings().getClampedEndTime();
      // A negative clamped end means no end is set (`resetPlayback` stores -1), so the window runs
      // to the total duration.
      final long endTime = !startRelative && clampedEndTime >= 0
        ? clampedEndTime
        : getTotalDuration();

      final long normalizedSeekTime;
      if (loop) {
        // Wraps the seek time into the window. Example: start 1s, end 5s, seek 7s gives (7-1) % 4
        // + 1 = 3s. The `maxLong` floor of 1 avoids a modulo by zero when start equals end.
        normalizedSeekTime = ((seekTime - startTime) % MathUtilsKt.maxLong(endTime - startTime, 1)) + startTime;
      } else if (startTime <= seekTime && seekTime <= endTime) {
        normalizedSeekTime = seekTime;
      } else {
        // Returning inside the try still runs the `finally`, so the read lock is released on every
        // exit.
        return -1;
      }

      int firstIncludedIndex = -1;
      int lastIncludedIndex = -1;
      int lastNearIndex = -1;
      // Running start of the current part on the composition timeline: the sum of the durations of
      // the parts before it.
      long time = 0;
      final int lastIndex = getParts().size() - 1;
      for (int index = 0; index <= lastIndex; index++) {
        MediaTrack clip = getParts().get(index);

        // First part that ends after the start time
        if (clip.getTimestamp() >= startTime && firstIncludedIndex == -1) {
          firstIncludedIndex = index;
        }

        // Last part that begins before the end time
        if (time <= endTime) {
          lastIncludedIndex = index;
        }

        // Last part that begins before the seek time
        if (time <= normalizedSeekTime) {
          lastNearIndex = index;
        }

        time += clip.getDuration();
      }

      final int sourceIndex = lastNearIndex;
      // No part starts at or before the seek time, for example when the list is empty.
      if (sourceIndex < 0) {
        return -1;
      }

      if (loop) {
        final int startIndex = firstIncludedIndex;
        final int endIndex = lastIncludedIndex;
        // The floor of 1 keeps the size positive even when no part is included and both bounds are
        // -1.
        final int size = MathUtilsKt.maxInt((endIndex - startIndex) + 1, 1);
        // The shifted index is made relative to the first included part, wrapped by
        // `RangeUtils.wrap` against the included count, and moved back to absolute numbering.
        final int index = (sourceIndex + offset) - startIndex; // Current index
        res = RangeUtils.wrap(index, size) + startIndex;
      } else {
        // Without looping the offset is applied directly. Example: source 2 with offset 1 gives 3,
        // which must still lie in the included range below.
        res = sourceIndex + offset;
      }
      if (!(firstIncludedIndex <= res && res <= lastIncludedIndex)) {
        return -1;
      }
    } finally {
      releasePartListReadLock();
    }
    return res;
  }

  /**
   * Appends a clip as a new part. When the list is empty the clip's source also becomes the load
   * source, if none is set yet; this happens even when editing is not allowed. The list only
   * changes when the composition feature is enabled.
   */
  public final void addPart(VideoClip videoPart) {
    // If no part is in the video part list, this is the first video clip
    if (getVideosValue().isEmpty()) {
      LoadSettings load = (LoadSettings) getStateModel(Reflection.getOrCreateKotlinClass(LoadSettings.class));
      // Check that source is not also set
      if (load.getSource() == null) {
        // Set stream source if not set
        load.setSource(videoPart.getVideoSource().getSourceAsUri());
      }
    }
    if (allowsEditing()) {
      // Give up held read locks while the write lock is held, then take them back
      ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
      // A read hold cannot be upgraded to a write hold, so waiting for the write lock while
      // holding read locks would deadlock. A thread that already owns the write lock re-enters it
      // directly, so its read holds are left in place.
      int readHoldCount = lock.getWriteHoldCount() == 0 ? lock.getReadHoldCount() : 0;
      for (int i = 0; i < readHoldCount; i++) {
        readLock.unlock();
      }
      ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
      writeLock.lock();
      try {
        DataSourceArrayList<MediaTrack> parts = getVideosValue();
        // Wrapping the clip and attaching it lets the part reach this object's lock and
        // `resetPlayback`.
        VideoPart part = new VideoPart(videoPart);
        part.attachTo(this);
        parts.add(part);
      } finally {
        // Read holds are retaken before the write lock is released, which the lock allows as a
        // downgrade. This means no other writer can change the list before this thread has its
        // read holds back.
        for (int i = 0; i < readHoldCount; i++) {
          readLock.lock();
        }
        writeLock.unlock();
      }
      // Playback is reset outside the write lock, then listeners learn of the new part.
      resetPlayback();

      dispatchEvent("VideoCompositionSettings.VIDEO_ADDED");
      dispatchEvent("VideoCompositionSettings.VIDEO_LIST_CHANGED");
    }
  }

  /**
   * Moves a part to `position`. Under the `List` contract, the index is applied to the list after
   * the part was removed: moving A in [A, B, C] to 2 gives [B, C, A]. Unlike add and remove, this
   * does not call `resetPlayback`.
   */
  public final void movePart(MediaTrack part, int position) {
    // Give up held read locks while the write lock is held, then take them back
    ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
    int readHoldCount = lock.getWriteHoldCount() == 0 ? lock.getReadHoldCount() : 0;
    for (int i = 0; i < readHoldCount; i++) {
      readLock.unlock();
    }
    ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
    writeLock.lock();
    try {
      getVideosValue().remove(part);
      getVideosValue().add(position, part);
    } finally {
      for (int i = 0; i < readHoldCount; i++) {
        readLock.lock();
      }
      writeLock.unlock();
    }
    dispatchEvent("VideoCompositionSettings.VIDEO_LIST_CHANGED");
  }

  public final void removePart(MediaTrack part) {
    // A null part is ignored: no lock is taken and no event is sent.
    if (part == null) {
      return;
    }
    // Give up held read locks while the write lock is held, then take them back
    ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
    int readHoldCount = lock.getWriteHoldCount() == 0 ? lock.getReadHoldCount() : 0;
    for (int i = 0; i < readHoldCount; i++) {
      readLock.unlock();
    }
    ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
    writeLock.lock();
    try {
      getVideosValue().remove(part);
    } finally {
      for (int i = 0; i < readHoldCount; i++) {
        readLock.lock();
      }
      writeLock.unlock();
    }

    // Here events are dispatched before `resetPlayback`, the reverse of `addPart`.
    dispatchEvent("VideoCompositionSettings.VIDEO_REMOVED");
    dispatchEvent("VideoCompositionSettings.VIDEO_LIST_CHANGED");
    resetPlayback();
  }

  /**
   * Updates the video duration from the parts and resets the trim range
   */
  public final void resetPlayback() {
    // Reads the parts without taking the lock.
    VideoState state = getVideoState();
    MediaTrack last = CollectionsKt.lastOrNull(getParts());
    // Duration is one nanosecond less than the last part's end, or 1 when the list is empty.
    // Example: a last timestamp of 5,000,000,000 gives 4,999,999,999.
    state.setDurationInNano(last != null ? last.getTimestamp() - 1 : 1);

    getTrimSettings().setStartTimeClamped(0);
    // End -1 means unset, which makes `findPartIndex` fall back to the total duration.
    getTrimSettings().setEndTimeClamped(-1);

    dispatchEvent("VideoCompositionSettings.VIDEO_START_TIME");
  }

  @Override
  public final boolean allowsEditing() {
    // Editing of the part list depends on the composition tool being available.
    return hasFeature(ToolType.COMPOSITION);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  @Override
  public void updateLocks() {
    super.updateLocks();
    LoadState loadState = getStateModel(LoadState.class);
    VideoSource videoSource = loadState.getVideoSource();
    if (videoSource != null && videoSource.getSourceType() != VideoSource.SOURCE_TYPE.EMPTY && getVideosValue().size() == 0) {
      getVideosValue().add(new VideoPart(new VideoClip(videoSource, 0L, 0L, 6, null)));
    }
    for (MediaTrack source : getVideosValue()) {
      ((VideoPart) source).attachTo(this);
    }

    List<MediaTrack> parts = getParts();
    MediaTrack last = CollectionsKt.lastOrNull(parts);
    // Unlike `resetPlayback`, an empty list yields -1 and the last timestamp is used as is.
    getVideoState().setDurationInNano(last == null ? -1 : last.getTimestamp());
  }

  @Override
  public boolean isDirty() {
    // Dirty when there is more than one part, or the only part has a different source from the
    // loaded one, or is trimmed (`isPrepared`). An empty list is not dirty.
    LoadState loadState = getStateModel(LoadState.class);
    VideoSource videoSource = loadState.getVideoSource();
    MediaTrack videoPart = CollectionsKt.firstOrNull(getParts());
    return getParts().size() > 1 ||
      (videoPart != null && (!videoPart.getVideoSource().equals(videoSource) || videoPart.isPrepared()));
  }

  public final void markDirty() {
    dirty = true;
  }

  public final void refreshParts() {
    MediaTrack videoPart;
    // Only the first part is needed, read under the read lock.
    acquirePartListReadLock();
    try {
      getParts();
      videoPart = CollectionsKt.firstOrNull(getParts());
    } finally {
      releasePartListReadLock();
    }

    // Work is done only when the list was marked dirty or has no part.
    if (!(
      !dirty && videoPart != null
    )) {
      LoadState loadState = getStateModel(LoadState.class);
      VideoSource videoSource = loadState.getVideoSource();
      if (videoSource == null) {
        // Without a loaded source the method returns early and leaves `dirty` set.
        return;
      }
      if (videoSource.getSourceType() != VideoSource.SOURCE_TYPE.EMPTY) {
        final VideoSource partSource = videoPart == null ? null : videoPart.getVideoSource();
        // With no first part, `partSource` is null and the loaded source is not, so this is true.
        // The `else` branch therefore always has a non-null `videoPart`.
        final boolean videoChanged = !Objects.equals(partSource, videoSource);
        if (videoChanged) {
          // Give up held read locks while the write lock is held, then take them back
          ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
          int readHoldCount = lock.getWriteHoldCount() == 0 ? lock.getReadHoldCount() : 0;
          for (int i = 0; i < readHoldCount; i++) {
            readLock.unlock();
          }
          ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
          writeLock.lock();
          try {
            // The list is replaced by one part covering the whole loaded source.
            getVideosValue().clear();
            DataSourceArrayList<MediaTrack> parts = getVideosValue();
            VideoPart part = new VideoPart(new VideoClip(videoSource, 0L, 0L, 6, null));
            part.attachTo(this);
            parts.add(part);
          } finally {
            for (int i = 0; i < readHoldCount; i++) {
              readLock.lock();
            }
            writeLock.unlock();
          }
          dispatchEvent("VideoCompositionSettings.VIDEO_LIST_CHANGED");
        } else if (videoPart.isPrepared()) {
          // A trimmed single part is reset to the full source. Position goes to 0, and end -1
          // makes `getDuration` fall back to the source length. Each setter also triggers
          // `resetPlayback` through `notifySettings`.
          videoPart.setPresentationTime(0);
          videoPart.seek(-1);
        }
        resetPlayback();
      }
    }
    dirty = false;
  }

  /**
   * Write-lock hooks; releasing a write lock the current thread does not hold throws
   * `IllegalMonitorStateException`.
   */
  public final void acquirePartListWriteLock() {
    lock.writeLock().lock();
  }

  public final void releasePartListWriteLock() {
    lock.writeLock().unlock();
  }

  /**
   * Read-lock hooks; holds are counted per thread, so each acquire needs one matching release.
   */
  public final void acquirePartListReadLock() {
    lock.readLock().lock();
  }

  public final void releasePartListReadLock() {
    lock.readLock().unlock();
  }

  /**
   * Runs the block on the part list while holding its read lock.
   */
  public final <T> T withPartList(kotlin.jvm.functions.Function1<? super List<MediaTrack>, ? extends T> block) {
    // The block's result is returned, and the lock is released even if the block throws.
    acquirePartListReadLock();
    try {
      return block.invoke(getParts());
    } finally {
      releasePartListReadLock();
    }
  }

  /**
   * One clip within the composition. `offset` is the source time where the part begins
   * (`getPosition`). The `duration` field holds the source time where it ends (`getEndTime`), so
   * the played length is end minus position. Its composition start is taken from the previous
   * part's end.
   */
  public static final class VideoPart implements Parcelable, MediaTrack, DataSourceArrayList.ChangeListener<MediaTrack> {
    public static final KProperty<Object>[] $$delegatedProperties = new KProperty[]{
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(VideoCompositionSettings.VideoPart.class, "settings",
        "getSettings()Lly/img/android/pesdk/backend/model/state/VideoCompositionSettings;", 0))
    };
    public static final Companion Companion = new Companion(null);

    /**
     * Weak link to the owning settings. It stays empty until `attachTo` is called, and while empty
     * `getNext`/`getPrevious` return null.
     */
    public final WeakReferenceDelegate settingsRef = ObjectUtilsKt.weakReference$default(null, 1, null);
    public final VideoSource videoSource;
    public final AudioSource audioSource;

    public long duration;

    public long offset;

    /**
     * Links to the neighbouring parts; the getters read them under the owner's read lock.
     */
    public MediaTrack next;

    public MediaTrack previous;

    public final PartListeners listeners = new PartListeners();


    /**
     * Forwards each media change to every listener currently in the set.
     */
    public static final class PartListeners extends WeakCallSet<TimelineListener> implements TimelineListener {
      @Override
      public void onMediaChanged(MediaTrack part) {
        Iterator<TimelineListener> iterator = iterator();
        while (iterator.hasNext()) {
          TimelineListener next = iterator.next();
          next.onMediaChanged(part);
        }
      }
    }

    public final VideoCompositionSettings getSettings() {
      return (VideoCompositionSettings) settingsRef.getValue(this, $$delegatedProperties[0]);
    }

    @Override
    public void setNext(MediaTrack next) {
      this.next = next;
    }

    @Override
    public MediaTrack getNext() {
      ReentrantReadWriteLock lock;
      final VideoCompositionSettings settings = getSettings();
      final MediaTrack result;
      if (settings == null) {
        result = null;
      } else {
        lock = VideoCompositionSettings.access$getLock$p(settings);
        lock.readLock().lock();
        try {
          result = this.next;
        } finally {
          lock.readLock().unlock();
        }
      }
      return result;
    }

    @Override
    public void setPrevious(MediaTrack previous) {
      this.previous = previous;
    }

    @Override
    public MediaTrack getPrevious() {
      ReentrantReadWriteLock lock;
      final VideoCompositionSettings settings = getSettings();
      final MediaTrack result;
      if (settings == null) {
        result = null;
      } else {
        lock = VideoCompositionSettings.access$getLock$p(settings);
        lock.readLock().lock();
        try {
          result = this.previous;
        } finally {
          lock.readLock().unlock();
        }
      }
      return result;
    }

    @Override
    public void seek(long timeInNano) {
      // Sets the end of the part in source time, then resets the owner's playback and informs
      // listeners.
      this.duration = timeInNano;

      notifySettings();
    }

    @Override
    public void setPresentationTime(long timeInNano) {
      // Sets where the part starts in its source.
      this.offset = timeInNano;
      notifySettings();
    }

    @Override
    public long getTimestamp() {
      // End of this part on the composition timeline. Example: the previous part ends at 4s and
      // this one plays source 1s to 3s, giving 4 + 2 = 6s.
      return getStartTime() + getDuration();
    }

    @Override
    public long getPosition() {
      return offset;
    }

    @Override
    public long getDuration() {
      // A positive end gives end minus position, for example 3s - 1s = 2s. Otherwise (0 or -1) the
      // whole source length is used.
      return getEndTime() > 0 ? getEndTime() - getPosition() : getFrameTime();
    }

    @Override
    public long getFrameTime() {
      final VideoSource.FormatInfo formatInfo = getVideoSource().fetchFormatInfo();
      // Without format info the source length counts as 0.
      return formatInfo != null ? formatInfo.getDurationInNano() : 0;
    }

    @Override
    public long getEndTime() {
      return duration;
    }

    /**
     * True when the source has a readable video track, which is when it has format info.
     */
    @Override
    public boolean hasVideo() {
      return getVideoSource().fetchFormatInfo() != null;
    }

    public final void notifySettings() {
      // The owner is reset only while still reachable; listeners are told about the change either
      // way.
      VideoCompositionSettings videoCompositionSettings = getSettings();
      if (videoCompositionSettings != null) {
        VideoCompositionSettings.access$resetPlayback(videoCompositionSettings);
      }
      listeners.onMediaChanged(this);
    }

    @Override
    public long getStartTime() {
      // Recurses back through the previous links, so the cost grows with the part's position in
      // the chain. The first part starts at 0.
      final MediaTrack previousTrack = getPrevious();
      return previousTrack == null ? 0L : previousTrack.getTimestamp();
    }

    @Override
    public long getInternalPresentationTimeInNano(long timeInNano, boolean playLoop) {
      // Maps composition time to source time. Example: part starts at 4s, position 1s, time 5s
      // gives 5 - 4 + 1 = 2s. With `playLoop` the result is clamped to position..end.
      final long result = (timeInNano - getStartTime()) + getPosition();
      return playLoop ? RangeUtils.clamp(result, getPosition(), getEndTime()) : result;
    }

    @Override
    public boolean isPlaying() {
      // True only for a part with no next part.
      return getNext() == null;
    }

    @Override
    public VideoSource getVideoSource() {
      return videoSource;
    }

    @Override
    public AudioSource getAudioSource() {
      return audioSource;
    }

    public static final Parcelable.Creator<VideoPart> CREATOR = new Parcelable.Creator<VideoPart>() {
      @Override
      public VideoPart createFromParcel(Parcel source) {
        return new VideoPart(source);
      }

      @Override
      public VideoPart[] newArray(int size) {
        return new VideoPart[size];
      }
    };

    public VideoPart(Parcel parcel) {
      // Only the clip is restored from the parcel; the owner link stays empty until `attachTo`. A
      // missing clip throws `NullPointerException`.
      this(readVideoClip(parcel));
    }

    private static VideoClip readVideoClip(Parcel parcel) {
      VideoClip clip = parcel.readParcelable(VideoClip.class.getClassLoader());
      return Objects.requireNonNull(clip);
    }


    public VideoPart(VideoClip videoPart) {
      videoSource = videoPart.getVideoSource();
      // The audio track is derived from the same video source.
      audioSource = AudioSource.Companion.create(getVideoSource());
      offset = videoPart.getOffset();
      duration = videoPart.getDuration();


      // A non-positive clip duration means the end falls back to the full source length, or 0 when
      // there is no format info.
      if (!(duration > 0)) {
        final VideoSource.FormatInfo formatInfo = getVideoSource().fetchFormatInfo();
        this.duration = formatInfo != null ? formatInfo.getDurationInNano() : 0;
      }
    }


    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public boolean isPrepared() {
      // Reports whether the part is trimmed. A nonzero position counts as trimmed, and so does
      // position 0 with an end other than the source length. Example: position 0 and an end equal
      // to the source length gives false.
      if (getPosition() == 0) {
        final long endTime = getEndTime();
        final VideoSource.FormatInfo formatInfo = getVideoSource().fetchFormatInfo();
        return endTime != (formatInfo != null ? formatInfo.getDurationInNano() : 0);
      }
      return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // Only source, position and end are written; links, listeners and owner are not.
      VideoClip part = new VideoClip(getVideoSource(), getPosition(), getEndTime());
      dest.writeParcelable(part, flags);
    }

    public final void attachTo(VideoCompositionSettings videoCompositionSettings) {
      settingsRef.setValue(this, $$delegatedProperties[0], videoCompositionSettings);
    }

    @Override
    public void addListener(TimelineListener listener) {
      listeners.addCallback(listener);
    }

    @Override
    public void removeListener(TimelineListener listener) {
      listeners.remove(listener);
    }

    @Override
    public long convertTime(long timeInNano) {
      // Inverse of `getInternalPresentationTimeInNano`, without clamping. Example: source time 2s
      // with start 4s and position 1s gives 2 + 4 - 1 = 5s.
      return (timeInNano + getStartTime()) - getPosition();
    }

    public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
        this();
      }
    }
  }

  public final DataSourceArrayList<MediaTrack> getVideosValue() {
    // Reads the list through the property delegate built in the constructor.
    return (DataSourceArrayList<MediaTrack>) videosHolder.getDelegateValue(this, $$delegatedProperties[0]);
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
