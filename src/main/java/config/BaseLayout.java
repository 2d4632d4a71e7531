package config;

import android.os.Parcel;

import asset.Asset;

/**
 * Base of the layout assets: a design that arranges a text, identified by its id. The asset
 * config keeps every layout under the class its {@link #getLayoutClass()} names.
 */
public abstract class BaseLayout extends Asset {

    protected BaseLayout(String identifier) {
        super(identifier);
    }

    protected BaseLayout(Parcel parcel) {
        super(parcel);
    }

    /**
     * @return the kind of layout, under which the asset config lists it
     */
    public abstract Class<? extends BaseLayout> getLayoutClass();

    @Override
    public final Class<? extends Asset> getAssetType() {
        return getLayoutClass();
    }
}
