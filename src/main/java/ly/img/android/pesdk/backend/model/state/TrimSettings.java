/*
 * Keeps a video's trim state: start and end time, length limits, mute flag, end-frame shifting
 * flag and force-trim mode. Each value lives in a delegated setting item that is read and written
 * through a property reference from trimProperties. The clamped getters and setters hold the trim
 * window inside the video duration, which they read from the VideoState model, and inside the
 * minimal and maximal lengths. getClampedStartTime depends on getClampedEndTime. getClampedEndTime
 * can also write a new end time when the stored end is unset and a maximum length is set.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.RangesKt;
import kotlin.reflect.KProperty;

import tools.ToolType;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.MathUtils;
import ly.img.android.pesdk.utils.TimeUtils;

/**
 * Settings for trimming a video: start and end time, length limits and mute state.
 * All times are in nanoseconds.
 */
public class TrimSettings extends ImglySettings {

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    /**
     * Rebuilds an instance from a parcel through the parcel constructor.
     */
    public static final Parcelable.Creator<TrimSettings> CREATOR = new Parcelable.Creator<TrimSettings>() {
        @Override
        public TrimSettings createFromParcel(Parcel source) {
            return new TrimSettings(source);
        }

        @Override
        public TrimSettings[] newArray(int size) {
            return new TrimSettings[size];
        }
    };

    /**
     * Defaults to SILENT and is linked to the trim tool type.
     */
    public final SettingItem forceTrimSetting = new PropertyDelegate(ForceTrim.SILENT, ForceTrim.class, RevertStrategy.NONE, true, new String[0], ToolType.TRIM, null, null, null, null);

    public final SettingItem muteSetting = new PropertyDelegate(false, Boolean.class, RevertStrategy.NONE, true, new String[]{"TrimSettings.MUTE_STATE"}, null, null, null, null, null);

    public final SettingItem allowEndFrameShiftingSetting = new PropertyDelegate(false, Boolean.class, RevertStrategy.NONE, true, new String[]{"TrimSettings.MUTE_STATE"}, null, null, null, null, null);

    /**
     * Defaults to 0, the beginning of the video.
     */
    public final SettingItem startTimeSetting = new PropertyDelegate(0L, Long.class, RevertStrategy.PRIMITIVE, true, new String[]{"TrimSettings.START_TIME"}, ToolType.TRIM, null, null, null, null);

    /**
     * Defaults to -1; an end time of zero or less makes the clamped getters fall back to the video
     * duration.
     */
    public final SettingItem endTimeSetting = new PropertyDelegate(-1L, Long.class, RevertStrategy.PRIMITIVE, true, new String[]{"TrimSettings.END_TIME"}, ToolType.TRIM, null, null, null, null);

    /**
     * Defaults to 500000000 ns, which is half a second.
     */
    public final SettingItem minimalVideoLengthSetting = new PropertyDelegate(500000000L, Long.class, RevertStrategy.PRIMITIVE, false, new String[]{"TrimSettings.MIN_TIME"}, ToolType.TRIM, null, null, null, null);

    /**
     * Defaults to -1, which getMaximumVideoLengthOrDuration treats as having no limit.
     */
    public final SettingItem maximumVideoLengthSetting = new PropertyDelegate(-1L, Long.class, RevertStrategy.PRIMITIVE, false, new String[]{"TrimSettings.MAX_TIME"}, ToolType.TRIM, null, null, null, null);

    /**
     * Passes mask 1 so that the delegating constructor hands a null parcel to the superclass.
     */
    public TrimSettings() {
        this(null, 1, null);
    }

    public TrimSettings(Parcel parcel) {
        super(parcel);
    }

    /**
     * When bit 0 of mask is set, the given parcel is replaced with null.
     */
    public TrimSettings(Parcel parcel, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : parcel);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    public enum ForceTrim {
        ALWAYS,
        SILENT,
        IF_NEEDED;
        /**
         * Builds a new array on each call.
         */
        public static final ForceTrim[] allValues() {
            return new ForceTrim[]{ALWAYS, SILENT, IF_NEEDED};
        }
    }

