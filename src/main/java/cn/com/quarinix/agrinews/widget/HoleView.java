/*
 * Paints white over its own bounds and then erases a rounded rectangle of the same bounds. Only
 * the four corners outside a 5 dp radius stay white, and whatever lies beneath shows through the
 * middle.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;

public class HoleView extends View {

    private Paint whitePaint, clearPaint;

    public HoleView(Context context) {
        super(context);
        init();
    }

    public HoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HoleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A hardware layer gives the view its own offscreen buffer, so the CLEAR mode used below
        // erases only this view's white fill.
        setLayerType(LAYER_TYPE_HARDWARE, null);

        whitePaint = getPaint(R.color.g_white);

        clearPaint = getPaint();
        clearPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        clearPaint.setXfermode(porterDuffXfermode);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        canvas.drawRoundRect(new RectF(0, 0, width, height), 0, 0, whitePaint);
        canvas.drawRoundRect(new RectF(0, 0, width, height), App.dip2px(5), App.dip2px(5), clearPaint);
    }

    private Paint getPaint() {
        // The value -1 fails the resId > 0 test, so the paint keeps its default colour; clearPaint
        // needs no colour because CLEAR mode ignores it.
        return getPaint(-1);
    }

    private Paint getPaint(int resId) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        if (resId > 0){
            paint.setColor(getResources().getColor(resId));
        }
        return paint;
    }

}
