package permission;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

/**
 * Something that can show the system permission dialog; its result comes back through
 * {@code onRequestPermissionsResult} of the host, which hands it to
 * {@link common.PermissionHelper#onRequestPermissionsResult(int, String[], int[])}.
 */
public interface Requester {

    /**
     * @return the context whose current grants are checked
     */
    Context getContext();

    /**
     * Shows the system dialog for the permissions; the result is reported with the request code.
     */
    void requestPermissions(String[] permissions, int requestCode);

    /**
     * Requests through an activity.
     */
    final class ForActivity implements Requester {
        private final Activity activity;

        public ForActivity(Activity activity) {
            if (activity == null) {
                throw new IllegalArgumentException("activity must not be null");
            }
            this.activity = activity;
        }

        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public void requestPermissions(String[] permissions, int requestCode) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
}