    /**
     * Index order is fixed, and the getters and setters rely on it: 0 force trim, 1 mute, 2
     * end-frame shifting, 3 start, 4 end, 5 minimal length, 6 maximum length.
     */
    public static final KProperty<Object>[] trimProperties = new KProperty[]{
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(TrimSettings.class, "forceTrimMode", "getForceTrimMode()Lly/img/android/pesdk/backend/model/state/TrimSettings$ForceTrim;", 0)),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(TrimSettings.class, "isMuted", "isMuted()Z", 0)),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(TrimSettings.class, "allowEndFrameShiftingValue", "getAllowEndFrameShiftingValue()Z", 0)),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(TrimSettings.class, "startTimeValue", "getStartTimeValue()J", 0)),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(TrimSettings.class, "endTimeValue", "getEndTimeValue()J", 0)),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(TrimSettings.class, "minimalVideoLengthValue", "getMinimalVideoLengthValue()J", 0)),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(TrimSettings.class, "maximumVideoLengthInNanosecondsValue", "getMaximumVideoLengthInNanosecondsValue()J", 0)),
    };

    public final ForceTrim getForceTrimMode() {
        return (ForceTrim)this.forceTrimSetting.getDelegateValue(this, TrimSettings.trimProperties[0]);
    }

    public final boolean isMuted() {
        return (Boolean)this.muteSetting.getDelegateValue(this, trimProperties[1]);
    }

    public final boolean isAllowEndFrameShifting() {
        return (Boolean)this.allowEndFrameShiftingSetting.getDelegateValue(this, trimProperties[2]);
    }

    public final long getStartTime() {
        return ((Number)this.startTimeSetting.getDelegateValue(this, trimProperties[3])).longValue();
    }


    public final long getEndTime() {
        return ((Number)this.endTimeSetting.getDelegateValue(this, trimProperties[4])).longValue();
    }

    public final long getMaximumVideoLength() {
        return ((Number)this.maximumVideoLengthSetting.getDelegateValue(this, trimProperties[6])).longValue();
    }


    /**
     * A positive maximum is clamped between the minimal length and the duration. For example, with
     * a 10 s video and a 0.5 s minimum, a 3 s maximum stays 3 s and a 20 s maximum becomes 10 s.
     * Zero or negative yields the whole duration.
     */
    public final long getMaximumVideoLengthOrDuration() {
        long max = this.getMaximumVideoLength();
        return max > 0L ? MathUtils.clamp(max, this.getMinimalVideoLength(), this.getVideoDuration()) : this.getVideoDuration();
    }

    public final long getMinimalTrimLength() {
        return this.getMinimalVideoLength();
    }

    public final long getMinimalVideoLength() {
        return ((Number)this.minimalVideoLengthSetting.getDelegateValue(this, trimProperties[5])).longValue();
    }


    /**
     * Both values are converted to nanoseconds before the start is stored. The end is then stored
     * through the clamping setter, so it may not equal start plus duration.
     */
    public final void setTrimRange(long start, long duration, TimeUnit unit) {
        long startInternalTime = TimeUtils.convert(start, unit, TimeUnit.NANOSECONDS);
        long durationInternalTime = TimeUtils.convert(duration, unit, TimeUnit.NANOSECONDS);
        // Moves the start back so the requested duration fits. For example, with a 10 s video,
        // start 9 s and duration 3 s, the start becomes 7 s and the end becomes 10 s.
        startInternalTime = RangesKt.coerceAtMost(startInternalTime, getVideoDuration() - durationInternalTime);

        setStartTime(startInternalTime);
        setEndTimeClamped(startInternalTime + durationInternalTime);
    }

    /**
     * Uses the clamped start, so the result matches the window the clamps produce rather than the
     * raw stored values.
     */
    public final long getTrimDuration() {
        return this.getEndTimeOrDuration() - this.getClampedStartTime();
    }

    /**
     * When end-frame shifting is allowed, the value is stored unclamped.
     */
    public final void setStartTimeClamped(long value)
    {
        if (!isAllowEndFrameShifting())
        {
            // The start has to leave between the minimal and the maximal trim length before the end.
            long endTime = getClampedEndTime();
            long minStart = RangesKt.coerceAtLeast(endTime - getMaximumVideoLengthOrDuration(), 0L);
            long maxStart = RangesKt.coerceAtLeast(endTime - getMinimalTrimLength(), 0L);
            value = MathUtils.clamp(value, minStart, maxStart);
        }
        setStartTime(value);
    }

    /**
     * Three paths lead to a write. An end of zero or less is written unchanged unless it equals
     * the current end. With shifting allowed, the start is re-clamped and stored first, then the
     * end is stored as given. Otherwise the end is clamped to the allowed length from the current
     * start.
     */
    public final void setEndTimeClamped(long value)
    {
        if (value <= 0) {
            if (getEndTime() == value)
            {
                return;
            }
        }
        else if (isAllowEndFrameShifting())
        {
            // This stores the start clamped against the current clamped end, before the new end is
            // written below.
            setStartTime(getClampedStartTime());
        }
        else
        {
            long v = getStartTime();
            Long maxLongOrNull = getVideoDuration();
            // A negative video duration means there is no cap, so Long.MAX_VALUE is used.
            Long maxVal = maxLongOrNull >= 0 ? maxLongOrNull : null;
            long maxLongValue;
            if (maxVal == null)
                maxLongValue = Long.MAX_VALUE;
            else
                maxLongValue = maxVal;

            // For example, with start 7 s, a 0.5 s minimum, no maximum and a 10 s video: the lower
            // bound is 7.5 s, the upper bound min(17 s, 10 s) = 10 s, and a requested 12 s becomes
            // 10 s.
            long minDuration = RangesKt.coerceAtMost(getMinimalTrimLength() + v, maxLongValue);
            long maxDuration = RangesKt.coerceAtMost(v + getMaximumVideoLengthOrDuration(), maxLongValue);

            value = MathUtils.clamp(value, minDuration, maxDuration);
        }
        setEndTime(value);
    }

    /**
     * Uses the stored start, not a newly requested value.
     */
    public final long getClampedStartTime()
    {
        long endTime = getClampedEndTime();
        long startTime = getStartTime();
        // For example, with clamped end 10 s, maximum 3 s and minimum 0.5 s: the start must lie in
        // [7 s, 9.5 s], so a stored 2 s is returned as 7 s. Both bounds are kept at zero or above.
        long minStart = RangesKt.coerceAtLeast(endTime - getMaximumVideoLengthOrDuration(), 0L);
        long maxStart = RangesKt.coerceAtLeast(endTime - getMinimalTrimLength(), 0L);
        return MathUtils.clamp(startTime, minStart, maxStart);
    }

    /**
     * The end is clamped to between start plus the minimal length and start plus the maximal
     * length. Both bounds are capped at the video duration.
     */
    public final long getClampedEndTime()
    {
        Long maxLongOrNull = getVideoDuration();
        // A duration of 1 or less is treated as unknown, and the cap becomes Long.MAX_VALUE.
        Long minVal = maxLongOrNull > 1 ? maxLongOrNull : null;

        long minLong;
        if (minVal == null)
            minLong = Long.MAX_VALUE;
        else
            minLong = minVal;

        long v = getStartTime();
        long endTime = getEndTime();
        // An unset end time falls back to the full video duration.
        if (endTime <= 0) {
            endTime = getVideoDuration();
            // Only when a maximum length is set does this getter store the fallback end, first raw
            // and then through the clamping setter. The calculation below still uses the local
            // endTime.
            if (getMaximumVideoLength() != -1)
            {
                setEndTime(endTime);
                setEndTimeClamped(endTime);
            }
        }

        // The stored start here is unclamped. This differs from setTrimRange, where the start has
        // already been limited.
        long minDuration = RangesKt.coerceAtMost(getMinimalTrimLength() + v, minLong);
        long maxDuration = RangesKt.coerceAtMost(v + getMaximumVideoLengthOrDuration(), minLong);

        return MathUtils.clamp(endTime, minDuration, maxDuration);
    }

    public final long getVideoDuration() {
        return ((VideoState) getStateModel(Reflection.getOrCreateKotlinClass(VideoState.class))).getDurationInNano();
    }

    /**
     * Falls back to the raw video duration only when the clamped end is zero or less.
     */
    public final long getEndTimeOrDuration() {
        Long clampedEndTime = this.getClampedEndTime();
        return clampedEndTime > 0 ? clampedEndTime : ((VideoState) getStateModel(Reflection.getOrCreateKotlinClass(VideoState.class))).getDurationInNano();
    }

    @Override
    public final boolean allowsEditing(ToolType toolType) {
        return toolType != null ? this.hasFeature(toolType) : true;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public final void setStartTime(long value) {
        this.startTimeSetting.setValue(this, trimProperties[3], value);
    }

    public final void setEndTime(long value) {
        this.endTimeSetting.setValue(this, trimProperties[4], value);
    }

    public final void setForceTrimMode(ForceTrim value) {
        this.forceTrimSetting.setValue(this, trimProperties[0], value);
    }

    /**
     * Stores the value without the half-second floor or the mapping of negative values to -1 that
     * setMaximumVideoLengthNanos applies.
     */
    public final void setMaximumVideoLength(long value) {
        maximumVideoLengthSetting.setValue(this, trimProperties[6], value);
    }

    public final void setMaximumVideoLengthNanos(long value) {
        // Negative values disable the limit, others are at least 500 ms.
        this.setMaximumVideoLength(value >= 0L ? RangesKt.coerceAtLeast(value, 500000000L) : -1L);
    }

    /**
     * Converts to nanoseconds first, so the floor and the -1 mapping of the nanosecond setter also
     * apply here.
     */
    public final void setMaximumVideoLength(long maximumLength, TimeUnit unit) {
        this.setMaximumVideoLengthNanos(TimeUtils.convert(maximumLength, unit, TimeUnit.NANOSECONDS));
    }

    /**
     * Stores the value without the half-second floor that setMinimalVideoLengthNanos applies.
     */
    public final void setMinimalVideoLength(long value) {
        minimalVideoLengthSetting.setValue(this, trimProperties[5], value);
    }


    public final void setMinimalVideoLengthNanos(long value) {
        // The minimal length is at least 500 ms.
        this.setMinimalVideoLength(RangesKt.coerceAtLeast(value, 500000000L));
    }

    /**
     * Converts to nanoseconds first, so the half-second floor also applies to other units.
     */
    public final void setMinimalVideoLength(long minimalLength, TimeUnit unit) {
        setMinimalVideoLengthNanos(TimeUtils.convert(minimalLength, unit, TimeUnit.NANOSECONDS));
    }

    public final void setMuted(boolean value) {
        this.muteSetting.setValue(this, trimProperties[1], value);
    }


}
