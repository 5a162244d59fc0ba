/*
 * Gathers static Android helpers that activities share: soft-keyboard control, sizing a ListView
 * to fit its rows, screen size and dip/pixel conversion, string and JSON map checks, toasts,
 * vibration, a one-shot system sound, AsyncTask launching and java.util.logging setup. None of the
 * methods keep state between calls. The logging pair depend on calling order: the log folder is
 * created first, then the global LogManager is reset and rebuilt around one named logger before
 * Logger.init is handed the same name.
 */
package cn.com.quarinix.agrinews.zlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quarinix.agrinews.constance.Directory;
import cn.com.quarinix.agrinews.zlibrary.util.logging.EgovaCrashHandler;
import cn.com.quarinix.agrinews.zlibrary.util.logging.EgovaFormatter;
import cn.com.quarinix.agrinews.zlibrary.util.logging.EgovaHandler;
import cn.com.quarinix.agrinews.zlibrary.util.logging.EgovaLevel;
import cn.com.quarinix.agrinews.zlibrary.util.logging.EgovaLogger;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.LogManager;
import java.util.logging.SimpleFormatter;

import org.json.JSONObject;

public class CommonUtil {
    private static final String TAG = "[CommonUtil]";
	/**
	 * 
	 * 功能:显示输入法键盘
	 * @param etFlag	参数:EditText对象	返回值:void	异常:
	 * 
	 */
	public static void showInputKeyboardFromWindow(EditText etFlag){
		// The view is made focusable and focused first, because the input method only opens for
		// the view that holds focus.
		etFlag.setFocusable(true);
		etFlag.setFocusableInTouchMode(true);
		etFlag.requestFocus();
		InputMethodManager imm = (InputMethodManager)etFlag.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etFlag, 0);
	}
	public static void hideInputKeyboard(Activity activity){
		try{
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's window token identifies the whole window, so the keyboard closes
		// whatever field inside the activity opened it; any failure is logged rather than thrown.
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
				.getWindowToken(), 0);
		}catch(Exception e){
			Logger.error(TAG,"隐藏输入法异常!"+e.getMessage(),e);
		}
	}
	/**
	 * 
	 * 功能:显示输入法键盘
	 * @param activity	参数:	返回值:void
	 */
	public static void showInputKeyboard(Activity activity){
		//软键盘显示
		try{
			InputMethodManager imm=(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED asks the input method to open even though the call was not made in
			// response to the user tapping a field.
			imm.showSoftInput(activity.getWindow().getDecorView(), InputMethodManager.SHOW_FORCED);
		}catch(Exception e){
			Logger.error(TAG,"显示输入法异常!"+e.getMessage(),e);
		}
	}
	public static void setListViewHeightBasedOnChildren(ListView listView)
	{
		// getLisViewHeigh returns a negative value for an adapter with no rows and 0 for no
		// adapter, so this guard leaves the layout height alone in both cases.
		int totalHeight = getLisViewHeigh(  listView);
		if(totalHeight<=0)return;
		setListViewHeigh(  listView,  totalHeight);
	}
	
	/**
	 * Adds up every row's measured height plus the dividers between rows: 3 rows of 100 px with a
	 * 2 px divider give 300 + 2 * 2 = 304.
	 */
	public static int getLisViewHeigh(ListView listView){
		ListAdapter listAdapter = listView.getAdapter();
		if( listAdapter==null)
		{
			return 0;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++)
		{
			// Each row is built with no recycled view and measured with unspecified specs (0, 0),
			// so the sum is the rows' natural height.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		// There is one divider fewer than rows; with 0 rows this adds minus one divider height.
		totalHeight += listView.getDividerHeight() * (listAdapter.getCount() - 1);
		return totalHeight;
	}
	public static void setListViewHeigh(ListView listView,int totalHeight){
		ViewGroup.LayoutParams params=listView.getLayoutParams();
		// Changing the height only takes effect once the params are set back on the list.
		params.height=totalHeight;
		listView.setLayoutParams(params);
	}
	/**
	 * 
	 * 功能:EditText中内容,光标移到最右边
	 * @param editText	参数:EditText	返回值:void
	 */
	public static void moveToRightEdge(EditText editText){
		try{
			Editable etext = editText.getText();
			// Putting the selection at the text length places the cursor after the last character.
			int position = (etext == null) ? 0 : etext.length();// editText.getText()为空时取0，避免异常
			Selection.setSelection(etext, position);
		}catch(Exception ex){
		      Logger.error(TAG,"moveToRightEdgeForEditText异常！",ex);
		}
	}
	/**
	 * 
	 * 功能:获取屏幕宽度
	 * @param activity	参数:Activity	返回值:int
	 */
	public static int getScreenWidth(Activity activity) {
	    DisplayMetrics dm = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
	    return dm.widthPixels; // 表示屏幕宽度 
	}
	/**
	 * Returns null for a null or empty map; if a put fails partway, the keys copied so far are
	 * kept and the partly filled object is returned.
	 */
	private static JSONObject mapToJsonObj(HashMap<String, Object> args) {
		JSONObject json = null;
		if (args != null && args.size() != 0) {
			json = new JSONObject();
			try {
				for (Map.Entry<String, Object> entry : args.entrySet()) {
					json.put(entry.getKey(), entry.getValue());
				}
			} catch (Exception ex) {
				Logger.warn(TAG,"argsToString()异常！");
			}
		}
		return json;
	}
	/**
	 * 
	 * 功能:获取屏幕高度
	 * @param activity	参数:Activity	返回值:int
	 */
	public static int getScreenHeight(Activity activity) {
	    DisplayMetrics dm = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
	    return dm.heightPixels; // 表示屏幕高度 
	}
	/**
	 * 将map转化为字符串
	 * @param map
	 * @return
	 */
	public static String mapToStr(HashMap<String,Object> map) {
		if(map==null)return null;
		return  JsonUtil.toJson(map);
	}
	/***
	 * 将str转换为map
	 * @param str
	 * @return
	 */
	public static HashMap<String,Object> strToMap(String str){
		HashMap<String,Object> map=null;
		// isStrInvalidate is true only for a string that is non-empty and not "null" in any case;
		// strings of three or fewer characters are also skipped, so the result is null for all of
		// these.
		if(isStrInvalidate(str)&&str.length()>3){
			 Type type = new TypeToken<HashMap<String,Object>>() {}.getType();
			 map= JsonUtil.getObject(str,type);
		}
		return map;
	}
	/**
	 * Builds a regex that matches input in order with any lowercase letters or digits around each
	 * character: "ab" gives "[a-z0-9]*a[a-z0-9]*b[a-z0-9]*". Null or empty input gives "".
	 */
	public static String getPattern(CharSequence input) {
        if (input == null || input.length() == 0) {
            return "";
        }
        StringBuilder checkBuilder=new StringBuilder();
        checkBuilder.append("[a-z0-9]*");

        for (int i = 0; i <= input.length() - 1; i++) {
            char ch = input.charAt(i);
            checkBuilder.append(ch).append("[a-z0-9]*");// 每个字符后面都跟着个英文和数字
        }

        return checkBuilder.toString();
    }
	
	
	/**
	 * 
	 * 功能:判断字符串是否为空
	 * @param str
	 * @return	参数:String	返回值:boolean
	 */
	public static boolean isStrNull(String str){
		return str == null || "".equals(str);
	}
	/**
	 *
	 * 功能:判断字符串是否为有效(不为空和狭义的null)
	 * @param str
	 * @return	参数:String	返回值:boolean
	 */
	public static boolean isStrInvalidate(String str){
		// Returns true for a usable value: false for null, "" and the text "null" in any case.
		return !isStrNull(str) && !str.equalsIgnoreCase("null");
	}
	/**
	 * 
	 * 功能:判断字符串相等
	 * @param str1
	 * @param str2
	 * @return	参数:String	返回值:boolean
	 */
	public static boolean isSameStr(String str1,String str2){
		// Null-safe equality: two nulls are equal, and a null never equals a non-null string.
		if(str1==null){
			return str2==null;
		}
		return str1.equals(str2);
	}
	/***
	 * 将tv设定为str，若str有效，则刷新；无效的话，则隐藏
	 * @param tv
	 * @param str
	 */
	public static void setTextViewText(TextView tv,String str){
		// GONE rather than INVISIBLE, so an empty value also gives up the view's layout space.
		if(CommonUtil.isStrInvalidate(str)){
			tv.setVisibility(View.VISIBLE);
			tv.setText(str);
		}else{
			tv.setVisibility(View.GONE);
		}
	}
	public static void opentSystemSetting(Activity activity) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_SETTINGS);
		activity.startActivity(intent);
	}
	public static void initLogging(String appName, String logFileName) {
		checkLogPath();
		LogManager logManager = LogManager.getLogManager();
		// reset removes every handler from every logger, so a second call does not stack duplicate
		// handlers.
		logManager.reset();

		EgovaLogger egovaLogger = EgovaLogger.getInstance(appName);
		logManager.addLogger(egovaLogger);

		EgovaHandler egovaHandler = new EgovaHandler();
		egovaHandler.setFormatter(new EgovaFormatter());

		egovaLogger.addHandler(egovaHandler);
		try {
			// 5个日志文件，单个约1M
			FileHandler logFile = new FileHandler(Directory.DIR_LOG + logFileName + ".log", 1024000, 5);
			logFile.setFormatter(new SimpleFormatter());
			logFile.setLevel(EgovaLevel.INFO);
			egovaLogger.addHandler(logFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		egovaLogger.setLevel(EgovaLevel.INFO);
		// Stops records from also going to the root logger's handlers.
		egovaLogger.setUseParentHandlers(false);
		Logger.init(appName);
	}

	private static void checkLogPath() {
		File dicLog = new File(Directory.DIR_LOG.toString());
		if (!dicLog.exists() || !dicLog.isDirectory()) {
			dicLog.mkdirs();
		}
	}

	public static void checkVoicePath() {
		File dicLog = new File(Directory.DIR_VOICE.toString());
		if(!dicLog.exists() || !dicLog.isDirectory()){
			dicLog.mkdirs();
		}
	}
	/**
	 * 
	 * 功能:长时间显示字符串信息
	 * @param context
	 * @param str
	 */
	public static void toastLong(Context context,String str){
		Toast.makeText(context, str, Toast.LENGTH_LONG).show();
	}
	/**
	 * 
	 * 功能:短时间显示字符串信息
	 * @param context
	 * @param str
	 */
	public static void toast(Context context,String str){
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The int is a string resource id that Toast resolves itself.
	 */
	public static void toast(Context context, int id) {
		Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
	}
	
	public static void toastLong(Context context, int id) {
		CommonUtil.toastLong(context, context.getString(id));
	}
	

	/**
	 * Adding 0.5 before the cast rounds to nearest for positive values: 10 dip at density 1.5
	 * gives 15.5, cast to 15 px.
	 */
	public static int dip2px(float dipValue, Context context){  
		final float scale = context.getResources().getDisplayMetrics().density;  
		return (int)(dipValue * scale + 0.5f);  
	}  

	public static int px2dip(float pxValue, Context context){  
		final float scale = context.getResources().getDisplayMetrics().density;  
		// Inverse of dip2px with the same rounding: 15 px at density 1.5 gives 10.5, cast to 10
		// dip.
		return (int)(pxValue / scale + 0.5f);  
	}
	/**
	 *
	 * 功能: 振动
	 * @param activity, milliseconds
	 */
	public static void vibrate(Activity activity, long milliseconds){
		Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}
	/**
	 *
	 * 功能: 振动
	 * @param activity, pattern, isRepeat
	 */
	public static void vibrate(Activity activity, long[] pattern,boolean isRepeat){
		Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// A repeat index of 1 loops the pattern from its second entry onward; -1 plays it once.
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}
	/**功能:播放声音
	 * 参数：RingtoneManager.TYPE_ALARM 警告音
	 * RingtoneManager.TYPE_NOTIFICATION 通知音
	 * RingtoneManager.TYPE_RINGTONE 电话铃声
	 * **/
	public static void PlaySound(Context context, int type){
		Uri notification = RingtoneManager.getDefaultUri(type);
		// The player releases itself when playback ends, and each catch releases it at once, so no
		// player is left open on either path.
		MediaPlayer mMediaPlayer = new MediaPlayer();
		try {
			mMediaPlayer.setDataSource(context, notification);
			mMediaPlayer.setLooping(false);
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			// prepare is synchronous, so start runs only after the sound source is loaded.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			mMediaPlayer.release();
		} catch (SecurityException e) {
			e.printStackTrace();
			mMediaPlayer.release();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mMediaPlayer.release();
		} catch (IOException e) {
			e.printStackTrace();
			mMediaPlayer.release();
		}
	}
	public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask, T... params){
		// From API 11 the task runs on the shared thread pool, letting it run in parallel with
		// other tasks; older versions use plain execute.
		if (Build.VERSION.SDK_INT >= 11) {
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			asyncTask.execute(params);
		}
	}
	public static List<String> strToList(String str) {
		List<String> list = new ArrayList<String>();
		// Null or empty input gives an empty list. split drops trailing empty parts, so "a,b,"
		// gives [a, b] while "a,,b" keeps the empty middle entry.
		if(str != null & !"".equals(str)) {
			String[] strs = str.split(",");
			for (int i = 0; i < strs.length; i++) {
				list.add(strs[i]);
			}
		}
		return list;
	}

	public static boolean isServerURL(String url){
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	/**
	 * Same setup as the two-argument overload, except the logger level is DEBUG rather than INFO
	 * and a crash handler is installed writing to a "-Crash" file in the log folder.
	 */
	public static void initLogging(Context context,String appName, String logFileName) {
		CommonUtil.checkLogPath();
		LogManager logManager = LogManager.getLogManager();
		logManager.reset();

		EgovaLogger egovaLogger = EgovaLogger.getInstance(appName);
		logManager.addLogger(egovaLogger);

		EgovaHandler egovaHandler = new EgovaHandler();
		egovaHandler.setFormatter(new EgovaFormatter());

		egovaLogger.addHandler(egovaHandler);
		try {
			// 5个日志文件，单个约1M
			FileHandler logFile = new FileHandler(Directory.DIR_LOG + logFileName + ".log", 1024000, 5);
			logFile.setFormatter(new SimpleFormatter());
			logFile.setLevel(EgovaLevel.INFO);
			egovaLogger.addHandler(logFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		egovaLogger.setLevel(EgovaLevel.DEBUG);
		egovaLogger.setUseParentHandlers(false);
		Logger.init(appName);
		// 开启捕获全局异常
		EgovaCrashHandler.getInstance().init(context, Directory.DIR_LOG + logFileName + "-Crash");
	}

	/**
	 * 把name 或者（包含括号的）name转换为最后两个字的短名字
	 * @param name
	 * @return
	 */
	public static String getShortName(String name){
		// Names of two characters or fewer, or empty, are returned unchanged. Text from the
		// full-width "（" onward is dropped before the last two characters are taken: "ABCD（X）"
		// gives "ABCD", then "CD".
		if(!StringUtils.isEmpty(name) && name.length()>2){
			if(name.contains("（")){
				name=name.substring(0, name.indexOf("（"));
				return name.length()>2 ? name.substring(name.length()-2) : name;
			}else{
				return name.substring(name.length()-2);
			}

		}
		return name;
	}

	/**
	 * 为整段文字设置前景色
	 * @param deviceName 文字
	 * @param color 颜色，为0时不设置
     * @return
     */
	public static SpannableStringBuilder addColor(CharSequence deviceName, int color){
		SpannableStringBuilder builder=new SpannableStringBuilder(deviceName);

		// A color of 0 returns the text with no span; otherwise the span covers the whole text.
		if (color!=0) {
			ForegroundColorSpan span = new ForegroundColorSpan(color);
			builder.setSpan(span, 0, deviceName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
