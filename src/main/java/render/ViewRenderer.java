package render;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.TextureView;

/**
 * Puts what the GL thread draws on a {@link TextureView}: a window surface on the view's surface
 * texture, made current for each frame and swapped after it. All calls but {@link #setView} run
 * on the GL thread.
 */
public class ViewRenderer {

    private volatile TextureView view;
    private SurfaceTexture surfaceTexture = null;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;

    public void setView(TextureView view) {
        this.view = view;
    }

    /**
     * Makes the view's surface current; false while the view has no surface to draw on.
     */
    public boolean isReady() {
        TextureView currentView = view;
        SurfaceTexture texture = currentView != null && currentView.isAvailable() ? currentView.getSurfaceTexture() : null;
        if (texture == null) {
            return false;
        }
        if (texture != surfaceTexture) {
            release();
            if (!createSurface(texture)) {
                return false;
            }
        }
        if (!EGL14.eglMakeCurrent(display, surface, surface, EGL14.eglGetCurrentContext())) {
            return false;
        }
        GLES20.glViewport(0, 0, currentView.getWidth(), currentView.getHeight());
        return true;
    }

    private boolean createSurface(SurfaceTexture texture) {
        display = EGL14.eglGetCurrentDisplay();
        EGLContext context = EGL14.eglGetCurrentContext();
        if (display == null || display.equals(EGL14.EGL_NO_DISPLAY) || context == null || context.equals(EGL14.EGL_NO_CONTEXT)) {
            return false;
        }
        int[] configId = new int[1];
        EGL14.eglQueryContext(display, context, EGL14.EGL_CONFIG_ID, configId, 0);
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        int[] attributes = {EGL14.EGL_CONFIG_ID, configId[0], EGL14.EGL_NONE};
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            return false;
        }
        EGLSurface windowSurface = EGL14.eglCreateWindowSurface(display, configs[0], texture, new int[]{EGL14.EGL_NONE}, 0);
        if (windowSurface == null || windowSurface.equals(EGL14.EGL_NO_SURFACE)) {
            return false;
        }
        surface = windowSurface;
        surfaceTexture = texture;
        return true;
    }

    /**
     * Ends the frame's drawing.
     */
    public void draw() {
        GLES20.glFlush();
    }

    public void swapBuffers() {
        EGL14.eglSwapBuffers(display, surface);
    }

    /**
     * Lets go of the window surface; the next frame makes a new one.
     */
    public void release() {
        if (!surface.equals(EGL14.EGL_NO_SURFACE)) {
            EGL14.eglDestroySurface(display, surface);
        }
        surface = EGL14.EGL_NO_SURFACE;
        surfaceTexture = null;
    }
}
