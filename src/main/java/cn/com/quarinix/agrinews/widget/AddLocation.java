/*
 * A toggle chip for attaching the current location to a post. A Baidu location listener, exposed
 * through getLocationListener so the caller can register it, stores each valid fix and refreshes
 * the label while the chip is on. Clicking the chip switches it between on and off. The widget
 * starts on, and getLocation returns the last valid fix only while the chip is on, and null
 * otherwise.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

public class AddLocation extends LinearLayout {
	private TextView tvIcon;
	private TextView tvText;
	private TextView tvClose;
	/**
	 * The last fix that passed isLocationValid. It is kept while the chip is off, so switching
	 * back on shows it at once.
	 */
	private BDLocation bdLocation;
	protected Context context;
	private LinearLayout rootView;
	private BDAbstractLocationListener locationListener;
	/**
	 * Set to true by openLocation during construction.
	 */
	private boolean isShowLocation = false;

	public AddLocation(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	public AddLocation(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public AddLocation(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews();
	}

	public BDAbstractLocationListener getLocationListener() {
		return locationListener;
	}

	public BDLocation getLocation(){
		return isShowLocation ? bdLocation : null;
	}

	private void initViews() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.add_location, null);
		addView(view);
		rootView = (LinearLayout)view.findViewById(R.id.outer);
		tvIcon = (TextView) view.findViewById(R.id.icon);
		tvText = (TextView) view.findViewById(R.id.text);
		tvClose = (TextView) view.findViewById(R.id.close);
		locationListener = new BDAbstractLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Invalid fixes are dropped, so bdLocation keeps the previous valid one.
				if( isLocationValid( location ) ){
					AddLocation.this.bdLocation = location;
					if( isShowLocation && tvText != null ){
						tvText.setText( bdLocation.getProvince() + " " +  bdLocation.getCity() + " " + bdLocation.getDistrict() );
					}
				}
			}
		};
		openLocation();
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isShowLocation){
					closeLocation();
				}else{
					openLocation();
				}
			}
		});
	}

	/**
	 * Requires a non-null fix with both coordinates strictly above zero and a non-empty province,
	 * city and district. A fix at latitude 0.0, or one missing its district, fails.
	 */
	private boolean isLocationValid( BDLocation location ){
		return location != null
				&& location.getLatitude() > 0.0 && location.getLongitude() > 0.0
				&& !StringUtils.isEmpty(location.getProvince())
				&& !StringUtils.isEmpty(location.getCity())
				&& !StringUtils.isEmpty(location.getDistrict());

	}

	private void closeLocation(){
		isShowLocation = false;
		rootView.setBackgroundResource(R.drawable.add_location_grey);
		tvText.setTextColor( getResources().getColor( R.color.location_grey ) );
		// The off state shows the add-location prompt in grey and hides the close mark.
		tvText.setText("添加位置信息");
		tvClose.setVisibility( GONE );
	}
	
	private void openLocation(){
		isShowLocation = true;
		rootView.setBackgroundResource(R.drawable.add_location_red);
		tvText.setTextColor( getResources().getColor( R.color.g_main ) );
		// Shows the stored place, or the locating text until the first valid fix arrives.
		if( isLocationValid( bdLocation ) ){
			tvText.setText( bdLocation.getProvince() + " " +  bdLocation.getCity() + " " + bdLocation.getDistrict() );
		}else {
			tvText.setText("正在定位中...");
		}
		tvClose.setVisibility( VISIBLE );
	}
}
