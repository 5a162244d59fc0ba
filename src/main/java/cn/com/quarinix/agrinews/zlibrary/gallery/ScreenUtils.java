/*
 * Returns the display width and height in pixels as a Point, read from the display metrics of the
 * context's resources.
 */
package cn.com.quarinix.agrinews.zlibrary.gallery;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtils {

    /**
     * 屏幕宽高(px)，x 为宽，y 为高
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
