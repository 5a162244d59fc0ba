/*
 * Compound widget that inflates one layout into itself and switches it between two looks: a grey
 * placeholder state set by selectNone, and a red state showing a subject's name set by init. Every
 * constructor runs initViews, which caches the three child views that both methods restyle.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.SubjectBO;

/**
 * 主题选择
 *
 */
public class ThemePicker extends LinearLayout {
	protected Context context;
	private LinearLayout rootView;
	private TextView tvText;
	private TextView tvOpen;
	
	public ThemePicker(Context context) {
		super(context);
		this.context=context;
		initViews();
	}
	
	public ThemePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initViews();
	}
	
	public ThemePicker( Context context, AttributeSet attrs,  int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context=context;
		initViews();
	}

	private void initViews() {
		// Inflated with no parent and then added, so the child gets default LinearLayout params
		// instead of those from the layout's root.
		View page=LayoutInflater.from(context).inflate(R.layout.select_theme, null);
		addView(page);
		rootView=(LinearLayout)page.findViewById(R.id.outer);
		tvText=(TextView)page.findViewById(R.id.text);
		tvOpen=(TextView)page.findViewById(R.id.open);
		// The widget starts in the placeholder state until init receives a subject.
		selectNone();
	}
	
	public void selectNone(){
		rootView.setBackgroundResource(R.drawable.add_location_grey);
		tvText.setTextColor(getResources().getColor(R.color.location_grey));
		tvText.setText("请选择主题");
		tvOpen.setBackgroundResource(R.drawable.icon_open_grey);
	}
	
	public void init(SubjectBO bo){
		// A null subject leaves the current look unchanged, so a caller that wants to clear a
		// selection must call selectNone.
		if(bo!=null){
			rootView.setBackgroundResource(R.drawable.add_location_red);
			tvText.setTextColor(getResources().getColor(R.color.g_main));
			tvText.setText(bo.getSubjectName());
			tvOpen.setBackgroundResource(R.drawable.icon_open_red);
		}
	}
}
