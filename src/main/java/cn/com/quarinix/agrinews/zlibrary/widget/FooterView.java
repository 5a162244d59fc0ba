/*
 * Shows a list footer in one of three states built from two inflated sub-layouts, loading and
 * done. loading() and done() make the footer visible and show exactly one sub-layout, while hide()
 * hides both sub-layouts and the footer itself.
 */
package cn.com.quarinix.agrinews.zlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quarinix.agrinews.R;

public class FooterView extends BaseLayout {

	/** 加载中样式布局 */
	private View loadingView;
	private TextView loadingTextView;
	/** 完成样式布局 */
	private View doneView;

	public FooterView(Context context) {
		super(context);
		initViews();
	}

	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public FooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		// Runs in each constructor after super, so context is already set. The layout is inflated
		// without a parent, which is why full-width, wrap-height params are set on it explicitly.
		View view = LayoutInflater.from(context).inflate(R.layout.footer_view, null);
		this.addView(view);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Both ids must exist in footer_view, or the state methods fail on a null view.
		loadingView = view.findViewById(R.id.loading_layout);
		doneView = view.findViewById(R.id.done_layout);
	}

	public void done() {
		this.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		doneView.setVisibility(View.VISIBLE);
	}

	public void loading() {
		this.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		doneView.setVisibility(View.GONE);
	}

	public void hide() {
		loadingView.setVisibility(View.GONE);
		doneView.setVisibility(View.GONE);
		this.setVisibility(View.GONE);
	}
}
