/*
 * Holds the overlay choices and the blend modes offered for overlays, and carries both through a
 * Parcel. The no-argument constructor starts with no overlays and nine blend-mode entries. The
 * Parcel constructor reads both lists back in the same order that writeToParcel writes them.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import blend.BlendMode;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import overlay.OverlayDesign;
import datasource.DataSourceIdItemList;

import option.OverlayBlendItem;
import option.OverlayItem;

/**
 * Uses ConfigEvent as its event type, passed to the superclass by the no-argument constructor.
 */
public class UiConfigOverlay extends Settings<UiConfigOverlay.ConfigEvent> {

    /**
     * Empty in the no-argument constructor; filled through setOverlays or directly, since the
     * field is public.
     */
    public DataSourceIdItemList<OverlayItem> overlays;
    public DataSourceIdItemList<OverlayBlendItem> blendModes;

    public static final Parcelable.Creator<UiConfigOverlay> CREATOR = new Parcelable.Creator<UiConfigOverlay>() {

        @Override
        public UiConfigOverlay createFromParcel(Parcel in) {
            return new UiConfigOverlay(in);
        }

        @Override
        public UiConfigOverlay[] newArray(int size) {
            return new UiConfigOverlay[size];
        }
    };

    public enum ConfigEvent {
        CONFIG_DIRTY
    }

    public UiConfigOverlay() {
        super(UiConfigOverlay.ConfigEvent.class);
        overlays = new DataSourceIdItemList<>();
        blendModes = new DataSourceIdItemList<>();

        // Entries are added in a fixed order, NORMAL first and COLOR_BURN last, and that order is
        // the list order.
        blendModes.add(new OverlayBlendItem(OverlayDesign.OVERLAY_NORMAL, BlendMode.NORMAL));
        blendModes.add(new OverlayBlendItem(OverlayDesign.OVERLAY_MULTIPLY, BlendMode.MULTIPLY));
        blendModes.add(new OverlayBlendItem(OverlayDesign.OVERLAY_OVERLAY, BlendMode.OVERLAY));
        blendModes.add(new OverlayBlendItem(OverlayDesign.OVERLAY_SCREEN, BlendMode.SCREEN));
        blendModes.add(new OverlayBlendItem(OverlayDesign.OVERLAY_LIGHTEN, BlendMode.LIGHTEN));
        blendModes.add(new OverlayBlendItem(OverlayDesign.OVERLAY_SOFT_LIGHT, BlendMode.SOFT_LIGHT));
        blendModes.add(new OverlayBlendItem(OverlayDesign.OVERLAY_HARD_LIGHT, BlendMode.HARD_LIGHT));
        blendModes.add(new OverlayBlendItem(OverlayDesign.OVERLAY_DARKEN, BlendMode.DARKEN));
        blendModes.add(new OverlayBlendItem(OverlayDesign.OVERLAY_COLOR_BURN, BlendMode.COLOR_BURN));
    }

    public UiConfigOverlay(Parcel in) {
        super(in);
        // Reads overlays before blendModes, matching the order of the two writeList calls in
        // writeToParcel; swapping either side would read each list into the other field.
        overlays = DataSourceIdItemList.readFromParcel(in, OverlayItem.class.getClassLoader());
        blendModes = DataSourceIdItemList.readFromParcel(in, OverlayBlendItem.class.getClassLoader());
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    /**
     * @return the available blend modes
     */
    public DataSourceIdItemList<OverlayBlendItem> getBlendModes() {
        return blendModes;
    }

    /**
     * @return the available overlays
     */
    public DataSourceIdItemList<OverlayItem> getOverlays() {
        return overlays;
    }

    /**
     * Replaces the contents of the existing list with setAll instead of assigning a new one, so
     * the overlays field keeps referring to the same list object.
     */
    public void setOverlays(List<OverlayItem> overlays) {
        this.overlays.setAll(overlays);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass state is written first, matching the Parcel constructor, which calls
        // super(in) before reading the lists.
        super.writeToParcel(dest, flags);
        dest.writeList(overlays);
        dest.writeList(blendModes);
    }
}
