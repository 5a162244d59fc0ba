/*
 * Base for the app's activities: it wraps each subclass layout in a custom header bar, then hands
 * control to the subclass's init() hook, and offers shared helpers. Most action-bar methods first
 * show the bar and then forward to the XActionBar held in the actionBar field, so they need
 * onCreate to have run. Other helpers read typed Intent extras with defaults, show toasts and
 * message boxes from any thread, launch the image gallery and decode its JSON result, and read or
 * change screen brightness. Location tracking is opt-in through initBaiduLocation, which requests
 * location permissions and starts the client; onDestroy stops it.
 */
package cn.com.quarinix.agrinews.zlibrary;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.HomeActivity;
import cn.com.quarinix.agrinews.itf.IActionBar;
import cn.com.quarinix.agrinews.itf.ISearchListener;
import cn.com.quarinix.agrinews.ormlite.bean.MediaBO;
import cn.com.quarinix.agrinews.zlibrary.gallery.GalleryActivity;
import cn.com.quarinix.agrinews.zlibrary.util.CommonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.MessageBox;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;
import cn.com.quarinix.agrinews.zlibrary.widget.XActionBar;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * 项目里所有Activity类的基类
 */
public abstract class BaseActivity extends AppCompatActivity implements IActionBar {
    /**
     * 活动窗口头部工具栏
     */
    protected XActionBar actionBar;
    /**
     * 百度定位服务的定位客户端
     * @see #initBaiduLocation(com.baidu.location.BDAbstractLocationListener)
     */
    public LocationClient locationClient;


    /**
     * 获取当前Activity对应的布局文件id
     * @return the resource identifier of the layout
     */
    public abstract int getContentViewId();

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass's layout id is handed to the header bar view, and that bar view, not the
        // bare layout, becomes the activity content.
        actionBar=new XActionBar(this).setContentViewId(getContentViewId());
        setContentView(actionBar);

        //默认显示返回键
        setBackIconVisible(true);

