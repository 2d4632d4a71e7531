/*
 * Looks up an asset by class and id in an AssetConfig and never returns null. A missing asset
 * raises a RuntimeException naming the requested type's simple name and the id.
 */
package app.utils;

import asset.Asset;
import kotlin.jvm.internal.Intrinsics;

import ly.img.android.pesdk.backend.model.state.AssetConfig;

import kotlin.reflect.KClass;

public final class AssetConfigKt {
    public static final <T extends Asset> T getAsset(AssetConfig config, KClass<T> classRef, String id) {
        Intrinsics.checkNotNullParameter(config, "<this>");
        Intrinsics.checkNotNullParameter(classRef, "classRef");
        Intrinsics.checkNotNullParameter(id, "id");
        Asset asset = config.getAsset(kotlin.jvm.JvmClassMappingKt.getJavaClass(classRef), id);
        if (asset == null) {
            throw new RuntimeException("Does not found required Asset of type \"" + kotlin.jvm.JvmClassMappingKt.getJavaClass(classRef).getSimpleName() + "\" with id \"" + id + "\" ");
        } else {
            // This unchecked cast relies on the config returning an instance of the requested
            // class.
            return (T) asset;
        }
    }
}
