package core;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Process-wide access to the application {@link Context} and its {@link Resources}, for code that
 * has no context of its own (models, layers, render operations, toasts from worker code).
 * <p>
 * The editor activities hand their application context over when they are created. Before that,
 * or in a process where no editor activity has started yet, the running {@link Application} is
 * looked up from the Android runtime.
 */
public final class AppContextProvider {

    private static volatile Context appContext;

    private AppContextProvider() {
    }

    /**
     * Sets the context that {@link #getAppContext()} returns: the application context of the given
     * one (the given context itself if it has none).
     */
    public static void setAppContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        Context application = context.getApplicationContext();
        appContext = application != null ? application : context;
    }

    /**
     * @return the application context
     * @throws IllegalStateException if none was set and the process has no running Application
     */
    public static Context getAppContext() {
        Context context = appContext;
        if (context == null) {
            synchronized (AppContextProvider.class) {
                context = appContext;
                if (context == null) {
                    context = currentApplication();
                    if (context == null) {
                        throw new IllegalStateException("No application context: no editor activity has started in this process");
                    }
                    appContext = context;
                }
            }
        }
        return context;
    }

    /**
     * @return the resources of the application context
     */
    public static Resources getAppResources() {
        return getAppContext().getResources();
    }

    /**
     * Draws the placeholder art of a layer texture that has no image of its own: the rect, moved by
     * x and y, filled with one solid colour.
     *
     * @return the bitmap drawn into
     */
    public static Bitmap drawIntoBitmap(Bitmap bitmap, RectF rect, float x, float y) {
        Paint paint = new Paint();
        paint.setColor(0xFF2E86DE);
        new Canvas(bitmap).drawRect(rect.left + x, rect.top + y, rect.right + x, rect.bottom + y, paint);
        return bitmap;
    }

    private static Application currentApplication() {
        try {
            Object application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null);
            return application instanceof Application ? (Application) application : null;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }
}
