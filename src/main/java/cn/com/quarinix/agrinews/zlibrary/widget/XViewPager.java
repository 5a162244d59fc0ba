/*
 * A ViewPager that adds only constructors and a private helper that gives it RelativeLayout
 * parameters with full parent width and a given height.
 */
package cn.com.quarinix.agrinews.zlibrary.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class XViewPager extends ViewPager {

	/**
	 * 翻页控件
	 * 
	 * @param context
	 */
	public XViewPager(Context context) {
		super(context);
	}

	/**
	 * 翻页控件
	 * 
	 * @param context
	 * @param attrs
	 */
	public XViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置控件样式
	 * 
	 * @param iHeight
	 *            必选，设置图片的高度，宽度填满父控件
	 */
	private void setLayoutParams(int iHeight) {
		RelativeLayout.LayoutParams oParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, iHeight);

		// The argument is a LayoutParams object, so this calls the inherited View.setLayoutParams
		// rather than recursing into the int overload.
		this.setLayoutParams(oParam);
	}

}
