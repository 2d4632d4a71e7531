/*
 * Holds the crop, 90-degree orientation, fine rotation offset, horizontal flip, aspect choice and
 * crop-mask options of an image, each stored through a property delegate. The crop is kept
 * relative to the image (0 to 1 on each axis); setters convert image-space rects into that form
 * and clamp them to a minimum size. Readers get image-space rects, fitted to the chosen aspect and
 * to the rotated image bounds, and cached until a change clears the cache flag. Three fair
 * read/write locks guard the rotation values, the image rect and the crop cache. onImageLoaded
 * must run once the image size is known, because it sets the image rect, the aspect and the
 * minimum crop size. Changes are announced through dispatchEvent with "TransformSettings.*" event
 * names.
 */
package ly.img.android.pesdk.backend.model.state;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.model.chunk.FloatRect;
import ly.img.android.pesdk.backend.model.chunk.RelativeRectFast;
import ly.img.android.pesdk.backend.model.chunk.TransformMatrix;

import asset.CropAspectAsset;

import tools.ToolType;

import state.StateHandler;

import app.timeline.ImageSize;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;
import kotlin.reflect.KProperty;

import app.statesync.CropOverlay;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;

/**
 * This state contains the crop, orientation, flip and aspect information of the image.
 * The crop is stored relative to the image and converted to image coordinates on demand.
 */
