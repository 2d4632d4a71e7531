package ly.img.android.opengl.canvas;

import android.graphics.RectF;
import android.opengl.GLES20;

/**
 * Limits drawing to a world rect with the GL scissor test. {@link #enable()} saves the scissor
 * state it replaces and {@link #disable()} puts it back, so the clip is cleared again afterwards.
 * The box is computed against the current viewport, for a frame buffer texture target whose row
 * 0 holds the top of the context rect.
 */
public class GlClearScissor {

    private final RectF clip = new RectF();
    private final RectF context = new RectF();
    private final int[] savedBox = new int[4];
    private boolean savedEnabled;
    private boolean active;

    public GlClearScissor() {
    }

    /**
     * Sets the clip rect and the context rect that the target shows, both in world coordinates.
     */
    public GlClearScissor setClip(RectF clip, RectF context) {
        this.clip.set(clip);
        this.context.set(context);
        return this;
    }

    /**
     * Starts clipping to the clip rect.
     */
    public void enable() {
        if (!active) {
            savedEnabled = GLES20.glIsEnabled(GLES20.GL_SCISSOR_TEST);
            GLES20.glGetIntegerv(GLES20.GL_SCISSOR_BOX, savedBox, 0);
            active = true;
        }
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        int[] box = scissorBox(clip, context, viewport);
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glScissor(box[0], box[1], box[2], box[3]);
    }

    /**
     * Stops clipping and restores the scissor state from before {@link #enable()}. Does nothing
     * when not enabled.
     */
    public void disable() {
        if (!active) {
            return;
        }
        active = false;
        GLES20.glScissor(savedBox[0], savedBox[1], savedBox[2], savedBox[3]);
        if (savedEnabled) {
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        } else {
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        }
    }

    /**
     * The scissor box (x, y, width, height in pixels) that covers the clip rect, rounded outward,
     * within a viewport (x, y, width, height) that shows the context rect.
     */
    static int[] scissorBox(RectF clip, RectF context, int[] viewport) {
        float scaleX = context.width() == 0f ? 0f : viewport[2] / context.width();
        float scaleY = context.height() == 0f ? 0f : viewport[3] / context.height();
        int left = (int) Math.floor((clip.left - context.left) * scaleX);
        int top = (int) Math.floor((clip.top - context.top) * scaleY);
        int right = (int) Math.ceil((clip.right - context.left) * scaleX);
        int bottom = (int) Math.ceil((clip.bottom - context.top) * scaleY);
        left = Math.max(left, 0);
        top = Math.max(top, 0);
        right = Math.min(right, viewport[2]);
        bottom = Math.min(bottom, viewport[3]);
        return new int[]{
                viewport[0] + left,
                viewport[1] + top,
                Math.max(right - left, 0),
                Math.max(bottom - top, 0)
        };
    }
}
