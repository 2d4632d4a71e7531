/*
 * Keeps a map from asset class to a typed asset list, backed by a settings property delegate and
 * filled by default with crop aspects. addAssetsTo adds or replaces assets, picking the list from
 * each asset's own type and creating missing lists. Lookups go by class and identifier: getAsset
 * returns null when nothing matches and getAssetOrThrow throws. The config never reports itself
 * dirty.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

import org.jetbrains.annotations.NotNull;

import asset.Asset;
import asset.CropAspectAsset;

import kotlin.reflect.KProperty;

import config.TypeKey;

public class AssetConfig extends ImglySettings {
    public final ImglySettings.SettingItem assetMaps;
    /**
     * Metadata for the assetMaps property; getAssetMaps2 passes this single entry to the delegate
     * to read the map.
     */
    public static final KProperty[] PROPERTIES = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(AssetConfig.class, "assetMaps", "getAssetMaps()Ljava/util/HashMap;", 0))};
    public static final Parcelable.Creator<AssetConfig> CREATOR = new Parcelable.Creator<AssetConfig>() {
        public AssetConfig createFromParcel(Parcel source) {
            return new AssetConfig(source);
        }

        public AssetConfig[] newArray(int size) {
            return new AssetConfig[size];
        }
    };
    public static final Companion Companion = new Companion(null);

    public AssetConfig() {
        // Mask 1 makes the three-argument constructor pass a null parcel, so a new config gets the
        // same default crop list as a parcel-built one.
        this(null, 1, null);
    }

    public AssetConfig(Parcel pc) {
        super(pc);
        Map map = new HashMap();
        // The default crop list has free crop first, then seven fixed ratios such as 16:9 and
        // 9:16 and a free crop with a round mask, stored under the CropAspectAsset class.
        TypeKey cropAssets = new TypeKey(CropAspectAsset.class);
        CropAspectAsset freeCrop = CropAspectAsset.FREE_CROP;
        Intrinsics.checkNotNullExpressionValue(freeCrop, "FREE_CROP");
        cropAssets.add(freeCrop);
        cropAssets.add(new CropAspectAsset("imgly_crop_1_1", 1, 1, false));
        cropAssets.add(new CropAspectAsset("imgly_crop_16_9", 16, 9, false));
        cropAssets.add(new CropAspectAsset("imgly_crop_9_16", 9, 16, false));
        cropAssets.add(new CropAspectAsset("imgly_crop_4_3", 4, 3, false));
        cropAssets.add(new CropAspectAsset("imgly_crop_3_4", 3, 4, false));
        cropAssets.add(new CropAspectAsset("imgly_crop_3_2", 3, 2, false));
        cropAssets.add(new CropAspectAsset("imgly_crop_2_3", 2, 3, false));
        // A free crop: a turn keeps the mask entry, and the plain 1:1 stays the only square aspect.
        cropAssets.add(new CropAspectAsset("imgly_crop_mask", true));
        map.put(CropAspectAsset.class, cropAssets);
        // The filled map goes to the delegate behind assetMaps with RevertStrategy.NONE, and every
        // read goes through getAssetMaps2.
        assetMaps = new ImglySettings.PropertyDelegate<>(map, HashMap.class, RevertStrategy.NONE, true, new String[0], null, null, null, null, null);
    }

    public AssetConfig(Parcel pc, int mask, DefaultConstructorMarker marker) {
        // Bit 1 of mask replaces pc with null: mask 1 gives null and mask 0 keeps pc.
        this((mask & 1) != 0 ? null : pc);
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    public void addAssetsTo(boolean overwriteData, Asset... configs) {
        Intrinsics.checkNotNullParameter(configs, "configs");
        TypeKey list = null;
        for (Asset config : configs) {
            Class assetType = config.getAssetType();
            // The list is looked up again only when the type changes, so assets typed X, X, Y cost
            // two lookups; an unseen type gets a new empty list.
            if (list == null || assetType != list.getType()) {
                list = getAssetListForClass(assetType);
            }
            // With overwriteData true, replace is used, otherwise add; how a repeated identifier
            // is handled is left to TypeKey.
            if (overwriteData) {
                TypeKey list2 = list;
                if (list2 != null) {
                    list2.replace(config);
                }
            } else {
                TypeKey list3 = list;
                if (list3 != null) {
                    list3.add(config);
                }
            }
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void putAssets(Asset... configs) {
        Intrinsics.checkNotNullParameter(configs, "configs");
        // Passes a copy of the array with overwriteData false, so assets are added rather than
        // replaced.
        addAssetsTo(false, (Asset[]) Arrays.copyOf(configs, configs.length));
    }


    public <T extends Asset> T getAsset(@NotNull Class<T> classType, String identifier) {
        Intrinsics.checkNotNullParameter(classType, "type");
        // Reads without creating anything, so an unknown class yields null rather than an empty
        // list.
        TypeKey list = (TypeKey) getAssetMaps2().get(classType);
        return list == null ? null : (T) list.get(identifier);
    }

    public <T extends Asset> TypeKey<T> getOrCreateAssetList(Class<T> classType) {
        Intrinsics.checkNotNullParameter(classType, "type");
        HashMap assetMaps2 = getAssetMaps2();
        Object value = assetMaps2.get(classType);
        // Unlike getAsset, a missing class gets a new empty list that is stored in the map, so
        // later lookups see it.
        if (value == null) {
            TypeKey list = new TypeKey(classType);
            assetMaps2.put(classType, list);
            value = list;
        }
        return (TypeKey) value;
    }

    public final HashMap<Class<? extends Asset>, TypeKey<? super Asset>> getAssetMaps2() {
        return (HashMap) assetMaps.getDelegateValue(this, PROPERTIES[0]);
    }

    /**
     * Same create-on-miss lookup as getOrCreateAssetList, with wildcard types; addAssetsTo uses
     * it.
     */
    public final TypeKey<? super Asset> getAssetListForClass(Class<? extends Asset> configClass) {
        HashMap assetMaps2 = getAssetMaps2();
        Object value = assetMaps2.get(configClass);
        if (value == null) {
            TypeKey list = new TypeKey(configClass);
            assetMaps2.put(configClass, list);
            value = list;
        }
        return (TypeKey) value;
    }

    public <T extends Asset> T getAssetOrThrow(Class<T> classType, String identifier) {
        Intrinsics.checkNotNullParameter(classType, "type");
        Intrinsics.checkNotNullParameter(identifier, "id");
        Asset asset = getAsset(classType, identifier);
        if (asset == null) {
            // For example, an unknown ID "x" for CropAspectAsset gives: No asset found with ID "x"
            // and type "class asset.CropAspectAsset".
            throw new RuntimeException("No asset found with ID \"" + identifier + "\" and type \"" + classType + '\"');
        }
        return (T) asset;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * The marker form only delegates to the no-argument constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
