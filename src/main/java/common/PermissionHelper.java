package common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

import permission.Requester;

/**
 * Runtime permission requests with a callback per request. Permissions that are all held already
 * are reported as granted at once; otherwise the system dialog is shown and the host forwards its
 * result to {@link #onRequestPermissionsResult(int, String[], int[])}.
 */
public final class PermissionHelper {

    /**
     * The permissions to read and write the shared media storage on this Android version.
     */
    public static final String[] STORAGE_PERMISSIONS = Build.VERSION.SDK_INT >= 33
            ? new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"}
            : new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Request codes handed out by this helper: FIRST_REQUEST_CODE up to FIRST_REQUEST_CODE +
     * REQUEST_CODE_COUNT - 1, then from the start again. They stay within the lower 16 bits that
     * androidx activities allow.
     */
    private static final int FIRST_REQUEST_CODE = 0x5E00;
    private static final int REQUEST_CODE_COUNT = 0x100;

    private static final Map<Integer, Callback> pending = new HashMap<>();
    private static int nextOffset = 0;

    private PermissionHelper() {
    }

    /**
     * @return true if every one of the permissions is granted to the context
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calls {@link Callback#onGranted()} at once if all permissions are held; otherwise asks for
     * them and calls the callback when the result is forwarded.
     */
    public static void requestPermissions(Requester requester, String[] permissions, Callback callback) {
        if (hasPermissions(requester.getContext(), permissions)) {
            callback.onGranted();
            return;
        }
        int requestCode;
        synchronized (pending) {
            requestCode = FIRST_REQUEST_CODE + nextOffset;
            nextOffset = (nextOffset + 1) % REQUEST_CODE_COUNT;
            pending.put(requestCode, callback);
        }
        requester.requestPermissions(permissions, requestCode);
    }

    /**
     * Hands a permission result to the callback of its request: granted only if the dialog
     * returned a result for every permission and all of them are granted. Results of requests
     * made elsewhere are ignored.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Callback callback;
        synchronized (pending) {
            callback = pending.remove(requestCode);
        }
        if (callback == null) {
            return;
        }
        if (allGranted(permissions, grantResults)) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    private static boolean allGranted(String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null || grantResults.length == 0
                || grantResults.length != permissions.length) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Told whether a request ended with all permissions granted.
     */
    public interface Callback {
        void onGranted();

        void onDenied();
    }
}
