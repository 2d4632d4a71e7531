package location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import core.AppContextProvider;
import session.CameraSession;

/**
 * The camera session that follows the GPS position while the camera screen is started, so the
 * camera can tag its photos with the last known position. Without the location permission it
 * knows no position.
 */
public class GpsLocationProvider implements CameraSession, LocationListener {

    private Location location;

    @Override
    public void start() {
        LocationManager manager = (LocationManager) AppContextProvider.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            location = null;
        }
    }

    @Override
    public void stop() {
        LocationManager manager = (LocationManager) AppContextProvider.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(this);
    }

    /**
     * @return the last known position, or null
     */
    public Location getLocation() {
        return location;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }
}