public class TransformSettings extends AbsLayerSettings {
    /**
     * Property references passed to every delegate getter and setter; the index is fixed per
     * property (0 orientation rotation, 1 aspect, 2 aspect ratio, 3 flip, 4 fixed aspect, 5
     * orientation offset, 6 relative crop, 7 and 8 forced portrait and landscape crops, 9 to 12
     * crop mask options), so reordering the array breaks every accessor.
     */
    public static final KProperty<?>[] properties6 = {
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(TransformSettings.class, "orientationRotationValue", "getOrientationRotationValue()I", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(TransformSettings.class, "aspect", "getAspect()Lly/img/android/pesdk/backend/model/config/CropAspectAsset;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(TransformSettings.class, "aspectRationValue", "getAspectRationValue()D", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(TransformSettings.class, "horizontalFlippedValue", "getHorizontalFlippedValue()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(TransformSettings.class, "hasFixedAspect", "getHasFixedAspect()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(TransformSettings.class, "orientationOffset", "getOrientationOffset()F", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(TransformSettings.class, "currentRelativeCropRect", "getCurrentRelativeCropRect()Lly/img/android/pesdk/backend/model/chunk/RelativeRectFast;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(TransformSettings.class, "forcePortraitCrop", "getForcePortraitCrop()Lly/img/android/pesdk/backend/model/config/CropAspectAsset;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(TransformSettings.class, "forceLandscapeCrop", "getForceLandscapeCrop()Lly/img/android/pesdk/backend/model/config/CropAspectAsset;", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(TransformSettings.class, "isCropMaskEnabled", "isCropMaskEnabled()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(TransformSettings.class, "shouldExportWithCropMask", "getShouldExportWithCropMask()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(TransformSettings.class, "cropMaskColor", "getCropMaskColor()I", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(TransformSettings.class, "cropMaskCornerRadius", "getCropMaskCornerRadius()F", 0)),
    };
    public static final Companion Companion = new Companion(null);
    public static final Parcelable.Creator<TransformSettings> CREATOR = new Parcelable.Creator<TransformSettings>() {
        @Override
        public TransformSettings createFromParcel(Parcel source) {
            return new TransformSettings(source);
        }

        @Override
        public TransformSettings[] newArray(int size) {
            return new TransformSettings[size];
        }
    };
    /**
     * Returned by getDefaultScale; it is a mutable static, so changing it affects every instance.
     */
    public static float defaultZoom = 1.25f;
    /**
     * Scratch rect holding a screen rect mapped back through the inverted transformation.
     */
    public final RectF screenRect;
    /**
     * Reusable matrix for fitCropRectToImage, which sets its rotation each time before using it.
     */
    public final TransformMatrix transformMatrix;
    /**
     * Guards orientation rotation and offset together, so getTotalRotation never sees one value
     * updated without the other.
     */
    public final ReentrantReadWriteLock rotationLock;
    /**
     * Guards imageRect, which both getImageRect and onImageLoaded write under the write lock.
     */
    public final ReentrantReadWriteLock imageRectLock;
    /**
     * Guards cachedCropRect; getCropRect reads under the read lock and recomputes under the write
     * lock.
     */
    public final ReentrantReadWriteLock cropRectLock;
    /**
     * Constructor used by the Parcelable creator.
     *
     * @param parcel the parcel to read the state from
     */
    public TransformSettings(final Parcel parcel) {
        // Base state comes from the parcel; the delegates below are then created with the same
        // defaults as the no-argument constructor.
        super(parcel);
        orientationRotation = new ImglySettings.PropertyDelegate<>(0, Integer.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        aspectAsset = new ImglySettings.PropertyDelegate<>(null, CropAspectAsset.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        // A ratio of -1.0 means no ratio is set; getAspectRatioOrDefault then falls back to the
        // loaded image's ratio.
        aspectRatioValue = new ImglySettings.PropertyDelegate<>(-1.0, Double.class, RevertStrategy.PRIMITIVE, false, new String[0], null, null, null, null, null);
        horizontalFlippedValue = new ImglySettings.PropertyDelegate<>(false, Boolean.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        hasFixedAspectValue = new ImglySettings.PropertyDelegate<>(false, Boolean.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        orientationOffset = new ImglySettings.PropertyDelegate<>(0.0f, Float.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        // Default crop covers the whole image: left and top 0, right and bottom 1.
        currentRelativeCropRect = new ImglySettings.PropertyDelegate<>(new RelativeRectFast(0.0, 0.0, 1.0, 1.0, 1.0), RelativeRectFast.class, RevertStrategy.CLONE_REVERT, true, new String[0], null, null, null, null, null);
        final FloatRect permanentRect = FloatRect.permanent(0.0f, 0.0f, 0.0f, 0.0f);
        cachedCropRect = permanentRect;
        cropRectCacheValid = new AtomicBoolean(false);
        imageRect = new Rect();
        screenRect = new RectF();
        forcePortraitCrop = new ImglySettings.PropertyDelegate<>(null, CropAspectAsset.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        forceLandscapeCrop = new ImglySettings.PropertyDelegate<>(null, CropAspectAsset.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        final TransformMatrix permanentMatrix = TransformMatrix.permanent();
        transformMatrix = permanentMatrix;
        // true makes the lock fair, so waiting threads get it in arrival order.
        imageRectLock = new ReentrantReadWriteLock(true);
        rotationLock = new ReentrantReadWriteLock(true);
        cropRectLock = new ReentrantReadWriteLock(true);
        cropMaskEnabled = new ImglySettings.PropertyDelegate<>(false, Boolean.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        shouldExportWithCropMask = new ImglySettings.PropertyDelegate<>(false, Boolean.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        cropMaskColor = new ImglySettings.PropertyDelegate<>(0, Integer.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        cropMaskCornerRadius = new ImglySettings.PropertyDelegate<>(Float.valueOf(0.5f), Float.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        // Listeners are told about the crop as soon as the object exists, before any image is
        // loaded.
        this.dispatchEvent("TransformSettings.CROP_RECT");
    }

    public TransformSettings() {
        orientationRotation = new ImglySettings.PropertyDelegate<>(0, Integer.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        aspectAsset = new ImglySettings.PropertyDelegate<>(null, CropAspectAsset.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        aspectRatioValue = new ImglySettings.PropertyDelegate<>(-1.0, Double.class, RevertStrategy.PRIMITIVE, false, new String[0], null, null, null, null, null);
        horizontalFlippedValue = new ImglySettings.PropertyDelegate<>(false, Boolean.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        hasFixedAspectValue = new ImglySettings.PropertyDelegate<>(false, Boolean.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        orientationOffset = new ImglySettings.PropertyDelegate<>(0.0f, Float.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        currentRelativeCropRect = new ImglySettings.PropertyDelegate<>(new RelativeRectFast(0.0, 0.0, 1.0, 1.0, 1.0), RelativeRectFast.class, RevertStrategy.CLONE_REVERT, true, new String[0], null, null, null, null, null);
        final FloatRect permanentRect = FloatRect.permanent(0.0f, 0.0f, 0.0f, 0.0f);
        cachedCropRect = permanentRect;
        cropRectCacheValid = new AtomicBoolean(false);
        imageRect = new Rect();
        screenRect = new RectF();
        forcePortraitCrop = new ImglySettings.PropertyDelegate<>(null, CropAspectAsset.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        forceLandscapeCrop = new ImglySettings.PropertyDelegate<>(null, CropAspectAsset.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        final TransformMatrix permanentMatrix = TransformMatrix.permanent();
        transformMatrix = permanentMatrix;
        imageRectLock = new ReentrantReadWriteLock(true);
        rotationLock = new ReentrantReadWriteLock(true);
        cropRectLock = new ReentrantReadWriteLock(true);
        cropMaskEnabled = new ImglySettings.PropertyDelegate<>(false, Boolean.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        shouldExportWithCropMask = new ImglySettings.PropertyDelegate<>(false, Boolean.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        cropMaskColor = new ImglySettings.PropertyDelegate<>(0, Integer.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        cropMaskCornerRadius = new ImglySettings.PropertyDelegate<>(Float.valueOf(0.5f), Float.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
        // Same announcement as the parcel constructor, so both creation paths notify listeners
        // alike.
        this.dispatchEvent("TransformSettings.CROP_RECT");
    }
    public final ImglySettings.SettingItem orientationRotation;
    public final ImglySettings.SettingItem aspectAsset;
    public final ImglySettings.SettingItem aspectRatioValue;
    public final ImglySettings.SettingItem horizontalFlippedValue;
    public final ImglySettings.SettingItem hasFixedAspectValue;
    public final ImglySettings.SettingItem orientationOffset;
    /**
     * Crop relative to imageRect; it is the value stored and reverted, while image-space rects are
     * derived from it on demand.
     */
    public final ImglySettings.SettingItem currentRelativeCropRect;
    /**
     * Cached crop rect in image coordinates, valid while {@link #cropRectCacheValid} is set.
     */
    public final FloatRect cachedCropRect;
    /**
     * Cleared by every setter that changes the crop, rotation, flip, aspect or image size;
     * getCropRect sets it again after recomputing.
     */
    public final AtomicBoolean cropRectCacheValid;
    /**
     * Use a rect based only on the Backing Array size of the source image.
     */
    public final Rect imageRect;
    public final ImglySettings.SettingItem forcePortraitCrop;
    public final ImglySettings.SettingItem forceLandscapeCrop;
    /**
     * The minimum size of the crop rect relative to the image.
     */
    public double minCropSize;
    public final ImglySettings.SettingItem cropMaskEnabled;
    public final ImglySettings.SettingItem shouldExportWithCropMask;
    public final ImglySettings.SettingItem cropMaskColor;
    public final ImglySettings.SettingItem cropMaskCornerRadius;

    public final void setCropMaskColor(final int n) { cropMaskColor.setValue(this, TransformSettings.properties6[11], n); }

    public final void setCropMaskCornerRadius(final float n) { cropMaskCornerRadius.setValue(this, TransformSettings.properties6[12], n); }

    public final void setCropMaskEnabled(final boolean b) { cropMaskEnabled.setValue(this, TransformSettings.properties6[9], b); }

    /**
     * Sets a new crop given in image coordinates.
     *
     * @param cropRect the new crop rect
     */
    public void setCropRect(final FloatRect cropRect) {
        // The stored relative rect is updated in place and then passed to setCropRectClamped,
        // which enlarges it if needed and stores it again.
        final RelativeRectFast currentRelativeCropRect = getCurrentRelativeCropRect2();
        // The read lock keeps onImageLoaded from changing the image rect while the absolute rect
        // is converted to relative values.
        final ReentrantReadWriteLock.ReadLock readLock = imageRectLock.readLock();
        readLock.lock();
        try {
            currentRelativeCropRect.setFromAbsolute(getImageRect(), cropRect);
        } finally {
            readLock.unlock();
        }
        setCropRectClamped(currentRelativeCropRect);
    }

    public final void setRelativeCropRect(final RelativeRectFast relativeRectFast) { currentRelativeCropRect.setValue(this, TransformSettings.properties6[6], relativeRectFast); }

    /**
     * Sets the crop from a screen rect, mapped back through the inverse of the given transformation.
     */
    public void applyTransformationToCrop(final TransformMatrix transformMatrix, final FloatRect floatRect) {
        // screenRect is a field reused on each call, so its previous content is overwritten here.
        screenRect.set(floatRect);
        // The inverse turns the screen rect back into image coordinates; the inverted matrix is
        // recycled right after use and the caller's matrix is left untouched.
        final TransformMatrix inverted = transformMatrix.createInverted();
        inverted.transformRect(screenRect, false);
        inverted.recycle();
        final ReentrantReadWriteLock.ReadLock readLock = imageRectLock.readLock();
        readLock.lock();
        try {
            getCurrentRelativeCropRect2().setFromAbsolute(getImageRect(), screenRect);
        } finally {
            readLock.unlock();
        }
        // Clamping to the minimum size happens after conversion, so a tiny drag on screen still
        // yields a crop of at least minCropSize.
        setCropRectClamped(getCurrentRelativeCropRect2());
    }

    @Override
    public boolean isLayerAvailable() {return true;}

    public final void setHasFixedAspect(final boolean b) { hasFixedAspectValue.setValue(this, TransformSettings.properties6[4], b); }

    /**
     * Returns `true` if crop is different from the default values.
     */
    @Override
    public boolean isDirty() {
        boolean dirty = true;
        if (getCurrentRelativeCropRect2().isEqual(0.0, 0.0, 1.0, 1.0) && !(Math.abs(this.getOrientationOffset2()) > 0.001f)) {
            final CropAspectAsset aspectAsset = getAspectAsset();
            if ((aspectAsset == null || aspectAsset.isFreeCrop()) && this.getOrientationRotationValue2() == 0 && !this.getHorizontalFlippedValue2()) {
                dirty = false;
            }
        }
        return dirty;
    }

    @Override
    public Integer getTitleResId() { return 48; }

    public final void setHorizontalFlip(final boolean b) {
        // Stores the flag, clears the crop cache and then notifies, so listeners reading the crop
        // get a recomputed rect.
        setHorizontalFlippedValue(b);
        cropRectCacheValid.set(false);
        this.dispatchEvent("TransformSettings.HORIZONTAL_FLIP");
    }

    public final void setHorizontalFlippedValue(final boolean b) { horizontalFlippedValue.setValue(this, TransformSettings.properties6[3], b); }

    @Override
    public void onSaveState(final Settings.SaveState saveState) {
        super.onSaveState(saveState);
        // Clearing the cache after saving makes the next getCropRect recompute from the stored
        // relative crop.
        cropRectCacheValid.set(false);
    }

    public final void setOrientationOffsetValue(final float n) { orientationOffset.setValue(this, TransformSettings.properties6[5], n); }

    /**
     * Sets the orientation offset under the rotation lock.
     *
     * @param n the offset in degrees
     */
    public final void setOrientationOffset(final float n) {
        final ReentrantReadWriteLock rotationLock = this.rotationLock;
        final ReentrantReadWriteLock.ReadLock readLock = rotationLock.readLock();
        final int writeHoldCount = rotationLock.getWriteHoldCount();
        int i = 0;
        int readHoldCount;
        if (writeHoldCount == 0) {
            readHoldCount = rotationLock.getReadHoldCount();
        }
        else {
            readHoldCount = 0;
        }
        // Drop this thread's read holds so the write lock can be taken.
        for (int j = 0; j < readHoldCount; ++j) {
            readLock.unlock();
        }
        final ReentrantReadWriteLock.WriteLock writeLock = rotationLock.writeLock();
        writeLock.lock();
        try {
            this.setOrientationOffsetValue(n);
            cropRectCacheValid.set(false);
        } finally {
            // Read holds are taken back before the write lock is released; a write holder may take
            // read locks, so the thread never ends up without the protection it had on entry.
            while (i < readHoldCount) {
                readLock.lock();
                ++i;
            }
            writeLock.unlock();
        }
        // Events are sent after all locks are released, so listeners may read the rotation without
        // blocking.
        this.dispatchEvent("TransformSettings.ROTATION");
        this.dispatchEvent("TransformSettings.ORIENTATION_OFFSET");
    }

    /**
     * Only a change between even and odd quarter turns (0/180 versus 90/270) swaps the crop's
     * sides; a change such as 0 to 180 just stores the value and notifies.
     */
    public void setRotation(final int n) {
        if (this.getOrientationRotationValue2() % 180 != n % 180) {
            // Swaps the crop's width and height around its center: a 200 x 100 crop centered at
            // (300, 300) becomes 100 x 200 with corners (250, 200) and (350, 400).
            final FloatRect cropRectCopy = this.getCropRectCopy();
            final float n2 = (float)cropRectCopy.height() / 2.0f;
            final float n3 = (float)cropRectCopy.width() / 2.0f;
            cropRectCopy.set(cropRectCopy.centerX() - n2, cropRectCopy.centerY() - n3, cropRectCopy.centerX() + n2, cropRectCopy.centerY() + n3);
            if (!this.isFixedAspect()) {
                this.setCropRect(cropRectCopy);
                // Free crop inverts the stored ratio: 0.5 becomes 2.0, and the unset value -1.0
                // stays -1.0 because 1 / -1 = -1.
                this.setAspectRatioValue(1.0 / this.getAspectRatioValue());
                this.setOrientationRotationValue(n);
                cropRectCacheValid.set(false);
                this.dispatchEvent("TransformSettings.ROTATION");
                this.dispatchEvent("TransformSettings.ORIENTATION");
                this.dispatchEvent("TransformSettings.CROP_RECT_TRANSLATE");
            }
            else {
                boolean b = false;
                // With a fixed aspect, the swapped crop is applied only if some available aspect
                // asset matches the inverted ratio within 0.01; the loop does not stop, so the
                // last matching asset in the list is kept.
                final double n4 = 1.0 / this.getAspectRatioValue();
                for (final CropAspectAsset cropAspectAsset : ((AssetConfig) getStateModel(AssetConfig.class)).getOrCreateAssetList(CropAspectAsset.class)) {
                    if (Math.abs(cropAspectAsset.getAspectRatio().doubleValue() - n4) < 0.01) {
                        this.setAspectAsset(cropAspectAsset);
                        this.setAspectRatioValue(cropAspectAsset.getAspectRatio().doubleValue());
                        b = true;
                    }
                }
                this.setOrientationRotationValue(n);
                this.dispatchEvent("TransformSettings.ROTATION");
                this.dispatchEvent("TransformSettings.ORIENTATION");
                // If no asset matches, the orientation still changes but the crop and aspect stay
                // as they were.
                if (b) {
                    this.setCropRect(cropRectCopy);
                    cropRectCacheValid.set(false);
                    this.dispatchEvent("TransformSettings.CROP_RECT_TRANSLATE");
                    this.dispatchEvent("TransformSettings.ASPECT");
                }
            }
            // The copy came from FloatRect.obtain via getCropRectCopy and is returned to its pool
            // here, on both fixed and free paths.
            cropRectCopy.recycle();
        }
        else {
            this.setOrientationRotationValue(n);
            cropRectCacheValid.set(false);
            this.dispatchEvent("TransformSettings.ROTATION");
            this.dispatchEvent("TransformSettings.ORIENTATION");
        }
    }

    public final void setOrientationRotationValue(final int n) { orientationRotation.setValue(this, TransformSettings.properties6[0], n); }

    /**
     * Sets the relative crop rect, enlarged around its center to the minimum crop size if needed.
     *
     * @param relativeRectFast The crop to be clamped and set
     */
    public final void setCropRectClamped(final RelativeRectFast relativeRectFast) {
        // Enlarge the crop area to the minimum size
        if (relativeRectFast.getWidth() < minCropSize || relativeRectFast.getHeight() < minCropSize) {
            // A crop of zero height gives an infinite or NaN ratio here, so the enlarged bounds
            // are not finite.
            final double n = relativeRectFast.getWidth() / relativeRectFast.getHeight();
            double n2;
            double n4;
            if (n > 1.0) {
                n2 = n * minCropSize / 2.0;
                n4 = minCropSize / 2.0;
            }
            else {
                n4 = minCropSize / n / 2.0;
                n2 = minCropSize / 2.0;
            }
            relativeRectFast.setBounds(relativeRectFast.getCenterX() - n2, relativeRectFast.getCenterY() - n4, relativeRectFast.getCenterX() + n2, relativeRectFast.getCenterY() + n4);
        }
        // The rect is stored even when no enlarging was needed, so every path through here sets
        // the value, clears the cache and notifies.
        this.setRelativeCropRect(relativeRectFast);
        cropRectCacheValid.set(false);
        this.dispatchEvent("TransformSettings.CROP_RECT_TRANSLATE");
    }

    /**
     * Rotates the orientation by 90 degrees; the direction depends on the horizontal flip.
     */
    public void rotateOrientation() {
        final int rotation = this.getRotation();
        int n = 0;
        if (this.isHorizontallyFlipped()) {
            if (rotation != 0) {
                if (rotation != 90) {
                    if (rotation == 180) {
                        n = 270;
                    }
                }
                else {
                    n = 180;
                }
            }
            else {
                n = 90;
            }
        }
        else if (rotation != 0) {
            if (rotation != 90) {
                if (rotation != 180) {
                    if (rotation == 270) {
                        n = 180;
                    }
                }
                else {
                    n = 90;
                }
            }
        }
        else {
            n = 270;
        }
        setRotation(n);
    }

    /**
     * Splits an arbitrary angle into a quarter-turn part and an offset under the rotation write
     * lock, using the same release-and-restore handling of read holds as setOrientationOffset.
     */
    public final void setRotationDegrees(final float n) {
        final ReentrantReadWriteLock rotationLock = this.rotationLock;
        final ReentrantReadWriteLock.ReadLock readLock = rotationLock.readLock();
        final int writeHoldCount = rotationLock.getWriteHoldCount();
        int i = 0;
        int readHoldCount;
        if (writeHoldCount == 0) {
            readHoldCount = rotationLock.getReadHoldCount();
        }
        else {
            readHoldCount = 0;
        }
        // Drop this thread's read holds so the write lock can be taken.
        for (int j = 0; j < readHoldCount; ++j) {
            readLock.unlock();
        }
        final ReentrantReadWriteLock.WriteLock writeLock = rotationLock.writeLock();
        writeLock.lock();
        // Java's % keeps the sign: 100 gives 1.11, rounded to 1, so rotation 90 and offset 10; 350
        // gives 3.89, rounded to 4, so rotation 360 and offset -10; -100 gives rotation -90 and
        // offset -10. getTotalRotation later brings these sums back into 0 to 360.
        final double n2 = n % 360 / 90.0;
        try {
            // Split into a multiple of 90 degrees and the remaining offset
            this.setOrientationRotationValue(MathKt.roundToInt(n2) * 90);
            this.setOrientationOffsetValue(n - this.getOrientationRotationValue2());
            cropRectCacheValid.set(false);
        }
        finally {
            while (i < readHoldCount) {
                readLock.lock();
                ++i;
            }
            writeLock.unlock();
        }
        // Unlike setOrientationOffset, only the ROTATION event is sent here.
        this.dispatchEvent("TransformSettings.ROTATION");
    }

    /**
     * Adjusts floatRect in place, in image coordinates, so that it has the effective aspect, fits
     * inside rect once turned by the total rotation, and is moved back inside rect if its rotated
     * bounds stick out.
     */
    public final void fitCropRectToImage(final FloatRect floatRect, final Rect rect) {
        double n = floatRect.width();
        double h = floatRect.height();
        double originalCropRatio = n / h;
        final CropAspectAsset effectiveAspect = getEffectiveAspect();
        boolean b = false;
        // First step, cropping to the aspect: a 200 x 100 crop (ratio 2) with an asset ratio of
        // 1.0 takes the else branch and becomes 100 x 100, because the side that is too long is
        // shortened.
        if (!effectiveAspect.isFreeCrop()) {
            final double assetRatio = effectiveAspect.getAspectRatio().doubleValue();
            if (originalCropRatio != assetRatio) {
                if (assetRatio >= originalCropRatio) {
                    h = n / assetRatio;
                    b = true;
                }
                else if (assetRatio < originalCropRatio) {
                    n = h * assetRatio;
                    b = true;
                }
                originalCropRatio = assetRatio;
            }
        }
        // rotatedRect comes from the pool and is recycled at the end; it is used first for the
        // available size and then for the rotated bounds.
        final FloatRect rotatedRect = FloatRect.obtain(floatRect);
        transformMatrix.setRotate(getTotalRotation(), floatRect.centerX(), floatRect.centerY());
        // After limitRectToBounds, rotatedRect's width and height (n2, n3) are the extent the crop
        // may use under the current rotation.
        transformMatrix.limitRectToBounds(rotatedRect, rect, true);
        final double n2 = rotatedRect.width();
        final double n3 = rotatedRect.height();
        final double n4 = n2 / n3;
        boolean needsResize = true;
        // Second step, shrinking to the available space while keeping the ratio: a 100 x 100
        // target (ratio 1) against an available 80 x 100 (ratio 0.8) takes the first branch and
        // becomes 80 x 80.
        if (originalCropRatio >= n4 && n > n2) {
            h = n2 / originalCropRatio;
            n = n2;
        }
        else if (originalCropRatio <= n4 && h > n3) {
            n = n3 * originalCropRatio;
            h = n3;
        }
        else {
            // Nothing exceeds the available space, so the rect is resized only if the aspect step
            // changed it.
            needsResize = b;
        }
        if (needsResize) {
            final double n6 = n / 2.0;
            final double n7 = h / 2.0;
            floatRect.set((float)(floatRect.centerX() - n6), (float)(floatRect.centerY() - n7), (float)(floatRect.centerX() + n6), (float)(floatRect.centerY() + n7));
        }
        // Third step: the resized crop is rotated about its own center and its bounding box is
        // clamped into rect; only the resulting center is copied back, so the size set above is
        // kept.
        rotatedRect.copyFrom(floatRect);
        transformMatrix.setRotate(getTotalRotation(), rotatedRect.centerX(), rotatedRect.centerY());
        transformMatrix.mapRect(rotatedRect);
        rotatedRect.clampInto(rect);
        floatRect.setCenter(rotatedRect.centerX(), rotatedRect.centerY());
        rotatedRect.recycle();
    }

    public final void setShouldExportWithCropMask(final boolean b) { shouldExportWithCropMask.setValue(this, TransformSettings.properties6[10], b); }

    @Override
    public CropOverlay createListener() {return new CropOverlay(getStateHandler());}

    /**
     * This switches from current status to the opposite.
     */
    public void toggleHorizontalFlip() { setHorizontalFlip(!isHorizontallyFlipped()); }

    public final CropAspectAsset getAspectAsset() { return (CropAspectAsset)aspectAsset.getDelegateValue(this, TransformSettings.properties6[1]); }

    /**
     * An explicitly set aspect is returned as is; otherwise one is derived from the current crop
     * size, and from the image size where a crop side is 1 pixel or less.
     */
    public final CropAspectAsset getEffectiveAspect() {
        CropAspectAsset cropAspectAsset = getAspectAsset();
        if (cropAspectAsset == null) {
            final StateHolder assetConfigHolder = getStateModel(AssetConfig.class);
            final AssetConfig assetConfig = (AssetConfig)assetConfigHolder;
            final StateHolder loadStateHolder = getStateModel(LoadState.class);
            final LoadState loadState = (LoadState)loadStateHolder;
            final FloatRect absoluteCrop = this.getCurrentRelativeCropRect2().toAbsolute(FloatRect.obtain(), getImageRect());
            float n2;
            if (absoluteCrop.getRealWidth() > 1.0) {
                n2 = absoluteCrop.getRealWidth();
            }
            else {
                n2 = loadState.getImageSize().width;
            }
            float n;
            if (absoluteCrop.getRealHeight() > 1.0) {
                n = absoluteCrop.getRealHeight();
            }
            else {
                n = loadState.getImageSize().height;
            }
            absoluteCrop.recycle();
            // A zero width or height means nothing is known about the shape yet, so free crop is
            // returned without reading the asset list.
            if (n != 0.0f && n2 != 0.0f) {
                final CropAspectAsset forcePortraitCrop2 = this.getForcePortraitCrop2();
                final float n3 = n2 / n;
                // forceLandscapeCrop is read only when forcePortraitCrop is set. A crop wider than
                // tall (ratio above 1) takes forceLandscapeCrop; any other crop takes
                // forcePortraitCrop.
                if (forcePortraitCrop2 == null) {
                    // Use the free crop if present, else the asset closest to the crop ratio
                    float n4 = Float.MAX_VALUE;
                    // With sizes known, the loop takes the closest ratio seen so far, but a
                    // free-crop asset ends the loop and wins. For a ratio of 1.5 and assets 1.0,
                    // 1.333 and 1.777 with no free crop, the differences 0.5, 0.167 and 0.277
                    // select 1.333.
                    for (final CropAspectAsset cropAspectAsset2 : assetConfig.getOrCreateAssetList(CropAspectAsset.class)) {
                        final float n5 = Math.abs(cropAspectAsset2.getAspectRatio().floatValue() - n3);
                        if (cropAspectAsset2.isFreeCrop()) {
                            cropAspectAsset = cropAspectAsset2;
                            break;
                        }
                        if (n4 > n5) {
                            cropAspectAsset = cropAspectAsset2;
                            n4 = n5;
                        }
                    }
                }
                else if (n3 > 1.0f) {
                    cropAspectAsset = this.getForceLandscapeCrop2();
                }
                else {
                    cropAspectAsset = this.getForcePortraitCrop2();
                }
                // Reached with null when the asset list is empty or the forced asset for this
                // shape is unset; it fails loudly instead of returning null.
                if (cropAspectAsset == null) {
                    throw new IllegalArgumentException("No CropAspectAsset found, please define one.");
                }
            }
            else {
                cropAspectAsset = CropAspectAsset.FREE_CROP;
            }
        }
        return cropAspectAsset;
    }

    /**
     * Returns the stored aspect ratio, or the aspect ratio of the loaded image when none is set.
     */
    public double getAspectRatioOrDefault() {
        // -1.0 is the unset value written by resetAspect and by setAspect for an asset without a
        // ratio.
        if (getAspectRatioValue() == -1.0) {
            return ((LoadState)getStateModel(LoadState.class)).getImageSize().getAspectRatio();
        }
        return getAspectRatioValue();
    }

    public final double getAspectRatioValue() { return ((Number)aspectRatioValue.getDelegateValue(this, TransformSettings.properties6[2])).doubleValue(); }

    public final boolean isCropMaskEnabled() { return (Boolean) cropMaskEnabled.getDelegateValue(this, TransformSettings.properties6[9]); }

    public final boolean getShouldExportWithCropMask() { return (Boolean) shouldExportWithCropMask.getDelegateValue(this, TransformSettings.properties6[10]); }

    public final int getCropMaskColor2() { return ((Number)cropMaskColor.getDelegateValue(this, TransformSettings.properties6[11])).intValue(); }

    /**
     * Writes the crop rect in image coordinates into the given rect.
     * A cached value is used while it is still valid.
     *
     * @see #getImageRect()
     */
    public FloatRect getCropRect(final FloatRect floatRect) {
        final ReentrantReadWriteLock.ReadLock readLock = cropRectLock.readLock();
        readLock.lock();
        try {
            // An empty cached rect is treated as stale even when the flag is set, which also
            // covers the first call when the cache is still the zero rect.
            if (cropRectCacheValid.get() && !cachedCropRect.isEmpty()) {
                floatRect.copyFrom(cachedCropRect);
                return floatRect;
            }
        }
        finally {
            readLock.unlock();
        }
        final ReentrantReadWriteLock cropRectLock = this.cropRectLock;
        final ReentrantReadWriteLock.ReadLock readLock2 = cropRectLock.readLock();
        final int writeHoldCount = cropRectLock.getWriteHoldCount();
        int readHoldCount;
        int i = 0;
        if (writeHoldCount == 0) {
            readHoldCount = cropRectLock.getReadHoldCount();
        }
        else {
            readHoldCount = 0;
        }
        // Drop this thread's read holds so the write lock can be taken.
        for (int j = 0; j < readHoldCount; ++j) {
            readLock2.unlock();
        }
        final ReentrantReadWriteLock.WriteLock writeLock = cropRectLock.writeLock();
        writeLock.lock();
        try {
            // compareAndSet marks the cache valid before computing; other threads cannot see this,
            // as they wait for the write lock. If another thread refreshed the cache while this
            // one waited, the else branch just copies its result.
            if (cropRectCacheValid.compareAndSet(false, true) || cachedCropRect.isEmpty()) {
                // The image rect lock is taken inside the crop lock here, and setCropRect and
                // transformCropRect take only the image rect lock, so this nesting order is the
                // one to keep.
                final ReentrantReadWriteLock.ReadLock readLock3 = imageRectLock.readLock();
                readLock3.lock();
                try {
                    // computeCropRectInImage writes into the caller's rect, so the caller receives
                    // the fresh value and the cache gets a copy of it.
                    this.cachedCropRect.copyFrom(this.computeCropRectInImage(floatRect, this.getImageRect()));
                    cropRectCacheValid.set(true);
                }
                finally {
                    readLock3.unlock();
                }
            }
            else {
                floatRect.copyFrom(cachedCropRect);
            }
        }
        finally {
            while (i < readHoldCount) {
                readLock2.lock();
                ++i;
            }
            writeLock.unlock();
        }
        return floatRect;
    }

    /**
     * Compute the crop rect but do not apply it to the {@link #cachedCropRect}
     *
     */
    public FloatRect computeCropRectInImage(final FloatRect floatRect, final Rect rect) {
        // Converts the stored relative crop to image coordinates and fits it; the cache is not
        // touched, so this can be used with another rect than the image rect.
        getCurrentRelativeCropRect2().toAbsolute(floatRect, rect);
        fitCropRectToImage(floatRect, rect);
        return floatRect;
    }

    @Override
    public final boolean allowsEditing() { return hasFeature(ToolType.TRANSFORM); }

    public final RelativeRectFast getCurrentRelativeCropRect2() { return (RelativeRectFast)currentRelativeCropRect.getDelegateValue(this, TransformSettings.properties6[6]); }

    /**
     * Apply the transformation to the provided crop rect
     *
     * @return The provided and modified crop rect
     */
    public FloatRect transformCropRect(final FloatRect floatRect, final TransformMatrix transformMatrix) {
        final ReentrantReadWriteLock.ReadLock readLock = imageRectLock.readLock();
        readLock.lock();
        try {
            // The image rect read lock is held across the whole computation, so the image size
            // cannot change midway.
            return this.transformCropRectUnlocked(floatRect, transformMatrix, this.getImageRect());
        }
        finally {
            readLock.unlock();
        }
    }

    /**
     * Apply the transformation to the provided crop rect.
     * This also assumes that the current image rect is provided. You should retain a read lock to the
     * {@link #imageRectLock} while calling this method
     *
     * @return the provided and modified crop rect
     */
    public FloatRect transformCropRectUnlocked(final FloatRect floatRect, final TransformMatrix transformMatrix, final Rect rect) {
        this.computeCropRectInImage(floatRect, rect);
        // The false argument to transformRect is the same one applyTransformationToCrop passes to
        // the inverted matrix.
        transformMatrix.transformRect(floatRect, false);
        return floatRect;
    }

    public final CropAspectAsset getForceLandscapeCrop2() { return (CropAspectAsset)forceLandscapeCrop.getDelegateValue(this, TransformSettings.properties6[8]); }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public final CropAspectAsset getForcePortraitCrop2() { return (CropAspectAsset)forcePortraitCrop.getDelegateValue(this, TransformSettings.properties6[7]); }

    public final boolean getHasFixedAspect2() { return (Boolean)hasFixedAspectValue.getDelegateValue(this, TransformSettings.properties6[4]); }

    public final boolean getHorizontalFlippedValue2() { return (Boolean)horizontalFlippedValue.getDelegateValue(this, TransformSettings.properties6[3]); }

    /**
     * Use a rect based only on the Backing Array size of the source image.
     */
    public final Rect getImageRect() {
        // Filled lazily from LoadState when still empty, for example before onImageLoaded has run;
        // the emptiness check happens before the lock is taken.
        if (imageRect.isEmpty()) {
            final ReentrantReadWriteLock imageRectLock = this.imageRectLock;
            final ReentrantReadWriteLock.ReadLock readLock = imageRectLock.readLock();
            final int writeHoldCount = imageRectLock.getWriteHoldCount();
            int readHoldCount;
            int i = 0;
            if (writeHoldCount == 0) {
                readHoldCount = imageRectLock.getReadHoldCount();
            }
            else {
                readHoldCount = 0;
            }
            // Drop this thread's read holds so the write lock can be taken.
            for (int j = 0; j < readHoldCount; ++j) {
                readLock.unlock();
            }
            final ReentrantReadWriteLock.WriteLock writeLock = imageRectLock.writeLock();
            writeLock.lock();
            try {
                final ImageSize imageSize = ((LoadState)this.getStateModel(LoadState.class)).getImageSize();
                imageRect.set(0, 0, imageSize.width, imageSize.height);
            }
            finally {
                // Restores this thread's read holds before releasing the write lock, as in the
                // other write-lock sections.
                for (int k = i; k < readHoldCount; ++k) {
                    readLock.lock();
                }
                writeLock.unlock();
            }
        }
        return imageRect;
    }

    public final float getOrientationOffset2() { return ((Number)orientationOffset.getDelegateValue(this, TransformSettings.properties6[5])).floatValue(); }

    /**
     * Returns the fractional rotation offset in degrees on top of the orientation rotation.
     */
    public final float getRotationOffset() { return getOrientationOffset2(); }

    public int getRotation() { return getOrientationRotationValue2(); }

    public final int getOrientationRotationValue2() { return ((Number)orientationRotation.getDelegateValue(this, TransformSettings.properties6[0])).intValue(); }

    /**
     * Sum of orientation rotation and orientation offset, brought into the range of 0 to 360 degrees.
     */
    public final float getTotalRotation() {
        final ReentrantReadWriteLock.ReadLock readLock = rotationLock.readLock();
        readLock.lock();
        try {
            // Adding 360 before the modulo handles negative sums: rotation 0 with offset -10 gives
            // 350, and rotation 360 with offset -10 gives 710 % 360 = 350.
            return (this.getOrientationRotationValue2() + this.getOrientationOffset2() + 360.0f) % 360;
        }
        finally {
            readLock.unlock();
        }
    }

    public boolean isFixedAspect() { return getHasFixedAspect2(); }

    public final boolean isHorizontallyFlipped() { return getHorizontalFlippedValue2(); }

    /**
     * Returns `true` if the ratio of the current crop differs from the chosen aspect.
     */
    public boolean isAspectChanged() {
        CropAspectAsset cropAspectAsset;
        if ((cropAspectAsset = getAspectAsset()) == null) {
            cropAspectAsset = getEffectiveAspect();
        }
        // The rect is obtained from the pool, filled by computeCropRectInImage and recycled after
        // its ratio is read.
        final FloatRect cropRect = FloatRect.obtain();
        final FloatRect computeCropRectInImage = computeCropRectInImage(cropRect, getImageRect());
        final float n = computeCropRectInImage.width() / computeCropRectInImage.height();
        computeCropRectInImage.recycle();
        final float n2 = Math.abs(cropAspectAsset.getAspectRatio().floatValue() - n);
        return !cropAspectAsset.isFreeCrop() && n2 > 0.01;
    }

    /**
     * Notifies all {@link StateHandler} listeners about the changed crop rectangle.
     */
    public void notifyCropRectChanged() {this.dispatchEvent("TransformSettings.CROP_RECT");}

    /**
     * The result comes from FloatRect.obtain; the caller owns it and should recycle it, as
     * setRotation and getCropTransformation do.
     */
    public FloatRect getCropRectCopy() {
        final FloatRect rect = FloatRect.obtain();
        return getCropRect(rect);
    }

    public FloatRect getTransformedCropRect(final TransformMatrix transformMatrix) {
        // The read lock covers both the crop computation and the transformation, as in
        // transformCropRect.
        final ReentrantReadWriteLock.ReadLock readLock = imageRectLock.readLock();
        readLock.lock();
        try {
            // A new pooled rect is returned; the caller owns it.
            final FloatRect rect = FloatRect.obtain();
            return this.transformCropRectUnlocked(rect, transformMatrix, this.getImageRect());
        }
        finally {
            readLock.unlock();
        }
    }

    /**
     * Rotates by the total rotation about the crop center, then mirrors horizontally about the
     * same center when flipped; the matrix comes from TransformMatrix.obtain and belongs to the
     * caller.
     */
    public TransformMatrix getCropTransformation() {
        final FloatRect cropRectCopy = this.getCropRectCopy();
        final float centerX = cropRectCopy.centerX();
        final float centerY = cropRectCopy.centerY();
        cropRectCopy.recycle();
        final TransformMatrix matrix = TransformMatrix.obtain();
        matrix.setRotate(this.getTotalRotation(), centerX, centerY);
        if (this.isHorizontallyFlipped()) {
            matrix.postScale(-1.0f, 1.0f, centerX, centerY);
        }
        return matrix;
    }

    /**
     * Updates the image rect, the aspect and the minimum crop size for a loaded image.
     *
     * @param loadState contains all information of the source image.
     */
    public void onImageLoaded(final LoadState loadState) {
        // The image rect is rewritten under the write lock even if getImageRect filled it before,
        // so it matches the newly loaded size.
        final ImageSize imageSize = loadState.getImageSize();
        final ReentrantReadWriteLock imageRectLock = this.imageRectLock;
        final ReentrantReadWriteLock.ReadLock readLock = imageRectLock.readLock();
        final int writeHoldCount = imageRectLock.getWriteHoldCount();
        int i = 0;
        int readHoldCount;
        if (writeHoldCount == 0) {
            readHoldCount = imageRectLock.getReadHoldCount();
        }
        else {
            readHoldCount = 0;
        }
        // Drop this thread's read holds so the write lock can be taken.
        for (int j = 0; j < readHoldCount; ++j) {
            readLock.unlock();
        }
        final ReentrantReadWriteLock.WriteLock writeLock = imageRectLock.writeLock();
        writeLock.lock();
        try {
            getImageRect().set(0, 0, imageSize.width, imageSize.height);
            cropRectCacheValid.set(false);
        }
        finally {
            while (i < readHoldCount) {
                readLock.lock();
                ++i;
            }
            writeLock.unlock();
        }
        // Runs after the lock is released, because getEffectiveAspect reads the image rect itself;
        // when no aspect was set, the one fitting the image or the current crop is stored.
        setAspect(getEffectiveAspect());
        // 64 pixels relative to the shorter side: a 640 x 480 image gives 64 / 480, about 0.133. A
        // 32 x 32 image gives 2.0, capped to 1.0; a zero side gives infinity, also capped to 1.0.
        minCropSize = RangesKt.coerceAtMost(64.0 / Math.min(imageSize.width, imageSize.height), 1.0);
        // The state saved here is the baseline that isDirty-style comparisons and reverts start
        // from after loading.
        this.saveInitialState();
    }

    /**
     * Clears the crop mask options first, then rotation and flip, then aspect and crop, so each
     * reset notifies listeners with the earlier values already cleared.
     */
    public void resetAll() {
        setCropMaskEnabled(false);
        setShouldExportWithCropMask(false);
        resetRotation();
        resetAspect();
    }

    @Override
    public String getLayerName() {return "imgly_tool_transform";}

    /**
     * Removes the aspect, marks the ratio unset with -1.0, frees the aspect and sets the crop to
     * the whole image directly, without going through setCropRectClamped.
     */
    public void resetAspect() {
        setAspectAsset(null);
        setAspectRatioValue(-1.0);
        setHasFixedAspect(false);
        setRelativeCropRect(new RelativeRectFast(0.0, 0.0, 1.0, 1.0, 1.0));
        cropRectCacheValid.set(false);
        this.dispatchEvent("TransformSettings.ASPECT");
        this.dispatchEvent("TransformSettings.CROP_RECT");
    }

    @Override
    public void onBind(final StateHandler stateHandler) {
        super.onBind(stateHandler);
    }

    /**
     * setRotationDegrees(0) zeroes both rotation and offset, so the following setRotation(0) sees
     * no change between even and odd quarter turns and only stores 0 and sends its events.
     */
    public void resetRotation() {
        setRotationDegrees(0.0f);
        setHorizontalFlip(false);
        setRotation(0);
    }

    @Override
    public float getDefaultScale() { return TransformSettings.defaultZoom; }

    /**
     * Synchronized on this object; it does not touch the crop rect, only clears the cache so the
     * next getCropRect refits the crop to the new aspect.
     */
    public synchronized TransformSettings setAspect(final CropAspectAsset cropAspectAsset) {
        setAspectAsset(cropAspectAsset);
        if (cropAspectAsset.isFreeCrop()) {
            this.setHasFixedAspect(false);
        }
        else {
            this.setHasFixedAspect(true);
            final BigDecimal ratio = cropAspectAsset.getAspectRatio();
            // A fixed asset without a ratio leaves the ratio unset (-1.0) while still marking the
            // aspect as fixed.
            if (ratio != null) {
                this.setAspectRatioValue(ratio.doubleValue());
            }
            else {
                this.setAspectRatioValue(-1.0);
            }
        }
        cropRectCacheValid.set(false);
        // The asset's crop mask options replace the current ones each time an aspect is chosen,
        // including a free-crop aspect.
        this.setCropMaskColor(cropAspectAsset.getCropMaskColor());
        this.setCropMaskCornerRadius(cropAspectAsset.getCropMaskCornerRadius());
        this.setShouldExportWithCropMask(cropAspectAsset.getShouldExportWithCropMask());
        this.setCropMaskEnabled(cropAspectAsset.isCropMaskEnabled());
        this.dispatchEvent("TransformSettings.ASPECT");
        return this;
    }

    public final void setAspectAsset(final CropAspectAsset cropAspectAsset) { aspectAsset.setValue(this, TransformSettings.properties6[1], cropAspectAsset); }

    public final void setAspectRatioValue(final double n) { aspectRatioValue.setValue(this, TransformSettings.properties6[2], n); }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
