package ly.img.android.pesdk.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import ly.img.android.pesdk.backend.model.constant.ExportFormat;

/**
 * Creates the gallery entries that exports and camera captures are written into. Images go to
 * MediaStore.Images, videos to MediaStore.Video. From Android 10 on the folder is given as the
 * entry's relative path; before that the file path under the public Pictures or Movies directory
 * is set, which needs the storage write permission.
 */
public final class GalleryUtils {

    private static final String UNKNOWN_PATH = "";

    /** Entries made by saveToGallery that are not published yet, with their file path before Android 10. */
    private static final Map<Uri, String> pendingEntries = new ConcurrentHashMap<>();

    private static volatile Context appContext;

    private GalleryUtils() {
    }

    /**
     * Creates a gallery entry for an export that is still to be written. From Android 10 on the
     * entry stays hidden from other apps until {@link #publishUri(Uri)} is called after writing.
     *
     * @param context any context of the app
     * @param format the resolved export format (not AUTO); it selects the collection, MIME type and
     *               file extension
     * @param folder the gallery folder, for example "MyApp" or "DCIM/MyApp"; empty for the default
     *               Pictures or Movies folder
     * @param name the file name without extension
     * @param callback receives the new entry's Uri, or null if it could not be created
     */
    public static void saveToGallery(Context context, ExportFormat format, String folder, String name, Function1<? super Uri, Unit> callback) {
        Uri uri = insert(context, format, folder, name, true);
        callback.invoke(uri);
    }

    /**
     * Creates a gallery entry that is visible at once, for a camera capture to be written into.
     *
     * @param context any context of the app
     * @param format the resolved export format (not AUTO)
     * @param folder the gallery folder; empty for the default Pictures or Movies folder
     * @param name the file name without extension
     * @param callback receives the new entry's Uri, or null if it could not be created
     */
    public static void createOutputUri(Context context, ExportFormat format, String folder, String name, Function1<? super Uri, Unit> callback) {
        Uri uri = insert(context, format, folder, name, false);
        callback.invoke(uri);
    }

    /**
     * Ends the pending state of an entry made by {@link #saveToGallery} once its content is
     * written, so it shows up in the gallery: from Android 10 on the IS_PENDING flag is cleared,
     * before that the written file is handed to the media scanner. Other Uris are left alone.
     *
     * @param uri the entry's Uri
     */
    public static void publishUri(Uri uri) {
        String path = pendingEntries.remove(uri);
        Context context = appContext;
        if (path == null || context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            try {
                context.getContentResolver().update(uri, values, null, null);
            } catch (SecurityException | IllegalArgumentException | IllegalStateException e) {
                e.printStackTrace();
            }
        } else if (!path.isEmpty()) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
    }

    private static Uri insert(Context context, ExportFormat format, String folder, String name, boolean pending) {
        String mimeType = format.getMimeType();
        String extension = format.getFileExtension();
        if (mimeType == null || extension == null) {
            throw new IllegalArgumentException("The export format must be resolved, got " + format);
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        boolean isVideo = mimeType.startsWith("video/");

        String[] parts = splitFolder(folder == null ? "" : folder, isVideo);
        String primaryDirectory = parts[0];
        String subFolder = parts[1];
        String displayName = displayName(name, extension);

        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DATE_ADDED, now / 1000L);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, now / 1000L);
        values.put(isVideo ? MediaStore.Video.VideoColumns.DATE_TAKEN : MediaStore.Images.ImageColumns.DATE_TAKEN, now);

        Uri collection;
        String path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection = isVideo
                    ? MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    : MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            String relativePath = subFolder.isEmpty() ? primaryDirectory : primaryDirectory + "/" + subFolder;
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath + "/");
            if (pending) {
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            }
            path = UNKNOWN_PATH;
        } else {
            collection = isVideo
                    ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            File file = legacyFile(primaryDirectory, subFolder, name, extension);
            if (file == null) {
                return null;
            }
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.TITLE, stripExtension(file.getName(), extension));
            putLegacyPath(values, file.getAbsolutePath());
            path = file.getAbsolutePath();
        }

        ContentResolver resolver = context.getContentResolver();
        Uri uri;
        try {
            uri = resolver.insert(collection, values);
        } catch (SecurityException | IllegalArgumentException | IllegalStateException | UnsupportedOperationException e) {
            e.printStackTrace();
            return null;
        }
        if (uri != null && pending) {
            pendingEntries.put(uri, path);
        }
        return uri;
    }

    @SuppressWarnings("deprecation")
    private static void putLegacyPath(ContentValues values, String path) {
        values.put(MediaStore.MediaColumns.DATA, path);
    }

    /**
     * Splits a folder into a top-level media directory the collection accepts and the rest. A
     * folder that does not start with one is placed in Pictures (images) or Movies (videos).
     */
    private static String[] splitFolder(String folder, boolean isVideo) {
        String trimmed = folder.replace('\\', '/').replaceAll("/{2,}", "/");
        while (trimmed.startsWith("/")) {
            trimmed = trimmed.substring(1);
        }
        while (trimmed.endsWith("/")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        int slash = trimmed.indexOf('/');
        String first = slash < 0 ? trimmed : trimmed.substring(0, slash);
        String[] allowed = isVideo
                ? new String[]{Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES}
                : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM};
        for (String directory : allowed) {
            if (directory.equals(first)) {
                return new String[]{directory, slash < 0 ? "" : trimmed.substring(slash + 1)};
            }
        }
        return new String[]{allowed[0], trimmed};
    }

    private static String displayName(String name, String extension) {
        String base = name == null || name.isEmpty() ? String.valueOf(System.currentTimeMillis()) : name.replace('/', '_');
        return base.toLowerCase(Locale.US).endsWith(extension) ? base : base + extension;
    }

    private static String stripExtension(String fileName, String extension) {
        return fileName.toLowerCase(Locale.US).endsWith(extension)
                ? fileName.substring(0, fileName.length() - extension.length())
                : fileName;
    }

    /**
     * The file for an entry before Android 10: the folder is created if needed, and a name that is
     * taken gets a "_1", "_2", ... suffix. Null if the folder cannot be created.
     */
    @SuppressWarnings("deprecation")
    private static File legacyFile(String primaryDirectory, String subFolder, String name, String extension) {
        File directory = Environment.getExternalStoragePublicDirectory(primaryDirectory);
        if (!subFolder.isEmpty()) {
            directory = new File(directory, subFolder);
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            return null;
        }
        String base = stripExtension(displayName(name, extension), extension);
        File file = new File(directory, base + extension);
        for (int i = 1; file.exists(); i++) {
            file = new File(directory, base + "_" + i + extension);
        }
        return file;
    }
}
