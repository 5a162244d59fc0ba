/*
 * Static widget: each constructor inflates one fixed layout and adds it as a child, with no data
 * binding or listeners.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.quarinix.agrinews.R;

/**
 * 今日报价
 *
 */
public class TodayQuotation extends LinearLayout {
	protected Context context;
	
	public TodayQuotation(Context context) {
		super(context);
		this.context=context;
		init();
	}
	
	public TodayQuotation( Context context,  AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}

	public TodayQuotation( Context context,  AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context=context;
		init();
	}
	
	/**
	 * Each call appends another inflated copy, and each constructor calls it once.
	 */
	public void init(){
		View view=LayoutInflater.from(context).inflate(R.layout.today_quotation, null);
		addView(view);
	}
}