        //设置底部导航菜单条的颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The navigation bar color can only be set from Lollipop (API 21) on, hence the
            // version check.
            getWindow().setNavigationBarColor(getResources().getColor(R.color.g_white));
        }

        //调用继承类接口对布局里的控件进行加载和初始化
        init();
    }

    /**
     * 初始化百度定位服务,如需要使用百度定位服务,子类需要在init()的时候调用该方法进行客户端定位的初始化
     * 在onDestroy()方法做locationClient的销毁
     * @param listener 定位结果监听器
     *  @see #onDestroy()
     *  @see #init()
     */
    protected void initBaiduLocation(BDAbstractLocationListener listener){
        //定位客户端
        locationClient = new LocationClient(getApplicationContext());
        // A null listener is allowed: the client is still configured and can start, but nothing
        // here receives its results.
        if(listener!=null){
            locationClient.registerLocationListener(listener);
        }

        //定位客户端参数配置
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setNeedNewVersionRgc(true);
        //可选，设置定位模式，默认高精度。LocationMode.Hight_Accuracy 高精度、LocationMode. Battery_Saving 低功耗、LocationMode.Device_Sensors 仅使用设备
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置返回经纬度坐标类型，默认gcj02,gcj02 国测局加密、bd09ll 百度经纬度坐标、bd09 百度 墨卡托平面坐标、 海外地区定位，无需设置坐标类型，统一返回wgs4
        option.setCoorType("BD09");
        //可选，设置发起定位请求的间隔,int类型,单位ms，
        option.setScanSpan(10*1000);
        //可选，设置是否使用gps
        option.setOpenGps(true);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(true);
        //可选，定位SDK内部是一个service，并放到了独立进程,  true：内部定位进程，false：外部定位进程
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        //可选，设置wifi列表的有效期，单位毫秒
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        //可选，设置是否需要过滤gps仿真结果，默认需要
        option.setEnableSimulateGps(false);
        //可选，设置是否需要最新版本的地址信息。默认需要，即参数为true
        option.setNeedNewVersionRgc(true);
        // With these options the client requests a fix every 10 * 1000 = 10000 ms, which is ten
        // seconds. Cached Wi-Fi lists stay valid for 5 * 60 * 1000 = 300000 ms, which is five
        // minutes.
        locationClient.setLocOption(option);

        //获取android中的定位权限
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                //允许了定位权限
                if(multiplePermissionsReport.areAllPermissionsGranted()){
                    // The client starts only when every requested permission is granted; a partial
                    // grant leaves it stopped.
                    locationClient.start();
                }
                //拒绝了定位权限
                if(multiplePermissionsReport.isAnyPermissionPermanentlyDenied()){
                    // This check runs independently of the grant check above. A permanent denial
                    // of either permission opens the settings dialog, because the system will no
                    // longer show its own prompt.
                    showSettingsDialog("该功能需要开启定位权限，请在设置中开启该权限");
                }
            }
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                // No explanation is shown before asking again; the request simply continues to the
                // system prompt.
                permissionToken.continuePermissionRequest();
            }
        }).check();

    }
    /**
     * 获取Intent里传递过来的布尔类型参数
     * @param key 参数名
     * @param defaultValue 默认值
     */
    protected boolean getIntentParam(String key,boolean defaultValue){
        // An empty key or a missing Intent returns the default without any lookup. Otherwise
        // Android's own default applies when the extra is absent.
        if(!StringUtils.isEmpty(key) && getIntent()!=null){
            return getIntent().getBooleanExtra(key,defaultValue);
        }else{
            return defaultValue;
        }
    }

    /**
     * 获取Intent里传递过来的整型参数
     * @param key 参数名
     * @param defaultValue 默认值
     */
    protected int getIntentParam(String key,int defaultValue){
        if(!StringUtils.isEmpty(key) && getIntent()!=null){
            return getIntent().getIntExtra(key,defaultValue);
        }else{
            return defaultValue;
        }
    }

    /**
     * 获取Intent里传递过来的字符串类型参数
     * @param key 参数名
     * @param defaultValue 当参数名下没有对应的值时，返回该默认值
     */
    protected String getIntentParam(String key, String defaultValue){
        if(!StringUtils.isEmpty(key) && getIntent()!=null){
            String value=getIntent().getStringExtra(key);
            // getStringExtra gives null for an absent key, and that is mapped to the default here.
            // An empty string that was actually passed is returned as it is.
            return value==null?defaultValue:value;
        }else{
            return defaultValue;
        }
    }
    /**
     * 设置ActionBar搜索图标提示文字（留空采用默认提示文字）
     * @param hint 提示文字
     */
    public void setActionBarSearchHint( String hint) {
        actionBar.showActionBar();
        // An empty hint leaves the bar's current hint unchanged.
        if(!StringUtils.isEmpty(hint)) {
            actionBar.setSearchBarHint(hint);
        }
    }

    /**
     * 设置ActionBar搜索框内字符串内容
     * @param text 搜索框内字符串内容
     */
    public void setActionBarSearchText(String text) {
        actionBar.showActionBar();
        actionBar.setSearchBarText(text);
    }

    /**
     * 设置标题
     * @param title 标题字符串
     */
    @Override
    public void setTitle(final String title) {
        // When called from a worker thread, the update is posted to the UI thread and this method
        // returns before the title changes. A String argument selects this overload. A
        // CharSequence argument goes to setTitle(CharSequence) instead, which uses the framework
        // ActionBar rather than the XActionBar.
        if(Looper.myLooper()!= Looper.getMainLooper()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    actionBar.showActionBar();
                    actionBar.setTitle(title);
                }
            });
        }else {
            actionBar.showActionBar();
            actionBar.setTitle(title);
        }
    }

    /**
     * 在容器中显示Fragment
     * @param containerId 容器id
     * @param fragment Fragment对象
     * @see #onCreate(android.os.Bundle)
     * @see #init()
     */
    public void showFragment(int containerId,Fragment fragment) {
        try
        {
            // replace removes any fragment already in the container. commitAllowingStateLoss
            // avoids the exception a normal commit throws after the activity state is saved, at
            // the cost that this change may be lost if the activity is recreated. Any other
            // failure is logged and swallowed, so the caller gets no signal.
            getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
        }catch (Exception e)
        {
            Logger.error("显示fragment失败",e);
        }
    }

    /**
     * 初始化纯手工使用的方法,供子类重写使用
     * @see #onCreate(android.os.Bundle)
     */
    public void init() {

    }

    /**
     * 隐藏ActionBar最底下的分割线
     * @see #onCreate(android.os.Bundle)
     */
    public void hideActionBarBottomLine() {
        actionBar.hideBottomLine();
    }

    /**
     * 显示ActionBar最底下的分割线
     * @see #onCreate(android.os.Bundle)
     */
    public void showActionBarBottomLine() {
        actionBar.showBottomLine();
    }

    /**
     * 更换ActionBar操作栏
     * @param actionBar :cn.com.quarinix.agrinews.zlibrary.widget.XActionBar
     * @see cn.com.quarinix.agrinews.zlibrary.widget.XActionBar
     */
    public void setActionBar(final XActionBar actionBar) {
        // A null bar is ignored. The old bar is only hidden, and the new one is stored but not
        // attached to the window here, so it is visible only if the caller has placed it in the
        // layout. Every later action-bar call acts on it.
        if(actionBar!=null){
            if(this.actionBar!=null){
                this.actionBar.hideActionBar();
            }
            this.actionBar =actionBar;
        }

    }

    /**
     * 显示ActionBar里的返回按钮
     */
    @Override
    public void showActionBarBack() {
        actionBar.showBack();
    }

    /**
     * 隐藏ActionBar里的返回按钮
     */
    @Override
    public void hideActionBarBack() {
        actionBar.hideBack();
    }

    /**
     * {@inheritDoc}
     * 设置ActionBar 的类型为主页(隐藏返回按钮，显示主页图标)
     * @see cn.com.quarinix.agrinews.zlibrary.widget.XActionBar
     */
    @Override
    public void setActionBarHome() {
        actionBar.showActionBar();
        actionBar.setHome();
    }

    /**
     * 隐藏ActionBar
     */
    @Override
    public void hideActionBar() {
        actionBar.hideActionBar();
    }

    /**
     * 显示ActionBar
     */
    public void showActionBar() {
        actionBar.showActionBar();
    }

    /**
     * 设置ActionBar左边的文本和点击事件监听器
     * @param text 显示在左边的字符串
     * @param clickListener 左边文本的点击事件监听器
     */
    @Override
    public void setActionBarLeftTextClickListener(String text, View.OnClickListener clickListener) {
        actionBar.showActionBar();
        actionBar.setLeftTextClickListener(text, clickListener);
    }

    /**
     * 设置ActionBar右边的文本和点击事件监听器
     * @param text 显示在右边的字符串
     * @param clickListener 右边文本的点击事件监听器
     */
    @Override
    public void setActionBarRightTextClickListener(String text, View.OnClickListener clickListener) {
        actionBar.showActionBar();
        actionBar.setRightTextClickListener(text, clickListener);
    }

    /**
     * 设置ActionBar左边的图标和点击事件监听器
     * @param iconRes 显示在左边的图标的资源id
     * @param clickListener 左边图标的点击事件监听器
     */
    @Override
    public void setActionBarLeftIconClickListener(int iconRes, View.OnClickListener clickListener) {
        actionBar.showActionBar();
        actionBar.setLeftIconClickListener(iconRes, clickListener);
    }

    /**
     * 设置ActionBar右边的图标和点击事件监听器
     * @param iconRes 右边图标的资源id
     * @param clickListener 右边图标的点击事件监听器
     */
    @Override
    public void setActionBarRightIconClickListener(int iconRes, View.OnClickListener clickListener) {
        actionBar.showActionBar();
        actionBar.setRightIconClickListener(iconRes, clickListener);
    }

    /**
     * 设置ActionBar搜索图标的点击事件监听器
     * @param clickListener 搜索图标的点击事件监听器
     */
    @Override
    public void setActionBarHomeSearchListener(View.OnClickListener clickListener) {
        actionBar.showActionBar();
        actionBar.setHomeSearchListener(clickListener);
    }

    /**
     * 设置ActionBar搜索框事件监听器
     * @param searchListener 搜索框事件监听器
     */
    @Override
    public void setActionBarSearchListener(ISearchListener searchListener) {
        actionBar.showActionBar();
        actionBar.setSearchListener(searchListener);
    }

    /**
     * 显示和隐藏头部栏里的返回按钮
     * @param display true显示 ；false 隐藏
     */
    protected void setBackIconVisible(boolean display){
        // Works on the framework ActionBar returned by getActionBar(), not on the XActionBar
        // field. When there is no framework bar, the call does nothing.
        ActionBar actionBar=getActionBar();
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(display);
        }
    }
    /**
     * 隐藏输入软键盘
     * @see CommonUtil#hideInputKeyboard(android.app.Activity)
     */
    public void hideInputKeyboard() {
        CommonUtil.hideInputKeyboard(this);
    }

    /**
     * 显示输入软键盘
     * @see CommonUtil#showInputKeyboard(android.app.Activity)
     */
    public void showInputKeyboard() {
        CommonUtil.showInputKeyboard(this);
    }

    /**
     * {@inheritDoc}
     * 当使用阿里云推送并且用户同意进入应用后，打开提醒所在activity，再次触发进入主页HomeActivity，否则打开Activity后，继续前面所在页面的按下事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the Back key the keyboard is hidden first. When the Intent extra "aliyunPush" equals
        // 1, the activity opens HomeActivity and finishes itself, and the key still reaches the
        // default handling afterwards. Any other value, including an absent extra read as 0, goes
        // straight to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //隐藏输入键盘
            CommonUtil.hideInputKeyboard(this);

            int state=getIntentParam("aliyunPush",0);
            if(state==1){
                //阿里云推送过来的用户点击触发事件，需要返回主页
                Intent in=new Intent(this, HomeActivity.class);
                this.startActivity(in);
                this.finish();
            }else{
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the id of the framework action bar's up button. Handling it here
        // and returning true consumes the event, so it is not dispatched further.
        if(id == android.R.id.home){
            //结束当前活动
            doFinish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 结束当前Activity
     * @see #onOptionsItemSelected(android.view.MenuItem)
     */
    protected void doFinish() {
        // The keyboard is hidden before finishing so that it does not stay open over the next
        // screen.
        CommonUtil.hideInputKeyboard(this);
        finish();
    }

    /**
     * 显示一个toast提示框
     * @param text 需要显示的文字
     */
    public void toast(final String text) {
        //如果不是在UI线程里去调用的话，把方法包在一个runOnUiThread的匿名类里面
        if(Looper.myLooper()!= Looper.getMainLooper()){
            // A Toast cannot be shown directly from a thread without a Looper, so the call is
            // posted and the toast appears asynchronously.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseActivity.this,text,Toast.LENGTH_LONG).show();
                }
            });
        }else {
            Toast.makeText(this,text,Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 显示提示信息框
     * @param msg 提示信息
     * @see MessageBox#showMessage(android.app.Activity, String)
     */
    public void showMessageBox(final String msg) {
        //如果不是在UI线程里去调用的话，把方法包在一个runOnUiThread的匿名类里面
        if(Looper.myLooper()!= Looper.getMainLooper()){
            // Same threading rule as toast: the message box is always created on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageBox.showMessage(BaseActivity.this, msg);
                }
            });
        }else{
            MessageBox.showMessage(this, msg);
        }
    }

    /**
     * {@inheritDoc}
     * @see android.app.Activity#setTitle(CharSequence)
     */
    @Override
    public void setTitle(CharSequence title) {
        // Falls back to the platform title when the framework ActionBar is absent. This overload
        // never touches the custom XActionBar title.
        android.app.ActionBar actionBar=getActionBar();
        if(actionBar!=null){
            actionBar.setTitle(title);
        }else{
            super.setTitle(title);
        }
    }

    /**
     * {@inheritDoc}
     * @see android.app.Activity#setTitle(int)
     */
    @Override
    public void setTitle(int titleId) {
        android.app.ActionBar actionBar=getActionBar();
        if(actionBar!=null){
            actionBar.setTitle(titleId);
        }else{
            super.setTitle(titleId);
        }
    }

    /**
     * 打开选择图片界面
     * @param requestCode 请求码
     * @param maxCount 允许选择的最大数量
     * @param isCrop 是否采用裁剪(适用于头像等单张图裁剪的情况)
     */
    public void startGalleryActivity(int requestCode,int maxCount,boolean isCrop){
        // Passes the limit and crop flag as the extras "maxCount" and "isCrop". The picked media
        // come back to onActivityResult under requestCode and can be decoded with
        // getGalleryActivityMediaList.
        Intent intent= new Intent(this, GalleryActivity.class);
        intent.putExtra("maxCount",maxCount);
        intent.putExtra("isCrop",isCrop);
        startActivityForResult(intent,requestCode);
    }

    /**
     * 打开选择图片界面(单张图端裁剪，例如用户头像的选择)
     * @param requestCode 请求码
     * @param isCrop 是否采用裁剪(适用于头像等单张图裁剪的情况)
     */
    public void startGalleryActivity(int requestCode,boolean isCrop){
        startGalleryActivity(requestCode,1,isCrop);
    }

    /**
     * 打开选择图片界面
     * @param requestCode 请求码
     * @param maxCount 最大选择的数量
     */
    public void startGalleryActivity(int requestCode, int maxCount){
        startGalleryActivity(requestCode,maxCount,false);
    }

    /**
     * 打开选择图片界面
     * @param requestCode 请求码
     */
    public void startGalleryActivity(int requestCode){
        // The shorter overloads default to one image and no cropping; for example,
        // startGalleryActivity(5) is the same as startGalleryActivity(5, 1, false).
        startGalleryActivity(requestCode,1,false);
    }

    /**
     * 对打开图片选择界面返回来的结果进行处理
     * @param data 返回的Intent
     * @return 选择的图片列表，没有结果时返回null
     */
    public List<MediaBO> getGalleryActivityMediaList(Intent data){
        if(data!=null) {
            // Expects the selection as a JSON array string under "jsonMediaList". A null Intent or
            // an empty string gives null rather than an empty list, so callers must check for
            // null.
            String jsonList = data.getStringExtra("jsonMediaList");
            if (!StringUtils.isEmpty(jsonList)) {
                List<MediaBO> mediaList=JsonUtil.getList(jsonList, new TypeToken<List<MediaBO>>() {}.getType());
                return mediaList;
            }
        }
        return null;
    }

    /**
     * 通过id查找界面上的控件
     * @param id 控件id
     * @param <T> View
     */
    public <T extends View> T findView(int id){
        // The cast is unchecked, so a mismatch between the view's class and the type the caller
        // assigns it to fails with ClassCastException at the call site, not here.
        return (T)findViewById(id);
    }

    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    protected void showSettingsDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("权限申请");
        builder.setMessage(message);
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Opens this app's system details page, identified by a package: URI built from
                // the package name. The result returns to onActivityResult with request code 101.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 101);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * 判断是否开启了自动亮度调节
     */
    public boolean isAutoBrightness() {
        // Any failure while reading the setting, including a missing value, is logged and reported
        // as false, meaning manual mode.
        boolean automicBrightness = false;
        ContentResolver aContentResolver = getContentResolver();
        try {
            automicBrightness = Settings.System.getInt(aContentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Exception e) {
            Logger.error("判断是否开启了自动亮度调节配置项异常", e);
        }

        return automicBrightness;
    }

    /**
     * 获取屏幕亮度
     */
    public int getScreenBrightness() {
        ContentResolver aContentResolver = getContentResolver();
        // 0 is returned when the value cannot be read, and a caller cannot tell this apart from a
        // real brightness of 0.
        int nowBrightnessValue = 0;
        try {
            nowBrightnessValue = Settings.System.getInt(aContentResolver,
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            Logger.error("获取当前屏幕亮度异常", e);
        }
        return nowBrightnessValue;
    }

    /**
     * 开启/关闭自动亮度调节
     *
     * @param isAutoEnabale true自动, false手动.
     */
    public boolean autoBrightness(boolean isAutoEnabale) {
        // Returns whether the system setting was written. This changes the device-wide mode, not
        // just this window.
        return Settings.System.putInt(getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, isAutoEnabale ?
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                        : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public void saveBrightness( int value) {
        ContentResolver resolver = getContentResolver();
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        // Writes the device-wide brightness, then notifies observers of that setting's URI so they
        // pick up the change.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, value);
        resolver.notifyChange(uri, null);
    }

    public void setBrightness(int brightness) {
        //根据当前进度改变亮度（0-255 映射到 0-1）
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Only this window changes. The 0-255 value is scaled to the range 0 to 1, so 128 gives
        // about 0.502 and 255 gives 1.0.
        float tmpFloat = brightness * (1 / 255f);
        lp.screenBrightness = tmpFloat;
        getWindow().setAttributes(lp);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭定位服务
        if(locationClient!=null && locationClient.isStarted()){
            try{
                // Only a started client is stopped. Activities that never called initBaiduLocation
                // keep locationClient null and skip this step. A failure while stopping is logged
                // rather than thrown.
                locationClient.stop();
            }catch(Exception e){
                Logger.error("关闭定位服务异常",e);
            }
        }
    }
}
