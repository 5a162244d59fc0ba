// Stand-in for FlycoTabLayout's MsgView (com.flyco.tablayout.widget), written from the app's
// callers: the small white-on-red number shown on a tab of SlidingTabLayout.
package com.flyco.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class MsgView extends TextView {

    public MsgView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFFE53935);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        int padding = (int) (3 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }
}
