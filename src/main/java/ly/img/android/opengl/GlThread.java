package ly.img.android.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A thread that owns an EGL14 context and runs the tasks posted to it, one after another, with
 * that context current. The context draws into a 1x1 pbuffer surface, so tasks render into frame
 * buffers. All contexts made by these threads share their textures, buffers and programs with the
 * oldest one still alive, so a texture filled on one GL thread can be drawn on another.
 */
public class GlThread extends Thread {

    private static final String TAG = "GlThread";

    /** EGL_RECORDABLE_ANDROID, so surfaces of a video encoder can use the same config. */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    /** EGL_OPENGL_ES3_BIT_KHR. */
    private static final int EGL_OPENGL_ES3_BIT = 0x40;

    private static final Object SHARE_LOCK = new Object();
    private static GlThread sharedThread;
    /** The contexts alive, oldest first; new contexts share with the oldest. */
    private static final List<EGLContext> LIVE_CONTEXTS = new ArrayList<>();

    private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();

    private EGLDisplay eglDisplay;
    private EGLContext eglContext;
    private EGLSurface eglSurface;

    public GlThread() {
        super("GlThread");
        setDaemon(true);
    }

    /**
     * Queues the task; it runs on this thread, with its GL context current, after the tasks
     * queued before it.
     */
    public void post(Runnable task) {
        if (task == null) {
            throw new IllegalArgumentException("task must not be null");
        }
        tasks.add(task);
    }

    /**
     * Queues the tasks on the shared GL thread, which is started on first use and keeps running.
     */
    public static void post(Runnable... tasks) {
        GlThread thread = shared();
        for (Runnable task : tasks) {
            thread.post(task);
        }
    }

    /**
     * @return the shared GL thread, started on first use and again after {@link #releaseShared()}.
     */
    public static GlThread shared() {
        synchronized (SHARE_LOCK) {
            if (sharedThread == null || !sharedThread.isAlive()) {
                sharedThread = new GlThread();
                sharedThread.start();
            }
            return sharedThread;
        }
    }

    /**
     * Ends the shared GL thread once the tasks queued so far have run.
     */
    public static void releaseShared() {
        synchronized (SHARE_LOCK) {
            if (sharedThread != null) {
                GlThread thread = sharedThread;
                thread.post(thread::interrupt);
                sharedThread = null;
            }
        }
    }

    @Override
    public void run() {
        boolean hasContext = createContext();
        if (!hasContext) {
            Log.w(TAG, "No EGL context available, tasks run without GL");
        }
        try {
            while (!isInterrupted()) {
                Runnable task;
                try {
                    task = tasks.take();
                } catch (InterruptedException e) {
                    break;
                }
                try {
                    task.run();
                } catch (RuntimeException e) {
                    Log.e(TAG, "GL task failed", e);
                }
            }
        } finally {
            releaseContext();
        }
    }

    private boolean createContext() {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == null || display.equals(EGL14.EGL_NO_DISPLAY)) {
            return false;
        }
        int[] version = new int[2];
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            return false;
        }
        eglDisplay = display;

        EGLConfig config;
        EGLContext context = null;
        synchronized (SHARE_LOCK) {
            EGLContext share = LIVE_CONTEXTS.isEmpty() ? EGL14.EGL_NO_CONTEXT : LIVE_CONTEXTS.get(0);

            config = chooseConfig(display, EGL_OPENGL_ES3_BIT);
            if (config != null) {
                context = createContext(display, config, share, 3);
            }
            if (context == null) {
                config = chooseConfig(display, EGL14.EGL_OPENGL_ES2_BIT);
                if (config != null) {
                    context = createContext(display, config, share, 2);
                }
            }
            if (context != null) {
                LIVE_CONTEXTS.add(context);
            }
        }
        if (context == null) {
            return false;
        }
        eglContext = context;

        int[] surfaceAttributes = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, config, surfaceAttributes, 0);
        if (surface == null || surface.equals(EGL14.EGL_NO_SURFACE)) {
            surface = EGL14.EGL_NO_SURFACE;
        }
        eglSurface = surface;
        return EGL14.eglMakeCurrent(display, surface, surface, context);
    }

    private static EGLConfig chooseConfig(EGLDisplay display, int renderableType) {
        int[] recordable = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, renderableType,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT | EGL14.EGL_WINDOW_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig config = firstConfig(display, recordable);
        if (config == null) {
            int[] plain = {
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, renderableType,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                    EGL14.EGL_NONE
            };
            config = firstConfig(display, plain);
        }
        return config;
    }

    private static EGLConfig firstConfig(EGLDisplay display, int[] attributes) {
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] <= 0) {
            return null;
        }
        return configs[0];
    }

    private static EGLContext createContext(EGLDisplay display, EGLConfig config, EGLContext share, int clientVersion) {
        int[] attributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, clientVersion, EGL14.EGL_NONE};
        EGLContext context = EGL14.eglCreateContext(display, config, share, attributes, 0);
        if (context == null || context.equals(EGL14.EGL_NO_CONTEXT)) {
            return null;
        }
        return context;
    }

    private void releaseContext() {
        EGLDisplay display = eglDisplay;
        if (display == null) {
            return;
        }
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        if (eglSurface != null && !eglSurface.equals(EGL14.EGL_NO_SURFACE)) {
            EGL14.eglDestroySurface(display, eglSurface);
        }
        EGLContext context = eglContext;
        if (context != null) {
            synchronized (SHARE_LOCK) {
                LIVE_CONTEXTS.remove(context);
            }
            EGL14.eglDestroyContext(display, context);
        }
        EGL14.eglReleaseThread();
        eglSurface = null;
        eglContext = null;
        eglDisplay = null;
    }
}
