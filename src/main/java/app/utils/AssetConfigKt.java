package app.utils;

import lh.l_2;

import ly.img.android.pesdk.backend.model.state.AssetConfig;

import reflection.c_2;

public final class AssetConfigKt {
    /**
     * Looks up an asset by type and id. It throws RuntimeException instead of returning null when
     * nothing matches.
     */
    public static final <T extends qj.a_2> T getAsset(AssetConfig config, c_2<T> classRef, String id) {
        l_2.f(config, "<this>");
        l_2.f(classRef, "classRef");
        l_2.f(id, "id");
        qj.a_2 asset = config.k0(jh.a_2.a(classRef), id);
        if (asset == null) {
            throw new RuntimeException("Does not found required Asset of type \"" + jh.a_2.a(classRef).getSimpleName() + "\" with id \"" + id + "\" ");
        } else {
            return (T) asset;
        }
    }
}
