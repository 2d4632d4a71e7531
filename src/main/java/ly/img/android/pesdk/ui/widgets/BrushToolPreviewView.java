package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the brush as it paints on the stage: a dot of the brush's diameter in pixels and colour,
 * solid inside and fading out towards its rim the softer the brush is, with a thin outline that
 * keeps it visible on any background. The brush panel shows it while the size or hardness slider
 * moves.
 */
public class BrushToolPreviewView extends View {

    private static final float OUTLINE_WIDTH_DP = 1f;
    private static final int OUTLINE_COLOR = 0x80FFFFFF;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float size = 0f;
    private float hardness = 1f;
    private int color = Color.WHITE;

    public BrushToolPreviewView(Context context) {
        this(context, null);
    }

    public BrushToolPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushToolPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotPaint.setStyle(Paint.Style.FILL);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(OUTLINE_COLOR);
        outlinePaint.setStrokeWidth(OUTLINE_WIDTH_DP * getResources().getDisplayMetrics().density);
    }

    /**
     * @param size the brush diameter in pixels
     */
    public void setSize(float size) {
        this.size = Math.max(size, 0f);
    }

    /**
     * @param hardness from 0, a dot that fades out from its centre, to 1, a dot with a sharp rim
     */
    public void setHardness(float hardness) {
        this.hardness = Math.max(0f, Math.min(hardness, 1f));
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Draws the dot again with the values set.
     */
    public void updatePreview() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = size / 2f;
        if (radius <= 0f) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        if (hardness >= 1f) {
            dotPaint.setShader(null);
            dotPaint.setColor(color);
        } else {
            int transparent = color & 0x00FFFFFF;
            dotPaint.setShader(new RadialGradient(centerX, centerY, radius,
                    new int[]{color, color, transparent},
                    new float[]{0f, hardness, 1f},
                    Shader.TileMode.CLAMP));
        }
        canvas.drawCircle(centerX, centerY, radius, dotPaint);
        canvas.drawCircle(centerX, centerY, radius, outlinePaint);
    }
}
