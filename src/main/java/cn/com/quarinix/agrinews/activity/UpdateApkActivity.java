/*
 * Downloads a new APK in the background and installs it, showing progress while it runs. onCreate
 * reads the version JSON from the intent and starts a worker thread; that thread deletes any old
 * file and runs HttpTransByBreakPoint. Each progress callback is sent as a broadcast limited to
 * this package, and the receiver registered in initBroadcastReceiver turns it into text and
 * progress-bar values. When the downloaded length equals the remote length, installation is posted
 * to the UI thread and the screen closes. Both the confirmed back key and onDestroy call
 * setStopState on the shared httpTrans field.
 */
package cn.com.quarinix.agrinews.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.ProgressBO;
import cn.com.quarinix.agrinews.constance.Directory;
import cn.com.quarinix.agrinews.ormlite.bean.VersionBO;
import cn.com.quarinix.agrinews.zlibrary.BaseActivity;
import cn.com.quarinix.agrinews.zlibrary.util.FileUtil;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.MessageBox;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.HttpTransByBreakPoint;

import java.io.File;
import java.text.DecimalFormat;

public class UpdateApkActivity extends BaseActivity{
	private final String TAG = "[UpdateApkActivity]";
	private BroadcastReceiver receiver;
	private ProgressBar progressBar;
	private TextView tvResult;
	private TextView tvSpeed;
	private VersionBO apkVersion;
	/**
	 * Assigned on the download thread and read on the UI thread by the back-key dialog and
	 * onDestroy, so it stays null until the worker thread has started.
	 */
	private HttpTransByBreakPoint httpTrans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("更新");
		initViews();
		initData();
		initBroadcastReceiver();
	}
	public void initViews(){
		progressBar=(ProgressBar)this.findViewById(R.id.apk_downloadbar);//进度条
		tvResult=(TextView)this.findViewById(R.id.progress_result);//显示下载量
		tvSpeed=(TextView)this.findViewById(R.id.progress_speed);//显示下载速度
		tvResult.setText("0%");
	}
	public void initData(){
		if(this.getIntent() != null && this.getIntent().hasExtra("apkVersion")){
			String str = this.getIntent().getStringExtra("apkVersion");
			if(!StringUtils.isEmpty(str)){
				this.apkVersion = JsonUtil.getObject(str, VersionBO.class);
				if(apkVersion != null && !StringUtils.isEmpty(apkVersion.getMediaUrl())){
					startDownloadApkThread();
				}
			}
		}else{
			// Only a missing extra reaches this toast; an empty string, a JSON parse that returns
			// null, or an empty media URL starts no download and shows no message.
			toast("传入参数为空，无法完成更新");
		}
	}
	/**
	 * 初始化广播接收器，注册广播
	 */
	public void initBroadcastReceiver(){
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("broadcastActionUpdateApkProgress".equals(action)) {
					ProgressBO progress = (ProgressBO)intent.getSerializableExtra("progress");
					if(progress != null){
						// Byte counts are shown in megabytes with one decimal; for example,
						// 1572864 local bytes divide to 1.5 and display as "1.5M", so a
						// 10485760-byte file reads "1.5M/10.0M" followed by the progress text in
						// brackets.
						String localLength = new DecimalFormat("0.0").format(progress.getLocalLength()/1024f/1024f)+"M";
						String remoteLength = new DecimalFormat("0.0").format(progress.getRemoteLength()/1024f/1024f)+"M";
						String result = localLength+"/"+remoteLength;
						String showStr = result+"("+progress.getProgress()+")";//格式化显示文字
						tvResult.setText(showStr);
						// Max and progress both use raw byte counts cast to int, so the bar's fill
						// ratio matches local/remote.
						progressBar.setMax((int)progress.getRemoteLength());
						progressBar.setProgress((int)progress.getLocalLength());
					}
				}
			}
		};
		// 创建下载进度广播的IntentFilter
		IntentFilter filter = new IntentFilter();
		filter.addAction("broadcastActionUpdateApkProgress");
		registerReceiver(receiver, filter);
	}
	/**
	 * 开启下载apk的线程
	 */
	public void startDownloadApkThread(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String updatePath = Directory.UPDATE_APK.toString();//apk路径
				File apkFile = new File(updatePath);
				if(apkFile.exists()){//删除旧的apk文件
					apkFile.delete();
				}
				httpTrans = new HttpTransByBreakPoint();
				//设置下载中的事件
				httpTrans.setOnOperating(new HttpTransByBreakPoint.OnOperating() {
					@Override
					public void doWhenOperating(long localLength, long remoteLength) {
						Intent intent = new Intent("broadcastActionUpdateApkProgress");
						// Setting the package restricts delivery to receivers in this app.
						intent.setPackage(UpdateApkActivity.this.getPackageName());
						intent.putExtra("progress", new ProgressBO(localLength,remoteLength));
						UpdateApkActivity.this.sendBroadcast(intent);
						// Completion is detected only by exact length equality; the install is
						// posted with runOnUiThread because this callback runs on the download
						// thread.
						if(localLength == remoteLength){
							UpdateApkActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									FileUtil.installApk(UpdateApkActivity.this, Directory.UPDATE_APK.toString());
									UpdateApkActivity.this.finish();
								}
							});
						}
					}
				});
				//设置下载失败事件
				httpTrans.setOnOperateFail(new HttpTransByBreakPoint.OnOperateFail() {
					@Override
					public void doWhenFail(long localLength, long remoteLength, String msg) {
						// A non-positive remote length means the server reported no file size,
						// which is reported as a missing file instead of a transfer error.
						if(remoteLength <= 0){//远程文件长度为0，无法下载更新apk
							toast("更新文件不存在");
						}else{
							toast("下载apk失败："+msg);
						}
					}
				});
				httpTrans.download(apkVersion.getMediaUrl(), updatePath);
			}
		}).start();
	}
	@Override
	public int getContentViewId() {
		return R.layout.update_apk;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key is always consumed; the activity closes only after the dialog is confirmed,
		// and the transfer is stopped first if it has started. Other keys return false without
		// reaching the superclass.
		case KeyEvent.KEYCODE_BACK:
			MessageBox.showMessage(this, "你确定要取消更新吗？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(httpTrans != null){
						httpTrans.setStopState();
					}
					finish();
				}
			});
			return true;
		default:
			break;
		}
		return false;
	}
	@Override
	protected void onDestroy() {
		// Stops the worker's transfer so it no longer sends progress for, or installs from, a
		// destroyed screen.
		if(httpTrans != null){
			httpTrans.setStopState();
		}
		if(receiver != null){
			unregisterReceiver(receiver); 
		}
		super.onDestroy();
	}
}
