/*
 * A small TextView that shows one of three icon strings with a color, chosen by an integer sex
 * code. setSex picks the string and color, and init calls it so the view shows the default code 1
 * as soon as it is built.
 */
package cn.com.quarinix.agrinews.zlibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;

public class Sex extends TextView {

    /**
     * Code 1 and code 0 each pick their own string and color; any other value falls back to the
     * genderless string.
     */
    private int sex = 1;

    public Sex(Context context) {
        super(context);
        init();
    }

    public Sex(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Sex(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        int pad = App.dip2px(2);
        setPadding(pad, pad, pad, pad);

        setTypeface(App.getTypeface());
        // White at alpha 0x64 (100 of 255), so the background is partly see-through.
        setBackgroundColor(Color.argb(0x64, 0xFF, 0xFF, 0xFF));
        setTextSize(10);

        setSex(sex);
    }

    public int getSex() {
        return sex;
    }

    /**
     * Stores the raw code even when it matches neither 0 nor 1, so getSex returns exactly what was
     * passed in.
     */
    public void setSex(int sex) {
        this.sex = sex;
        if (sex == 1) {
            setText(getResources().getString(R.string.fa_mars));
            setTextColor(getResources().getColor(R.color.g_main));
        } else if (sex == 0) {
            setText(getResources().getString(R.string.fa_venus));
            setTextColor(getResources().getColor(R.color.g_red2));
        } else {
            setText(getResources().getString(R.string.fa_genderless));
            setTextColor(getResources().getColor(R.color.g_main));
        }
    }
}
