/*
 * Draws a zoomable strip of video thumbnails with a trim range, two drag handles and a playback
 * indicator, and turns touches into a new trim start, trim end, current time or range position.
 * Times are nanoseconds, mapped to x positions by timeToPos and convertPosToTime through
 * timeViewZoom and timeViewOffset, which updateFocus sets so the range fills the span. Replaceable
 * getter and setter lambdas store the times in the selected MediaTrack or in TrimSettings and
 * VideoState. A touch down picks a Thumb and starts startHandleUpdateLoop, which reposts itself
 * each frame while a drag lasts. Thumbnails arrive asynchronously from a generator acquired on
 * attach and released in release.
 */
package ly.img.android.pesdk.ui.widgets

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import colors.R as ColorsR
import common.StepUtils
import common.ThemeReader
import ly.img.android.pesdk.backend.model.chunk.FloatRect
import geometry.RectPool
import geometry.RecyclePool
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.decoder.video.VideoThumbnailGenerator
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.utils.BitmapUtils
import ly.img.android.pesdk.utils.DoubleEvaluator
import ly.img.android.pesdk.utils.MathUtils
import ly.img.android.pesdk.utils.NearestCache
import ly.img.android.pesdk.utils.RangeUtils
import ly.img.android.pesdk.utils.TimeFormatter
import ly.img.android.pesdk.utils.TimeUtils
import ly.img.android.pesdk.utils.TouchGesture
import state.StateHandler
import app.timeline.MediaTrack
import tooltips.TimeTooltip
import trimui.R
import uibase.StateAwareView
import java.io.Closeable
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock
import kotlin.concurrent.write
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class TrimSlider @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyle: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : StateAwareView(ctx, attrs, defStyle, defStyleRes) {

    /**
     * The element a touch drags: START and END move the range handles, TIME moves the playback
     * position, and SCROLL shifts the whole range while keeping its length.
     */
    enum class Thumb { SCROLL, START, TIME, END }

    /**
     * Every property delegated below is read from the TrimSlider styleable; a dimension default is
     * a dp value times uiDensity, so it is already in pixels when no attribute overrides it.
     */
    val themeReader: ThemeReader = ThemeReader(R.styleable.TrimSlider)

    // Theme attribute backed properties
    var advancedInformationMode  by themeReader.bool(false, R.styleable.TrimSlider_advancedInformationMode)
    /**
     * Used by getLabelText: when true, the minimum length label includes the formatted minimal
     * length from TrimSettings.
     */
    var showTimeInMinLabel       by themeReader.bool(SHOW_TIME_IN_MIN_LABEL, R.styleable.TrimSlider_showTimeInMinLabel)
    /**
     * Used by getLabelText: when true, the maximum length label includes the formatted maximum
     * length or duration from TrimSettings.
     */
    var showTimeInMaxLabel       by themeReader.bool(SHOW_TIME_IN_MAX_LABEL, R.styleable.TrimSlider_showTimeInMaxLabel)
    /**
     * Target width to height ratio of one thumbnail tile; draw divides the span width by frame
     * height times this to get the number of tiles that fit, e.g. 880 px wide and 44 px high with
     * 15/44 gives tiles of 15 px and 58.7 tiles.
     */
    var targetFrameImageAspect   by themeReader.floatAttr(TARGET_FRAME_IMAGE_ASPECT, R.styleable.TrimSlider_targetFrameImageAspect)
    /**
     * Opacity kept for thumbnails outside the trim range, turned into the alpha byte of
     * outsidePaint.
     */
    var timeLineOutsideAlpha     by themeReader.floatAttr(TIME_LINE_OUTSIDE_ALPHA, R.styleable.TrimSlider_timeLineOutsideAlpha)
    /**
     * Vertical inset of the playback indicator from the top and bottom edges of the view, not from
     * the padding.
     */
    var timeLineThumpPadding     by themeReader.dimen(TIME_LINE_THUMP_PADDING_IN_DP * uiDensity, R.styleable.TrimSlider_timeLineThumpPadding)
    var timeLineThumbWidth       by themeReader.dimen(TIME_LINE_THUMB_WIDTH_IN_DP * uiDensity, R.styleable.TrimSlider_timeLineThumbWidth)
    var timeLineRangeCornerRadius by themeReader.dimen(TIME_LINE_RANGE_CORNER_RADIUS_IN_DP * uiDensity, R.styleable.TrimSlider_timeLineRangeCornerRadius)
    var timeLineRangeThumbWidth  by themeReader.dimen(TIME_LINE_RANGE_THUMB_WIDTH_IN_DP * uiDensity, R.styleable.TrimSlider_timeLineRangeThumbWidth)
    var timeLineRangeBorderThickness by themeReader.dimen(TIME_LINE_RANGE_BORDER_THICKNESS_IN_DP * uiDensity, R.styleable.TrimSlider_timeLineRangeBorderThickness)
    var timeLineRangeThumbMarkWidth  by themeReader.dimen(TIME_LINE_RANGE_THUMB_MARK_WIDTH_IN_DP * uiDensity, R.styleable.TrimSlider_timeLineRangeThumbMarkWidth)
    var timeLineRangeThumbMarkHeight by themeReader.dimen(TIME_LINE_RANGE_THUMB_MARK_HEIGHT_IN_DP * uiDensity, R.styleable.TrimSlider_timeLineRangeThumbMarkHeight)
    var timeLineRangeThumbMarkThickness by themeReader.dimen(TIME_LINE_RANGE_THUMB_MARK_THICKNESS_IN_DP * uiDensity, R.styleable.TrimSlider_timeLineRangeThumbMarkThickness)
    /**
     * Margin added around the handle and indicator rects in onTouchEvent so a touch near them
     * still picks them.
     */
    var timeLineRangeThumbTouchOffset by themeReader.dimen(TIME_LINE_RANGE_THUMB_TOUCH_OFFSET_IN_DP * uiDensity, R.styleable.TrimSlider_timeLineRangeThumbTouchOffset)
    /**
     * Distance beyond the left or right span edge where a drag starts auto scrolling; inside this
     * band the auto scroll speed is zero.
     */
    var accelerationOffset        by themeReader.dimen(ACCELERATION_OFFSET_IN_DP * uiDensity, R.styleable.TrimSlider_accelerationOffset)
    /**
     * Margin in pixels that startHandleUpdateLoop keeps between the dragged range edges and the
     * view edges when it moves timeViewOffset during auto scroll.
     */
    var rubberBandOffset          by themeReader.dimen(uiDensity * 10.0f, R.styleable.TrimSlider_rubberBandOffset)
    var displayFrameInsteadOfFractionOfSecond by themeReader.bool(DISPLAY_FRAME_INSTEAD_OF_FRACTION_OF_SECOND, R.styleable.TrimSlider_displayFrameInsteadOfFractionOfSecond)
    /**
     * Length in milliseconds of the fade from the limit color back to the normal color, used by
     * isLimitReached and getLimitReachedFraction.
     */
    var limitReachedColorAnimationTime by themeReader.intAttr(LIMIT_REACHED_COLOR_ANIMATION_TIME.toInt(), R.styleable.TrimSlider_limitReachedColorAnimationTime)
    var timeLineThumbColor by themeReader.intAttr(ContextCompat.getColor(ctx, TIME_LINE_THUMB_COLOR_RES), R.styleable.TrimSlider_timeLineThumbColor)
    /**
     * Fill of the range border while hasDefaultValues is true, that is while the range still
     * covers the whole visible duration from zero.
     */
    var timeLineRangeThumbHasDefaultColor by themeReader.intAttr(ContextCompat.getColor(ctx, TIME_LINE_RANGE_THUMB_HAS_DEFAULT_COLOR_RES), R.styleable.TrimSlider_timeLineRangeThumbHasDefaultColor)
    var timeLineRangeThumbLimitReachedColor by themeReader.intAttr(ContextCompat.getColor(ctx, TIME_LINE_RANGE_THUMB_LIMIT_REACHED_COLOR_RES), R.styleable.TrimSlider_timeLineRangeThumbLimitReachedColor)
    var timeLineRangeThumbMarkLimitColor by themeReader.intAttr(ContextCompat.getColor(ctx, TIME_LINE_RANGE_THUMB_MARK_LIMIT_COLOR_RES), R.styleable.TrimSlider_timeLineRangeThumbMarkLimitColor)
    var timeLineRangeThumbColor by themeReader.intAttr(ContextCompat.getColor(ctx, TIME_LINE_RANGE_THUMB_COLOR_RES), R.styleable.TrimSlider_timeLineRangeThumbColor)
    var timeLineRangeThumbMarkColor by themeReader.intAttr(ContextCompat.getColor(ctx, TIME_LINE_RANGE_THUMB_MARK_COLOR_RES), R.styleable.TrimSlider_timeLineRangeThumbMarkColor)
    var durationTimeBackgroundColor by themeReader.intAttr(ContextCompat.getColor(ctx, DURATION_TIME_BACKGROUND_COLOR_RES), R.styleable.TrimSlider_durationTimeBackgroundColor)
    var durationTimeTextColor by themeReader.intAttr(ContextCompat.getColor(ctx, DURATION_TIME_TEXT_COLOR_RES), R.styleable.TrimSlider_durationTimeTextColor)
    var timeLineSelectedAreaColor by themeReader.intAttr(ContextCompat.getColor(ctx, TIME_LINE_SELECTED_AREA_COLOR_RES), R.styleable.TrimSlider_timeLineSelectedAreaColor)

    /**
     * When false, updateFocus does nothing, a touch outside the handles always drags the playback
     * position, and the handle loop does not auto scroll.
     */
    var autoZoomEnabled by themeReader.bool(true, R.styleable.TrimSlider_autoZoomEnabled)
    /**
     * Passed to videoState.startSeek when a drag begins.
     */
    var pauseWhenSeeking by themeReader.bool(true, R.styleable.TrimSlider_pauseWhenSeeking)
    /**
     * When true and the range is not at its defaults, draw fills the selected area with
     * selectedAreaPaint behind the range layer content.
     */
    var drawInsideSelectedArea by themeReader.bool(false, R.styleable.TrimSlider_drawInsideSelectedArea)
    /**
     * When true, draw dims the thumbnails left and right of the range with outsidePaint.
     */
    var drawOutsideSelectedArea by themeReader.bool(true, R.styleable.TrimSlider_drawOutsideSelectedArea)
    /**
     * When true, handle and mark colors blend linearly toward the limit colors by
     * getLimitReachedFraction; when false they switch once the fraction passes 0.9.
     */
    var interpolateIndicatorColor by themeReader.bool(true, R.styleable.TrimSlider_interpolateIndicatorColor)
    /**
     * Shows the clips of a composition: without a selected track, each thumbnail tile is cut at
     * the end of its clip and shows a frame of that clip only.
     */
    var compositionMode by themeReader.bool(false, R.styleable.TrimSlider_compositionMode)

    init {
        // Kotlin runs property initializers and init blocks in source order, so every themed
        // delegate above exists before the attributes are read, and the paints declared below see
        // the themed values.
        themeReader.readAttributes(ctx, attrs, defStyle, defStyleRes)
    }

    // Value fields
    var selectedVideo:            MediaTrack? = null
        set(value) {
            // A non-null track makes the default getters and setters read and write that track
            // instead of TrimSettings, turns off the length limit checks and the limit color, and
            // stops draw from looking up parts.
            field = value
            invalidate()
        }
    /**
     * Holds the clamped time returned by setCurrentTimeInNanoseconds; currentTimeInNanoseconds
     * reports it while TIME is dragged, so the indicator follows the finger instead of the
     * player's reported time.
     */
    private var draggedTimeInNanoseconds: Long = 0L
    private var limitReachedTimeMillis:   Long = 0L
    /**
     * Each assignment of true restamps limitReachedTimeMillis; startHandleUpdateLoop assigns it
     * every frame, so the limit color stays at full strength while the limit holds and fades out
     * over limitReachedColorAnimationTime after it ends.
     */
    private var limitReached:             Boolean = false
        set(value) {
            field = value
            if (value) {
                limitReachedTimeMillis = System.currentTimeMillis()
            }
        }
    /**
     * The next three fields snapshot the range on touch down; SCROLL drags and auto scroll speed
     * are computed from them, not from the live values.
     */
    private var startPositionOnTouch:     Float = 0f
    private var startTimeOnTouch:         Long = 0L
    private var trimDurationOnTouch:      Long = 0L
    /**
     * Null whenever no drag is active; onTouchEvent clears it on up or cancel, which also ends the
     * handle loop.
     */
    var currentDraggingThump:             Thumb? = null
    /**
     * Auto scroll speed in nanoseconds per second of wall time, negative toward the start;
     * startHandleUpdateLoop scales it by elapsed milliseconds.
     */
    private var autoScrollSpeed:          Long = 0L
    /**
     * Earliest time shown at the left span edge when timeViewOffset is zero; it also shortens
     * maxVisibleDurationInNano.
     */
    var minVisibleTimeInNano:             Long = 0L
    private var timeTooltip:              TimeTooltip? = null
    private var zoomAnimator:             Animator? = null
    private var thumbnailGenerator:       VideoThumbnailGenerator? = null
    /**
     * Time shift of the left span edge on top of minVisibleTimeInNano; updateFocus sets it to the
     * trim start, and auto scroll moves it.
     */
    private var timeViewOffset:           Long = 0L
        set(value) {
            field = value
            invalidate()
        }

    var maxVisibleTimeInNano:     Long = Long.MAX_VALUE
        set(value) {
            // A value of zero or less means no upper limit and is stored as Long.MAX_VALUE.
            field = if (value <= 0L) Long.MAX_VALUE else value
        }

    /**
     * The four state models are fetched from stateHandler on first use and kept afterwards.
     */
    private val videoComposition: VideoCompositionSettings by lazy {
        stateHandler.getStateModel(VideoCompositionSettings::class.java)
    }
    private val trimSettings: TrimSettings by lazy {
        stateHandler.getStateModel(TrimSettings::class.java)
    }
    private val videoState: VideoState by lazy {
        stateHandler.getStateModel(VideoState::class.java)
    }
    private val loadState: LoadState by lazy {
        stateHandler.getStateModel(LoadState::class.java)
    }

    /**
     * Fair lock guarding thumbCache: thumbnailCallback writes under it, and getThumbBitmapAt reads
     * under it. Where both locks are held, this one is taken first and thumbnailLock second.
     */
    private val readWriteLock:            ReentrantReadWriteLock = ReentrantReadWriteLock(true)
    /**
     * One cache per video source, keyed by time within that source, from which getThumbBitmapAt
     * takes the nearest available bitmap.
     */
    private val thumbCache:               HashMap<VideoSource, NearestCache<Long, Bitmap?>> = hashMapOf()
    /**
     * Left and right edge strips filled in onLayout and handed to the system as gesture exclusion
     * areas.
     */
    private val gestureExclusionRects:    MutableList<Rect> = arrayListOf(Rect(), Rect())
    /**
     * When false, the handles, marks and duration label are not drawn, and a touch can only pick
     * the playback indicator.
     */
    var controlsEnabled:                  Boolean = true
        set(value) {
            field = value
            invalidate()
        }

    val singleFrameDuration: Long by lazy {
        // Computed once from the frame rate of the source at first access, or 60 frames per second
        // when there is none; later source changes do not update it.
        VideoSource.framesDurationInNano(1, loadState.videoSource?.fetchFormatInfo()?.frameRate ?: 60.0)
    }

    /**
     * Open thumbnail requests keyed by frame index, guarded by thumbnailLock; the callback removes
     * an entry when its result arrives, and releaseThumbnails closes and removes entries that draw
     * no longer needs.
     */
    private val pendingRequests:          MutableMap<Int, Closeable> = LinkedHashMap()
    private val thumbnailLock:            ReentrantLock = ReentrantLock()

    // Stores a finished thumbnail and drops its pending request
    private val thumbnailCallback:        (VideoThumbnailGenerator.FrameRequest) -> Unit = {
        readWriteLock.write {
            // The payload is the frame index passed to requestThumbnail, so it matches the key in
            // pendingRequests, while the bitmap is cached under the time within its source.
            val frame = it.payload.toInt()
            thumbCache.getOrPut(it.videoSource) { NearestCache(1000) }.put(it.timeInNanoseconds, it.result)
            thumbnailLock.withLock {
                pendingRequests.remove(frame)
            }
        }
        postInvalidate()
    }

    /**
     * Must stay a public var with this exact name: updateFocus animates it through ObjectAnimator
     * by the property name.
     */
    var timeViewZoom:             Float = 1f
        set(value) {
            field = value
            invalidate()
        }
    /**
     * When false, startHandleUpdateLoop never reports a minimum or maximum length reached.
     */
    var checkLimits:              Boolean = true

    init {
        // The time to position math grows x from left to right, so the layout direction is fixed
        // to LTR regardless of locale.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
    }

    /**
     * Set to false once either setter lambda is replaced; setStartAndDuration then goes through
     * the properties instead of TrimSettings.setTrimRange.
     */
    private var hasDefaultSetters: Boolean = true

    // Cached paints
    private val bitmapPaint:              Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }
    /**
     * DST_IN scales what is already in the layer by this paint's alpha; e.g. 0.3 gives an alpha of
     * 77 of 255 on a white color, so covered thumbnails keep about 30 percent opacity.
     */
    private val outsidePaint:             Paint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        // Each themed color and size below is copied into its paint once, at construction;
        // assigning the property later leaves the paint unchanged.
        color = (timeLineOutsideAlpha * 255).roundToInt() shl 24 or 0xff0000 or 0xff00 or 0xff
    }
    private var selectedAreaPaint:        Paint = Paint().apply {
        // DST_OVER paints only beneath what the layer already holds, so the fill shows through
        // transparent parts only.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
        color = timeLineSelectedAreaColor
        style = Paint.Style.FILL
    }
    private var rangeThumbPaint:          Paint = Paint().apply {
        isAntiAlias = true
        color = timeLineRangeThumbColor
        style = Paint.Style.FILL
    }
    private var thumbMarkPaint:           Paint = Paint().apply {
        isAntiAlias = true
        strokeWidth = timeLineRangeThumbMarkThickness
        color = timeLineRangeThumbMarkColor
    }
    private var durationBackgroundPaint:  Paint = Paint().apply {
        isAntiAlias = true
        strokeWidth = timeLineRangeThumbMarkThickness
        color = durationTimeBackgroundColor
        style = Paint.Style.FILL
    }
    private var durationTextPaint:        Paint = Paint().apply {
        isAntiAlias = true
        strokeWidth = timeLineRangeThumbMarkThickness
        color = durationTimeTextColor
    }
    /**
     * DST_OUT clears the layer where this paint draws; draw uses it to cut the timeline rect out
     * of the filled border, leaving a frame.
     */
    private var cutoutPaint:              Paint = Paint().apply {
        isAntiAlias = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }
    private val timeThumbPaint:           Paint = Paint().apply {
        isAntiAlias = true
        color = timeLineThumbColor
    }

    /**
     * Default start: the selected track's position, else the trim start from TrimSettings.
     */
    var getStartTimeInNanoseconds: () -> Long = {
        selectedVideo?.position ?: trimSettings.startTime
    }

    /**
     * The start is kept at least 0.5 s before the track end, or 1 s before the trim end without a
     * track, and never below zero; e.g. a track ending at 3 s allows a start of up to 2.5 s.
     */
    var setStartTimeInNanoseconds: (Long) -> Unit = { value ->
        val video = selectedVideo
        if (video != null) {
            // A non-positive track end stands for the end of the source.
            val trimEnd = if (video.endTime > 0L) video.endTime else video.frameTime
            video.setPresentationTime(MathUtils.clamp(value, 0L, (trimEnd - 500000000L).coerceAtLeast(0L)))
        } else {
            trimSettings.startTime = MathUtils.clamp(value, 0L, (endTimeInNanoseconds - 1000000000L).coerceAtLeast(0L))
        }
    }
        set(value) {
            // Replacing this lambda makes setStartAndDuration use the property setters.
            hasDefaultSetters = false
            field = value
        }

    /**
     * Maps the global playback time into the selected track's own time when a track is set, and
     * never returns less than the trim start.
     */
    var getCurrentTimeInNanoseconds: () -> Long = {
        val video = selectedVideo
        val localTime = video?.getInternalPresentationTimeInNano(videoState.presentationTimeInNano, false)
        (localTime ?: videoState.presentationTimeInNano).coerceAtLeast(startTimeInNanoseconds)
    }

    /**
     * Clamps to the trim range, converts back to global time for a selected track, and seeks to
     * one frame minus 1 ns past it; e.g. with 40,000,000 ns frames, 2 s seeks to 2,039,999,999 ns.
     * Returns the clamped, unconverted time.
     */
    var setCurrentTimeInNanoseconds: (Long) -> Long = { value ->
        val clampedTime = MathUtils.clamp(value, startTimeInNanoseconds, endTimeInNanoseconds)
        val video = selectedVideo
        videoState.seekTimeInNano = (if (video != null) video.convertTime(clampedTime) else clampedTime) + singleFrameDuration - 1L
        clampedTime
    }

    /**
     * A negative stored end means the range runs to the end of the video, so the full duration is
     * returned.
     */
    var getEndTimeInNanoseconds: () -> Long = {
        val endTime = selectedVideo?.endTime ?: trimSettings.endTime
        if (endTime < 0L) videoDurationInNanoseconds else endTime
    }

    /**
     * The end is kept at least 0.5 s after the track position or 1 s after the trim start, each
     * capped at the duration, and no later than the track's frame time or the video duration.
     */
    var setEndTimeInNanoseconds: (Long) -> Unit = { value ->
        val video = selectedVideo
        if (video != null) {
            video.seek(
                MathUtils.clamp(
                    value,
                    (video.position + 500000000L).coerceAtMost(videoDurationInNanoseconds),
                    video.frameTime
                )
            )
        } else {
            trimSettings.endTime = MathUtils.clamp(
                value,
                (startTimeInNanoseconds + 1000000000L).coerceAtMost(videoDurationInNanoseconds),
                videoDurationInNanoseconds
            )
        }
    }
        set(value) {
            // Replacing this lambda makes setStartAndDuration use the property setters.
            hasDefaultSetters = false
            field = value
        }

    init {
        setWillNotDraw(false)
    }

    /**
     * A copy of durationTextPaint with the default typeface; measureDurationText resets its text
     * size on each call, and draw paints the label with it.
     */
    private val durationFontPaint: Paint by lazy {
        Paint(durationTextPaint).also {
            it.typeface = Typeface.DEFAULT
        }
    }

    /**
     * Sets the text size of the duration paint and returns the bounds of the text drawn at the
     * origin, so the top is negative above the baseline.
     */
    private fun measureDurationText(text: String, textSize: Float): FloatRect {
        // The returned rect comes from the FloatRect pool, so the caller must recycle it; draw
        // tracks it in its RecyclePool.
        durationFontPaint.textSize = textSize
        val textBounds = Rect()
        durationFontPaint.getTextBounds(text, 0, text.length, textBounds)
        return FloatRect.obtain(
            textBounds.left.toFloat(),
            textBounds.top.toFloat(),
            textBounds.right.toFloat(),
            textBounds.bottom.toFloat()
        )
    }

    /**
     * Called on touch up or cancel with the thumb that was being dragged, after
     * videoState.stopSeek.
     */
    var onSeekDone:               (Thumb) -> Unit = { }

    /**
     * The default setters with no track apply both values in one TrimSettings call using the
     * length snapshot from touch down. Otherwise the start is capped so the range ends no later
     * than the video, then start and end are set in that order; e.g. a 10 s video, a 4 s range and
     * start 8 s give 6 s to 10 s.
     */
    var setStartAndDuration:      (Long, Long) -> Unit = { start, duration ->
        if (selectedVideo == null && hasDefaultSetters) {
            trimSettings.setTrimRange(start, trimDurationOnTouch, TimeUnit.NANOSECONDS)
        } else {
            val newStart = start.coerceAtMost(videoDurationInNanoseconds - duration)
            startTimeInNanoseconds = newStart
            endTimeInNanoseconds = newStart + duration
        }
    }

    /**
     * Scratch list reused by each draw: it starts with every pending frame, loses each frame
     * drawn, and the remainder is released.
     */
    private val pendingThumbKeys:         ArrayList<Int> = ArrayList(10000)

    /**
     * Reads and writes go through the replaceable lambdas; the setter also redraws.
     */
    open var startTimeInNanoseconds: Long
        get() = getStartTimeInNanoseconds()
        set(value) {
            setStartTimeInNanoseconds(value)
            invalidate()
        }

    open var endTimeInNanoseconds: Long
        get() = getEndTimeInNanoseconds()
        set(value) {
            setEndTimeInNanoseconds(value)
            invalidate()
        }

    open var currentTimeInNanoseconds: Long
        get() = if (currentDraggingThump == Thumb.TIME) draggedTimeInNanoseconds else getCurrentTimeInNanoseconds()
        set(value) {
            draggedTimeInNanoseconds = setCurrentTimeInNanoseconds(value)
            invalidate()
        }

    // Computed properties
    private val frameRate: Int
        get() = loadState.videoSource?.fetchFormatInfo()?.frameRate?.roundToInt() ?: 60.0.roundToInt()

    /**
     * Total frame count of the video: duration times the rounded frame rate, converted from
     * nanoseconds to seconds; e.g. 10 s at 30 fps gives 300.
     */
    private val totalFrameCount: Int
        get() = TimeUtils.convert(videoDurationInNanoseconds * frameRate, TimeUnit.NANOSECONDS, TimeUnit.SECONDS).toInt()

    private val spanWidth: Int
        get() = width - paddingRight - paddingLeft

    private val trimDurationInNanoseconds: Long
        get() = endTimeInNanoseconds - startTimeInNanoseconds

    /**
     * True while the range starts at zero or earlier and is at least as long as the visible
     * duration, i.e. nothing has been trimmed yet.
     */
    val hasDefaultValues: Boolean
        get() {
            val startTime = getStartTimeInNanoseconds()
            val endTime = getEndTimeInNanoseconds()
            return startTime <= 0L && endTime - startTime >= maxVisibleDurationInNano
        }

    val maxVisibleDurationInNano: Long
        get() = videoDurationInNanoseconds.coerceAtMost(maxVisibleTimeInNano - minVisibleTimeInNano)

    val videoDurationInNanoseconds: Long
        get() = selectedVideo?.frameTime ?: videoState.getDurationInNano()

    /**
     * Converts a pixel distance to a duration at the current zoom; e.g. a 1000 px span, zoom 2 and
     * 10 s visible make 100 px equal 0.5 s.
     */
    fun convertDistanceToTime(px: Float): Long {
        return (px * maxVisibleDurationInNano / (spanWidth * timeViewZoom)).roundToLong()
    }

    fun convertPosToTime(px: Float, clamp: Boolean = true): Long {
        val offsetInNano = minVisibleTimeInNano + timeViewOffset
        // Measured from the left padding; with clamping the result stays within the video duration
        // before the visible window offset is added.
        val timePos = ((px - paddingLeft) * maxVisibleDurationInNano / (spanWidth * timeViewZoom)).roundToLong()
        val clampedPos = if (clamp) RangeUtils.clamp(timePos, 0L, videoDurationInNanoseconds) else timePos
        return offsetInNano + clampedPos
    }

    fun timeToPos(time: Long): Float {
        // Inverse of convertPosToTime without clamping; the divisor is at least 1 so an empty
        // video does not divide by zero. E.g. 16 px padding, 1000 px span, zoom 2, 10 s visible,
        // offset 4 s and time 5 s give x 216.
        return (paddingLeft + spanWidth * timeViewZoom *
                (time - timeViewOffset - minVisibleTimeInNano) / maxVisibleDurationInNano.toDouble().coerceAtLeast(1.0)).toFloat()
    }

    /**
     * Returns minutes, seconds and either the frame within the second or tenths of a second; e.g.
     * 75.35 s gives 1, 15 and 3 in tenths mode.
     */
    open fun formatTime(time: Long): String {
        val timeInSeconds = TimeUtils.convert(time, TimeUnit.NANOSECONDS, TimeUnit.SECONDS)
        val minutes = timeInSeconds / 60
        val seconds = timeInSeconds - (60 * minutes)
        val frames = if (displayFrameInsteadOfFractionOfSecond) {
            (time % 1000000000L) / singleFrameDuration
        } else {
            TimeUtils.convert(time, TimeUnit.NANOSECONDS, TimeUnit.MILLISECONDS) % 1000 / 100
        }
        return resources.getString(R.string.trim_duration_format, minutes, seconds, frames.toInt())
    }

    fun drawThumbMark(canvas: Canvas, markRect: FloatRect) {
        // The two lines are inset by half the stroke width so they stay inside the mark rect.
        val halfStroke = thumbMarkPaint.strokeWidth / 2.0f
        if (interpolateIndicatorColor) {
            val fromColor = timeLineRangeThumbMarkColor
            val toColor = timeLineRangeThumbMarkLimitColor
            // Each ARGB channel moves linearly from the mark color to the limit color; at fraction
            // 0.5 a channel going from 0 to 200 becomes 100.
            val fraction = MathUtils.clamp(getLimitReachedFraction(), 0.0f, 1.0f)
            val red = Color.red(fromColor)
            val red1 = Color.red(toColor)
            val green = Color.green(fromColor)
            val green1 = Color.green(toColor)
            val blue = Color.blue(fromColor)
            val blue1 = Color.blue(toColor)
            val alpha = Color.alpha(fromColor)
            val alpha1 = Color.alpha(toColor)
            thumbMarkPaint.color = Color.argb(
                (alpha + (alpha1 - alpha) * fraction).roundToInt(),
                (red + (red1 - red) * fraction).roundToInt(),
                (green + (green1 - green) * fraction).roundToInt(),
                (blue + (blue1 - blue) * fraction).roundToInt()
            )
        } else {
            thumbMarkPaint.color = timeLineRangeThumbMarkColor
        }
        canvas.drawLine(markRect.getLeft() + halfStroke, markRect.getTop(), markRect.getLeft() + halfStroke, markRect.getBottom(), thumbMarkPaint)
        canvas.drawLine(markRect.getRight() - halfStroke, markRect.getTop(), markRect.getRight() - halfStroke, markRect.getBottom(), thumbMarkPaint)
    }

    fun getThumbBitmapAt(frame: Int): Bitmap? {
        // The frame index becomes a time by dividing seconds by the rounded frame rate; e.g. frame
        // 90 at 30 fps is 3 s.
        var pointTime = TimeUtils.convert(frame.toLong(), TimeUnit.SECONDS, TimeUnit.NANOSECONDS) / frameRate
        var thumbPart = selectedVideo

        // Without a selected track the composition part at that time is looked up and the time
        // converted into the part's own time, so the request is made against that part's source;
        // no part means no bitmap.
        if (thumbPart == null) {
            thumbPart = getPartAtNanoTime(pointTime)
            if (thumbPart == null) return null
            pointTime = thumbPart.getInternalPresentationTimeInNano(pointTime, false)
        }

        val source = thumbPart.videoSource

        val nearestCache = thumbCache[source]

        var startNewRequest: Boolean
        var thumb: Bitmap? = null
        val readLock = readWriteLock.readLock()
        readLock.lock()
        try {
            // A new request is made only when the exact time is not cached and no request for this
            // frame index is open; thumbnailLock is taken inside the read lock, the same order the
            // callback uses.
            startNewRequest = !(nearestCache?.hasKey(pointTime) ?: false) && thumbnailLock.withLock { !pendingRequests.contains(frame) }
        } finally {
            readLock.unlock()
        }

        if (startNewRequest) {
            var tmpImage: Closeable?
            thumbnailLock.lock()
            try {
                // Requests a square thumbnail as tall as the view, tagging it with the frame index
                // so the callback can clear the pending entry.
                tmpImage = thumbnailGenerator?.requestThumbnail(
                    source, pointTime,
                    height, height, frame.toLong(),
                    thumbnailCallback
                )
                // A null result, such as when no generator is attached, records nothing, so a
                // later draw asks again.
                if (tmpImage != null) {
                    pendingRequests[frame] = tmpImage
                }
            } finally {
                thumbnailLock.unlock()
            }
        }

        readLock.lock()
        try {
            // The nearest cached entry is returned even when its time differs, so a tile shows a
            // neighboring frame while its own is still loading.
            val nearestEntry = thumbCache[source]?.getNearestEntry(pointTime)
            if (nearestEntry != null) {
                thumb = nearestEntry.value
            }
        } finally {
            readLock.unlock()
        }

        return thumb
    }

    fun getLabelText(isMinimum: Boolean): String {
        // The minimum and maximum labels show the limit values only when their show flags are set.
        return if (isMinimum) {
            if (showTimeInMinLabel) context.getString(
                R.string.trim_min_length_time_label,
                TimeFormatter.format(trimSettings.minimalVideoLength, TimeUnit.NANOSECONDS)
            ) else context.getString(R.string.trim_min_length_label)
        } else {
            if (showTimeInMaxLabel) context.getString(
                R.string.trim_max_length_time_label,
                TimeFormatter.format(trimSettings.maximumVideoLengthOrDuration, TimeUnit.NANOSECONDS)
            ) else context.getString(R.string.trim_max_length_label)
        }
    }

    fun getPartAtNanoTime(frameTimeInNanoSeconds: Long, direction: Int = 0): MediaTrack? {
        // A selected track is returned for every time; otherwise the composition is asked, with
        // direction 1 used by draw for the following part.
        return selectedVideo ?: videoComposition.getPart(frameTimeInNanoSeconds, direction, false, true)
    }

    fun isLimitReached(): Boolean {
        // Only without a selected track, and only within limitReachedColorAnimationTime after the
        // last stamp.
        return selectedVideo == null && System.currentTimeMillis() - limitReachedTimeMillis < limitReachedColorAnimationTime
    }

    fun getLimitReachedFraction(): Float {
        return if (isLimitReached()) {
            // Fades linearly from 1 to 0; e.g. 100 ms after the stamp with a 500 ms window the
            // fraction is 0.8.
            1.0f - abs(System.currentTimeMillis() - limitReachedTimeMillis)
                .coerceAtMost(limitReachedColorAnimationTime.toLong()).toFloat() / limitReachedColorAnimationTime
        } else {
            0f
        }
    }

    fun isVideoLongEnough(): Boolean = videoDurationInNanoseconds > 1

    // Rect helper methods
    fun getStartThumbRect(): FloatRect {
        // The start handle area lies directly left of the timeline rect, one handle width wide;
        // the rect comes from the pool and must be recycled.
        val rect = getTimelineRect()
        rect.setRight(rect.getLeft())
        rect.setLeft(rect.getLeft() - timeLineRangeThumbWidth)
        return rect
    }

    fun getEndThumbRect(): FloatRect {
        // The end handle area lies directly right of the timeline rect, one handle width wide.
        val rect = getTimelineRect()
        rect.setLeft(rect.getRight())
        rect.setRight(rect.getRight() + timeLineRangeThumbWidth)
        return rect
    }

    fun getMarkRect(x: Float, y: Float): FloatRect {
        // A rect of the mark size centered on the given point.
        return FloatRect.obtain(
            x - timeLineRangeThumbMarkWidth * 0.5f, y - timeLineRangeThumbMarkHeight * 0.5f,
            x + timeLineRangeThumbMarkWidth * 0.5f, y + timeLineRangeThumbMarkHeight * 0.5f
        )
    }

    fun getPlayThumbRect(): FloatRect {
        // Centered on the current time and spanning the view height minus the indicator padding at
        // top and bottom.
        val center = timeToPos(currentTimeInNanoseconds)
        val padV = timeLineThumpPadding
        return FloatRect.obtain(
            center - timeLineThumbWidth * 0.5f,
            padV,
            center + timeLineThumbWidth * 0.5f,
            height - padV
        )
    }

    fun getFullRect(): FloatRect {
        val spanHeight = height - paddingTop - paddingBottom
        return FloatRect.obtain(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            (paddingLeft + spanWidth).toFloat(),
            (paddingTop + spanHeight).toFloat()
        )
    }

    fun getRangeBorderRect(): FloatRect {
        val rect = getTimelineRect()
        // Grows the timeline rect by the handle width and the border thickness, so the rounded
        // border encloses both handle areas.
        rect.addMargin(timeLineRangeThumbWidth, timeLineRangeBorderThickness)
        return rect
    }

    fun getTimelineRect(): FloatRect {
        val spanHeight = (height - paddingTop).toFloat() - paddingBottom
        val posLeft = timeToPos(startTimeInNanoseconds)
        // The end is at least 1 ns and never left of the start, so the rect width is never
        // negative.
        val posRight = timeToPos(endTimeInNanoseconds.coerceAtLeast(1L)).coerceAtLeast(posLeft)
        return FloatRect.obtain(posLeft, paddingTop.toFloat(), posRight, paddingTop + spanHeight)
    }

    fun getBoundsRect(): FloatRect {
        // The whole view from the origin, used as the bounds of the thumbnail layer.
        val spanHeight = height - paddingTop - paddingBottom
        return FloatRect.obtain(
            0f, 0f,
            (paddingLeft + spanWidth + paddingRight).toFloat(),
            (paddingTop + spanHeight + paddingBottom).toFloat()
        )
    }

    fun invalidateView() = invalidate()
    /**
     * Snaps zoom and offset to the current range without animation.
     */
    fun refreshZoom() = updateFocus(false)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (thumbnailGenerator == null) {
            // The generator is acquired once while attached and released in release.
            thumbnailGenerator = VideoThumbnailGenerator.acquire()
        }
        // Layout is requested after attach has finished.
        post { requestLayout() }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // From API 29 the system back gesture insets at both edges are excluded so edge drags on
        // the handles reach this view.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            val insets = rootView.rootWindowInsets.systemGestureInsets
            gestureExclusionRects[0].set(0, 0, insets.left, height)
            gestureExclusionRects[1].set(width - insets.right, 0, width, height)
            systemGestureExclusionRects = gestureExclusionRects
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (this.parent != null) isDirty = true
        // A size change alters the span width, so zoom and offset are recomputed at once.
        updateFocus(false)
    }

    override fun onTouchEvent(rawEvent: MotionEvent): Boolean {
        // Every pooled rect and event obtained during this call is tracked and recycled before
        // returning.
        val pool = RecyclePool.obtain()
        val handled: Boolean
        if (isVideoLongEnough()) {
            val event = pool.track(TouchGesture.obtainIdentity(rawEvent))
            // On down the range is snapshotted and the thumb picked in priority order: start
            // handle, end handle, any point when auto zoom is off, the playback indicator, and
            // scroll otherwise; with controls off, only the indicator can be picked.
            if (event.action == MotionEvent.ACTION_DOWN) {
                startPositionOnTouch = timeToPos(startTimeInNanoseconds)
                startTimeOnTouch = startTimeInNanoseconds
                trimDurationOnTouch = endTimeInNanoseconds - startTimeInNanoseconds
                val thumb = when {
                    controlsEnabled && event.isInside(
                        pool.track(getStartThumbRect()).also { it.addMargin(timeLineRangeThumbTouchOffset) }
                    ) -> Thumb.START
                    controlsEnabled && event.isInside(
                        pool.track(getEndThumbRect()).also { it.addMargin(timeLineRangeThumbTouchOffset) }
                    ) -> Thumb.END
                    !autoZoomEnabled -> Thumb.TIME
                    event.isInside(
                        pool.track(getPlayThumbRect()).also { it.addMargin(timeLineRangeThumbTouchOffset) }
                    ) -> Thumb.TIME
                    controlsEnabled -> Thumb.SCROLL
                    else -> null
                }
                currentDraggingThump = thumb
                handled = thumb != null
                // Started on every down; with no thumb picked it runs once and does not repost.
                startHandleUpdateLoop()
                if (handled) {
                    timeTooltip?.dismiss()
                    timeTooltip = TimeTooltip.show(this, "")
                    // The player pauses only when pauseWhenSeeking is set; the second argument is
                    // true for every drag except the playback indicator.
                    videoState.startSeek(
                        currentDraggingThump != null && pauseWhenSeeking,
                        currentDraggingThump != Thumb.TIME
                    )
                }
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                timeTooltip?.dismiss()
                timeTooltip = null
                val draggingThumb = currentDraggingThump
                if (draggingThumb != null) {
                    videoState.stopSeek()
                    onSeekDone(draggingThumb)
                    currentDraggingThump = null
                }
                // After a drag the view animates to fit the new range.
                updateFocus()
                handled = false
            } else {
                val fullRect = pool.track(getFullRect())
                val diff = pool.track(event.createDiff())
                // Auto scroll speed grows with the distance of the finger beyond the span edges
                val scrollFactor = trimDurationOnTouch / fullRect.getWidth()
                val leftEdge = fullRect.getLeft() - accelerationOffset
                val rightEdge = fullRect.getRight() + accelerationOffset
                val touchX = diff.currentX
                autoScrollSpeed = (
                    if (touchX < leftEdge) -(scrollFactor * (leftEdge - touchX) * 20).coerceAtLeast(1.0f)
                    else if (touchX > rightEdge) (scrollFactor * (touchX - rightEdge) * 20).coerceAtLeast(1.0f)
                    else 0.0f
                ).roundToLong()
                val touchTime = convertPosToTime(diff.currentX)
                if (currentDraggingThump != null) {
                    when (currentDraggingThump) {
                        Thumb.SCROLL -> {
                            val zoomEnabled = autoZoomEnabled
                            val deltaX = diff.xDiff
                            // The move in pixels is converted to time at the current zoom and
                            // subtracted from the start at touch down, which is kept at zero or
                            // later.
                            val timeDelta = ((if (!zoomEnabled) -deltaX else deltaX) * maxVisibleDurationInNano
                                    / (spanWidth * timeViewZoom)).roundToLong()
                            val newStart = (startTimeOnTouch - timeDelta).coerceAtLeast(0L)
                            setStartAndDuration(newStart, trimDurationOnTouch)
                            // The playback position follows the range start during a scroll.
                            currentTimeInNanoseconds = startTimeInNanoseconds
                            updateFocus(false)
                        }
                        Thumb.START -> {
                            startTimeInNanoseconds = touchTime
                            // Seeks to the new start so the frame at the handle is shown.
                            currentTimeInNanoseconds = startTimeInNanoseconds
                        }
                        Thumb.TIME -> currentTimeInNanoseconds = touchTime
                        Thumb.END -> {
                            endTimeInNanoseconds = touchTime
                            // Seeks to the new end so the frame at the handle is shown.
                            currentTimeInNanoseconds = endTimeInNanoseconds
                        }
                        null -> {}
                    }
                    handled = true
                } else {
                    // Without a dragged thumb the position is set 1 ns before the touched time and
                    // the event is reported as unhandled.
                    currentTimeInNanoseconds = touchTime - 1L
                    handled = false
                }
            }
        } else {
            handled = false
        }
        postInvalidate()
        val result = handled || super.onTouchEvent(rawEvent)
        pool.recycle()
        return result
    }

    fun updateFocus(animate: Boolean = true) {
        if (autoZoomEnabled) {
            // A running zoom animation is cancelled first so two animations do not set zoom and
            // offset at the same time.
            zoomAnimator?.cancel()

            val timeDuration = (endTimeInNanoseconds - startTimeInNanoseconds).coerceAtLeast(1L)
            // The zoom makes the range fill the span and the offset puts its start at the left
            // edge; e.g. a 2.5 s range in a 10 s video gives zoom 4.
            val targetZoom = videoDurationInNanoseconds.toFloat() / timeDuration
            val targetOffset = startTimeInNanoseconds

            if (animate) {
                val set = AnimatorSet()
                val scaleAnim = ObjectAnimator.ofFloat(this, "timeViewZoom", timeViewZoom, targetZoom)
                scaleAnim.interpolator = AccelerateDecelerateInterpolator()
                // The offset is animated as a Double and rounded back to nanoseconds on each
                // update.
                val positionAnim = ValueAnimator.ofObject(
                    DoubleEvaluator(),
                    timeViewOffset, targetOffset
                )
                positionAnim.addUpdateListener { animator ->
                    val position = animator.animatedValue as Double
                    timeViewOffset = position.roundToLong()
                }
                positionAnim.interpolator = DecelerateInterpolator()
                set.playTogether(scaleAnim, positionAnim)
                // Both animations run together for 500 ms after a 100 ms delay.
                set.duration = 500L
                set.startDelay = 100L
                set.start()
                zoomAnimator = set
            } else {
                timeViewZoom = targetZoom
                timeViewOffset = targetOffset
            }
        }
    }

    fun resetPlaybackAndZoom() {
        if (selectedVideo == null) {
            // Without a selected track, cache entries of sources no longer in the composition are
            // dropped before zooming.
            readWriteLock.write {
                val keysToRemove = ArrayList(thumbCache.keys)
                for (part in videoComposition.parts) {
                    keysToRemove.remove(part.videoSource)
                }
                for (k in keysToRemove) thumbCache.remove(k)
            }
        }
        updateFocus(true)
    }

    fun releaseThumbnails(frames: List<Int>) {
        thumbnailLock.lock()
        try {
            // Matching frames are collected first and removed after the loop, because removing
            // from the map while iterating it would throw.
            val releasedFrames = ArrayList<Int>()
            for ((frame, request) in pendingRequests) {
                if (frames.contains(frame)) {
                    request.close()
                    releasedFrames.add(frame)
                }
            }
            for (frame in releasedFrames) {
                pendingRequests.remove(frame)
            }
        } finally {
            thumbnailLock.unlock()
        }
    }

    override fun release(handler: StateHandler) {
        // The generator is released before the open requests are closed and the map cleared, all
        // before the base class release.
        isDirty = false
        thumbnailGenerator?.release()
        thumbnailGenerator = null
        thumbnailLock.lock()
        try {
            for (request in pendingRequests.values) request.close()
            pendingRequests.clear()
        } finally {
            thumbnailLock.unlock()
        }
        super.release(handler)
    }

    override fun draw(canvas: Canvas) {
        val pool = RecyclePool.obtain()
        super.draw(canvas)
        val hasDefaultValues = hasDefaultValues
        // The selected area is filled only once the range differs from its defaults.
        val drawInside = drawInsideSelectedArea && !hasDefaultValues
        val cornerRadius = timeLineRangeCornerRadius
        val bounds = pool.track(getBoundsRect())
        val fullRect = pool.track(getFullRect())
        val timelineRect = pool.track(getTimelineRect())
        val rangeBorderRect = pool.track(getRangeBorderRect())
        val playThumbRect = pool.track(getPlayThumbRect())
        val startMarkRect = pool.track(getMarkRect((timelineRect.getLeft() + rangeBorderRect.getLeft()) / 2f, rangeBorderRect.centerY()))
        val endMarkRect = pool.track(getMarkRect((timelineRect.getRight() + rangeBorderRect.getRight()) / 2f, rangeBorderRect.centerY()))

        val frameHeight = fullRect.getHeight()
        // thumbsInSpan is how many target sized tiles fit the span; dividing the frame count by
        // it, snapped by StepUtils, gives frames per tile, and the tile count scales with the
        // snapped zoom. E.g. 300 frames over 50 tiles give 6 frames per tile, and 50 tiles per
        // span width at zoom 1 if snapping keeps 6.
        val thumbsInSpan = fullRect.getWidth() / (frameHeight * targetFrameImageAspect)
        val totalFrames = totalFrameCount
        val framesPerThumb = StepUtils.snapToStep((totalFrames / thumbsInSpan).roundToInt())
        val zoomLevel = StepUtils.snapToStep(timeViewZoom.roundToInt())
        val thumbCount = totalFrames / framesPerThumb.coerceAtLeast(1) * zoomLevel
        val zoomedWidth = fullRect.getWidth() * timeViewZoom
        val thumbWidth = zoomedWidth / thumbCount
        val duration = videoDurationInNanoseconds
        val minPos = timeToPos(0L).coerceAtLeast(timeToPos(minVisibleTimeInNano))
        val endPos = timeToPos(duration)
        val maxVisiblePos = timeToPos(maxVisibleTimeInNano).takeIf { it > -1.0f }
        val maxPos = endPos.coerceAtMost(maxVisiblePos ?: Float.MAX_VALUE)
        // When the video start lies left of the view, tiling starts at that position modulo the
        // tile width, so tiles stay on the same grid while scrolling; e.g. minPos −130 and width
        // 50 start at −30.
        val frameOffset = if (minPos < 0.0f) minPos % thumbWidth else minPos

        // One source rect is reused for every tile and recycled with the pool.
        val rect = RectPool.obtain()
        val rectHolder = RecyclePool.obtain()
        rectHolder.attachRect(rect)
        pool.track(rectHolder)

        val frameRect = pool.track(FloatRect.obtain(frameOffset, fullRect.getTop(), thumbWidth + frameOffset, fullRect.getBottom()))
        val hasSelectedVideo = selectedVideo != null
        val cutAtClips = compositionMode && !hasSelectedVideo

        if (thumbCount > 0 && isVideoLongEnough()) {
            // Thumbnails are drawn into their own layer so the outside dimming only affects them.
            canvas.saveLayer(bounds, null, 31)
            // Snapshot of pending frames taken under thumbnailLock; every frame still listed after
            // the loop is released.
            pendingThumbKeys.clear()
            thumbnailLock.withLock {
                pendingThumbKeys.addAll(pendingRequests.keys)
            }
            try {
                // Thumbnails are tiled along the time line and clipped to the visible and part bounds
                while (frameRect.getLeft() < bounds.getRight()) {
                    val frameTime = convertPosToTime(frameRect.getLeft(), false)
                    // The tile's time is snapped to the nearest tile slot and converted to a frame
                    // index; e.g. 100 tiles, 300 frames, 10 s and 3.04 s give slot 30 and frame
                    // 90.
                    val thumbPosition = frameTime.toDouble() * thumbCount / duration
                    var frameIndex = thumbPosition.roundToInt() * totalFrames / thumbCount
                    val part = getPartAtNanoTime(frameTime.coerceAtLeast(1L))
                    // With no part at this time the tile is skipped by one width.
                    if (part == null) {
                        frameRect.offset(frameRect.getWidth(), 0.0f)
                        continue
                    }
                    // In composition mode without a track a tile is clipped at its clip's end, and
                    // the frame index is kept within that clip's frames.
                    val partEndPos = if (cutAtClips) maxPos.coerceAtMost(timeToPos(part.timestamp)) else maxPos
                    val isClipped = frameRect.getLeft() < minPos || frameRect.getRight() > partEndPos
                    if (cutAtClips) {
                        frameIndex = MathUtils.clamp(
                            frameIndex,
                            (part.startTime * totalFrames / duration).toInt() + 1,
                            (part.timestamp * totalFrames / duration).toInt()
                        )
                    }
                    pendingThumbKeys.remove(frameIndex)
                    val bitmap = getThumbBitmapAt(frameIndex) ?: BitmapUtils.EMPTY_BITMAP
                    if (bitmap.width != rect.width() || bitmap.height != rect.height()) {
                        FloatRect.fitCenter(
                            FloatRect.obtainIn(pool),
                            frameRect.getWidth().roundToInt(),
                            frameRect.getHeight().roundToInt(),
                            bitmap.width,
                            bitmap.height,
                            true
                        ).round(rect)
                    }
                    // A tile crossing the video start or the allowed end is drawn in a layer
                    // limited to the visible part.
                    if (isClipped) {
                        val clipRect = FloatRect.obtainIn(pool, frameRect)
                        clipRect.setLeft(clipRect.getLeft().coerceAtLeast(minPos))
                        clipRect.setRight(clipRect.getRight().coerceAtMost(partEndPos))
                        canvas.saveLayer(clipRect, null, 31)
                    }
                    canvas.drawBitmap(bitmap, rect, frameRect, bitmapPaint)
                    if (isClipped) {
                        canvas.restore()
                        // After a clipped tile, the next tile starts at the clip end if this one
                        // began before it, else at the next part's start plus 1 px, and the loop
                        // stops when no later part follows.
                        if (frameRect.getLeft() < partEndPos) {
                            frameRect.offsetTo(partEndPos, frameRect.getTop())
                            continue
                        }
                        val nextPart = getPartAtNanoTime(frameTime.coerceAtLeast(1L), 1)
                        if (nextPart != null && nextPart.startTime >= part.timestamp) {
                            frameRect.offsetTo(timeToPos(nextPart.startTime) + 1, frameRect.getTop())
                            continue
                        }
                        break
                    }
                    frameRect.offset(frameRect.getWidth(), 0.0f)
                }
            } finally {
                // The dimming runs in finally so it is applied and the layer restored even if
                // drawing a tile throws.
                if (drawOutsideSelectedArea) {
                    val leftOutside = FloatRect.obtainIn(pool, bounds)
                    leftOutside.setRight(timelineRect.getLeft())
                    canvas.drawRect(leftOutside, outsidePaint)
                    val rightOutside = FloatRect.obtainIn(pool, bounds)
                    rightOutside.setLeft(timelineRect.getRight())
                    canvas.drawRect(rightOutside, outsidePaint)
                }
                canvas.restore()
            }
        }
        // Closes requests for frames this pass did not draw.
        releaseThumbnails(pendingThumbKeys)

        // The border layer is filled with the rounded rect, then the timeline rect is cut out so
        // only a frame around the range remains.
        canvas.saveLayer(rangeBorderRect, null, 31)
        if (controlsEnabled) {
            if (hasDefaultValues) {
                rangeThumbPaint.color = timeLineRangeThumbHasDefaultColor
            } else if (interpolateIndicatorColor) {
                val fromColor = timeLineRangeThumbColor
                val toColor = timeLineRangeThumbLimitReachedColor
                val fraction = MathUtils.clamp(getLimitReachedFraction(), 0.0f, 1.0f)
                val red = Color.red(fromColor)
                val red1 = Color.red(toColor)
                val green = Color.green(fromColor)
                val green1 = Color.green(toColor)
                val blue = Color.blue(fromColor)
                val blue1 = Color.blue(toColor)
                val alpha = Color.alpha(fromColor)
                val alpha1 = Color.alpha(toColor)
                rangeThumbPaint.color = Color.argb(
                    (alpha + (alpha1 - alpha) * fraction).roundToInt(),
                    (red + (red1 - red) * fraction).roundToInt(),
                    (green + (green1 - green) * fraction).roundToInt(),
                    (blue + (blue1 - blue) * fraction).roundToInt()
                )
            } else {
                // Without blending, the limit color is shown only while the fade fraction is above
                // 0.9, e.g. the first 50 ms of a 500 ms window.
                rangeThumbPaint.color = if (getLimitReachedFraction() > 0.9) timeLineRangeThumbLimitReachedColor else timeLineRangeThumbColor
            }
            canvas.drawRoundRect(rangeBorderRect, cornerRadius, cornerRadius, rangeThumbPaint)
            canvas.drawRect(timelineRect, cutoutPaint)
        }
        if (drawInside) {
            canvas.drawRect(timelineRect, selectedAreaPaint)
        }
        canvas.restore()

        if (controlsEnabled) {
            drawThumbMark(canvas, startMarkRect)
            drawThumbMark(canvas, endMarkRect)
        }

        if (advancedInformationMode && controlsEnabled) {
            // The duration label shows the range length, right aligned to the range end capped at
            // the view edge.
            val trimDuration = (endTimeInNanoseconds - startTimeInNanoseconds).coerceAtLeast(0L)
            if (trimDuration > 0L) {
                val text = formatTime(trimDuration)
                val textBounds = pool.track(measureDurationText(text, 12 * uiDensity))
                val textBackground = pool.track(FloatRect.obtain(textBounds).also {
                    it.addMargin(uiDensity * 8, 8 * uiDensity)
                })
                canvas.save()
                try {
                    canvas.translate(
                        timelineRect.getRight().coerceAtMost(bounds.getRight()) - textBackground.getWidth() - textBackground.getLeft(),
                        timelineRect.getTop() - textBackground.getTop()
                    )
                    canvas.drawRect(textBackground, durationBackgroundPaint)
                    canvas.drawText(text, 0.0f, 0.0f, durationFontPaint)
                } finally {
                    canvas.restore()
                }
            }
        }

        // The playback indicator is hidden while a handle or the range is dragged.
        if (currentDraggingThump == Thumb.TIME || currentDraggingThump == null) {
            canvas.drawRoundRect(playThumbRect, playThumbRect.width(), playThumbRect.width(), timeThumbPaint)
        }

        // Redraws keep being posted until the limit color has faded out.
        if (getLimitReachedFraction() > 0.0001f) {
            postInvalidate()
        }
        pool.recycle()
    }

    /**
     * Runs once per posted frame while a drag lasts, with lastTime from the previous run.
     */
    fun startHandleUpdateLoop(lastTime: Long = System.currentTimeMillis()) {
        val currentTime = System.currentTimeMillis()
        val draggingThumb = currentDraggingThump
        if (draggingThumb == Thumb.START || draggingThumb == Thumb.END) {
            val speed = autoScrollSpeed
            val timeDelta = currentTime - lastTime
            if (autoZoomEnabled && timeDelta > 0L && speed != 0L) {
                // The step is speed times elapsed seconds; e.g. 800,000,000 ns per second over 16
                // ms gives 12,800,000 ns. A negative step moves the start earlier, a positive one
                // the end later.
                val step = (speed / (1000.0f / timeDelta)).roundToLong()
                if (step < 0L) {
                    startTimeInNanoseconds = startTimeInNanoseconds + step
                } else {
                    endTimeInNanoseconds = endTimeInNanoseconds + step
                }
                // The view offset moves with the step but is clamped between the start minus the
                // rubber band distance and the end minus the span width less that distance.
                timeViewOffset = MathUtils.clamp(
                    timeViewOffset + step,
                    startTimeInNanoseconds - convertDistanceToTime(rubberBandOffset),
                    endTimeInNanoseconds - convertDistanceToTime(spanWidth - rubberBandOffset)
                )
            }
        }

        val tooltip = timeTooltip
        // The tooltip shows the start for scroll and start drags, the current time for the
        // indicator and the end for the end handle; −1 means no drag.
        val tooltipTime = when (currentDraggingThump) {
            Thumb.SCROLL, Thumb.START -> startTimeInNanoseconds
            Thumb.TIME -> currentTimeInNanoseconds
            Thumb.END -> endTimeInNanoseconds
            null -> -1L
        }

        val trimDuration = trimDurationInNanoseconds
        // The limit checks run only without a track and with checkLimits; the 1 ns tolerance lets
        // a range exactly at a limit count as having reached it.
        val belowMinimum = checkLimits && selectedVideo == null && trimDuration < trimSettings.minimalVideoLength
        val minimumReached = checkLimits && selectedVideo == null && trimDuration <= trimSettings.minimalVideoLength + 1L
        val maximumReached = checkLimits && selectedVideo == null && trimDuration >= trimSettings.maximumVideoLengthOrDuration - 1L
        val atStart = startTimeInNanoseconds <= 0L
        val atEnd = endTimeInNanoseconds >= videoDurationInNanoseconds

        // At default values no limit is shown; otherwise a handle hits a limit at its video edge
        // or at either length limit, and other drags at either video edge.
        limitReached = if (!hasDefaultValues) {
            when (currentDraggingThump) {
                null -> false
                Thumb.START -> atStart || minimumReached || maximumReached
                Thumb.END -> atEnd || minimumReached || maximumReached
                else -> atStart || atEnd
            }
        } else {
            false
        }

        if (tooltip != null) {
            val thumb = currentDraggingThump
            // The limit label wins unless the maximum is reached while the dragged handle sits at
            // its video edge; next comes the below minimum message outside indicator drags, and
            // otherwise the formatted time.
            if ((minimumReached || maximumReached) &&
                (thumb == Thumb.START && (!atStart || !maximumReached) || thumb == Thumb.END && (!atEnd || !maximumReached))
            ) {
                tooltip.setText(getLabelText(minimumReached))
                tooltip.setPosition(timeToPos(tooltipTime), -5 * uiDensity)
            } else if (belowMinimum && currentDraggingThump != Thumb.TIME) {
                tooltip.setText(context.getString(R.string.trim_below_minimum))
                tooltip.setPosition(timeToPos(tooltipTime), -5 * uiDensity)
            } else if (tooltipTime >= 0L) {
                tooltip.setText(formatTime(tooltipTime))
                tooltip.setPosition(timeToPos(tooltipTime), -5 * uiDensity)
            }
        }

        if (currentDraggingThump != null) {
            // Reposts itself with this run's time as lastTime until the drag ends.
            post { startHandleUpdateLoop(currentTime) }
        }
    }

    /**
     * Defaults for the themed properties above, read when each view is constructed, so changing
     * them affects only views created afterwards.
     */
    companion object {
        @JvmField var SHOW_TIME_IN_MIN_LABEL = false
        @JvmField var SHOW_TIME_IN_MAX_LABEL = false
        @JvmField var DISPLAY_FRAME_INSTEAD_OF_FRACTION_OF_SECOND = false
        @JvmField var TARGET_FRAME_IMAGE_ASPECT = 15f / 44f
        @JvmField var TIME_LINE_OUTSIDE_ALPHA = 0.3f
        @JvmField var TIME_LINE_THUMP_PADDING_IN_DP = 4f
        @JvmField var TIME_LINE_THUMB_WIDTH_IN_DP = 4f
        @JvmField var TIME_LINE_RANGE_CORNER_RADIUS_IN_DP = 4f
        @JvmField var TIME_LINE_RANGE_THUMB_WIDTH_IN_DP = 24f
        @JvmField var TIME_LINE_RANGE_BORDER_THICKNESS_IN_DP = 4f
        @JvmField var TIME_LINE_RANGE_THUMB_MARK_WIDTH_IN_DP = 8f
        @JvmField var TIME_LINE_RANGE_THUMB_MARK_HEIGHT_IN_DP = 20f
        @JvmField var TIME_LINE_RANGE_THUMB_MARK_THICKNESS_IN_DP = 2f
        @JvmField var TIME_LINE_RANGE_THUMB_TOUCH_OFFSET_IN_DP = 46f
        @JvmField var ACCELERATION_OFFSET_IN_DP = 23f
        /**
         * Milliseconds.
         */
        @JvmField var LIMIT_REACHED_COLOR_ANIMATION_TIME = 500L
        @JvmField var TIME_LINE_THUMB_COLOR_RES = ColorsR.color.trim_thumb
        @JvmField var TIME_LINE_RANGE_THUMB_HAS_DEFAULT_COLOR_RES = ColorsR.color.trim_range_default
        @JvmField var TIME_LINE_RANGE_THUMB_LIMIT_REACHED_COLOR_RES = ColorsR.color.trim_limit_reached
        @JvmField var TIME_LINE_RANGE_THUMB_MARK_LIMIT_COLOR_RES = ColorsR.color.trim_mark_limit
        @JvmField var TIME_LINE_RANGE_THUMB_COLOR_RES = ColorsR.color.trim_range_thumb
        @JvmField var TIME_LINE_RANGE_THUMB_MARK_COLOR_RES = ColorsR.color.trim_thumb
        @JvmField var DURATION_TIME_BACKGROUND_COLOR_RES = ColorsR.color.trim_duration_background
        @JvmField var DURATION_TIME_TEXT_COLOR_RES = ColorsR.color.trim_duration_text
        @JvmField var TIME_LINE_SELECTED_AREA_COLOR_RES = ColorsR.color.trim_selected_area
    }
}
