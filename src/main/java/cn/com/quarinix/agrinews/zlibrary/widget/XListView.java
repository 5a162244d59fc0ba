package cn.com.quarinix.agrinews.zlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class XListView extends ListView {
	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Measure at full content height so the list can sit inside a scroll view
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec; AT_MOST lets the list
		// report the height of every row.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec( Integer.MAX_VALUE >> 2,
						MeasureSpec.AT_MOST));
	}
}
