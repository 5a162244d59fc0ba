/*
 * Clips the canvas to the circle inscribed in the view before ImageView draws, so any drawable
 * shows as a disc.
 */
package cn.com.quarinix.agrinews.zlibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：按控件内切圆裁剪后再绘制图片
 */
public class CircleTextImageView extends ImageView {

    /**
     * One path is reused and reset on every draw, so it follows size changes without allocating.
     */
    private final Path clipPath = new Path();

    public CircleTextImageView(Context context) {
        super(context);
    }

    public CircleTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleTextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 200 by 120 view gets a radius of 60 centred at (100, 60).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // save and restore bracket the clip so that it does not affect later drawing on the same
        // canvas.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
