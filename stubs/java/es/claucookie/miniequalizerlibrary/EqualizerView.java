// Stand-in for claucookie's mini EqualizerView: three bars that bounce while animating.
package es.claucookie.miniequalizerlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class EqualizerView extends View {
    private static final int BARS = 3;
    private static final long FRAME_MS = 120;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] heights = {0.4f, 0.7f, 0.5f};
    private final Random random = new Random();
    private boolean animating;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < BARS; i++) {
                // Bars jump to random heights every 120 ms frame instead of the library's smooth
                // scaling animation.
                heights[i] = 0.2f + 0.8f * random.nextFloat();
            }
            invalidate();
            if (animating && isShown()) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public EqualizerView(Context context) {
        this(context, null);
    }

    /**
     * The colour is fixed, and XML attributes such as the library's foregroundColor and
     * animDuration are ignored.
     */
    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF1E88E5);
    }

    public void animateBars() {
        animating = true;
        removeCallbacks(frame);
        post(frame);
    }

    public void stopBars() {
        animating = false;
        removeCallbacks(frame);
        heights[0] = 0.4f;
        heights[1] = 0.7f;
        heights[2] = 0.5f;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resume();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        resume();
    }

    private void resume() {
        if (animating && isShown()) {
            removeCallbacks(frame);
            post(frame);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = (float) getWidth() / BARS;
        float gap = slot / 4;
        for (int i = 0; i < BARS; i++) {
            float top = getHeight() * (1 - heights[i]);
            canvas.drawRect(i * slot + gap / 2, top, (i + 1) * slot - gap / 2, getHeight(), paint);
        }
    }
}
