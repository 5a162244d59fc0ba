/*
 * A row of three buttons, each opening AgriSearchActivity. Each click first reports a Umeng event
 * tagged with the button's category label. It then starts the activity with an "index" extra of 0,
 * 1 or 2 for the left, middle and right button.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.AgriSearchActivity;

import java.util.HashMap;
import java.util.Map;

public class AgriSearch extends LinearLayout {
	protected Context context;

	public AgriSearch(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public AgriSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public AgriSearch(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	/**
	 * Called by every constructor; a second call would add another copy of the layout.
	 */
	public void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.agri_search, null);
		addView(view);
		// The ids left, middle and right must all exist in the agri_search layout; otherwise
		// findViewById returns null and setting the listener throws.
		view.findViewById(R.id.left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				umentReport("农药");
				Intent intent = new Intent(context, AgriSearchActivity.class);
				intent.putExtra("index", 0);
				context.startActivity(intent);
			}
		});
		view.findViewById(R.id.middle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				umentReport("化肥");
				Intent intent = new Intent(context, AgriSearchActivity.class);
				intent.putExtra("index", 1);
				context.startActivity(intent);
			}
		});
		view.findViewById(R.id.right).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				umentReport("种子");
				Intent intent = new Intent(context, AgriSearchActivity.class);
				intent.putExtra("index", 2);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Sends one event named event-agri-search whose map holds a single "type" entry with the given
	 * label.
	 */
	public void umentReport(String type) {
		Map<String, String> map = new HashMap<>();
		map.put("type", type);
		App.umengEventReport("event-agri-search", map);
	}
}
