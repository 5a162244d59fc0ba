/*
 * Draws a recording indicator: centered text with eight vertical bars on each side. start posts a
 * runnable that advances a frame counter and redraws every 80 ms while the running flag is set.
 * stop clears the flag, cancels the runnable and resets the frame, which returns the bars to their
 * minimum height. Detaching from the window calls stop, so no callback stays posted.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.quarinix.agrinews.App;

/**
 * 录音时的声波动画：中间是一行文字（录音时长或提示），两侧各一排竖线，
 * start() 后竖线高度按正弦波起伏滚动，stop() 后回到静止的短线
 */
public class LineWaveVoiceView extends View {

    private static final int LINE_COUNT = 8;
    private static final long FRAME_DELAY = 80;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    /**
     * Read by both the runnable and onDraw. The runnable re-posts itself only while this is true.
     */
    private boolean isRunning = false;
    private int frame = 0;

    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            if (isRunning) {
                frame++;
                invalidate();
                // Re-posting makes one start call produce an ongoing loop until stop removes it.
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public LineWaveVoiceView(Context context) {
        this(context, null);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setColor(Color.parseColor("#4CAF50"));
        linePaint.setStrokeWidth(App.dip2px(2));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(App.dip2px(14));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void start() {
        // The guard stops a second post of the runnable, which would run two loops and double the
        // frame rate.
        if (!isRunning) {
            isRunning = true;
            post(animator);
        }
    }

    public void stop() {
        isRunning = false;
        removeCallbacks(animator);
        frame = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The bars start at least 30 dp from the center, even for short or empty text.
        float textHalf = Math.max(textPaint.measureText(text) / 2f, App.dip2px(30));
        float gap = App.dip2px(6);
        // The largest half-height leaves one stroke width of margin at top and bottom. The
        // smallest is 2 dp.
        float maxHalf = getHeight() / 2f - linePaint.getStrokeWidth();
        float minHalf = App.dip2px(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            float half = minHalf;
            if (isRunning) {
                // Each bar's phase shifts by 0.6 radians per index, so neighbouring bars differ
                // and the wave moves as frame grows. Example: frame 0, bar 1 gives |sin 0.6|,
                // about 0.56 of the range added to minHalf.
                half += (float) (Math.abs(Math.sin((frame + i) * 0.6)) * (maxHalf - minHalf));
            }
            // Bar i sits (i + 1) × 6 dp beyond the text half-width, mirrored on both sides of the
            // center.
            float offset = textHalf + gap * (i + 1);
            canvas.drawLine(centerX - offset, centerY - half, centerX - offset, centerY + half, linePaint);
            canvas.drawLine(centerX + offset, centerY - half, centerX + offset, centerY + half, linePaint);
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Subtracting the mean of ascent and descent centers the glyphs on centerY, instead of
        // putting the baseline there.
        canvas.drawText(text, centerX, centerY - (metrics.ascent + metrics.descent) / 2f, textPaint);
    }
}
