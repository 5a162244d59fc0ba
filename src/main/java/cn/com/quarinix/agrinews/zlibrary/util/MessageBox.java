/*
 * Shows AlertDialogs in three forms: an information box with one OK button, an OK/cancel
 * confirmation, and a fully configurable form that the confirmation builds on.
 */
package cn.com.quarinix.agrinews.zlibrary.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框
 */
public class MessageBox {

	private static final String TITLE = "提示";
	private static final String OK = "确定";
	private static final String CANCEL = "取消";

	/**
	 * 只有“确定”按钮的提示
	 */
	public static void showMessage(Context context, String message) {
		// A null button listener still lets the button dismiss the dialog.
		new AlertDialog.Builder(context).setTitle(TITLE).setMessage(message).setPositiveButton(OK, null).show();
	}

	/**
	 * 确认框：点“确定”执行 listener，点“取消”关闭
	 */
	public static void showMessage(Context context, String message, DialogInterface.OnClickListener listener) {
		// The cancel button has no listener, and the dialog is cancelable, so Back also closes it
		// without calling listener.
		showMessage(context, TITLE, message, OK, CANCEL, listener, null, true);
	}

	public static void showMessage(Context context, String title, String message, String positiveText,
			String negativeText, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener, boolean cancelable) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeListener)
				.setCancelable(cancelable).show();
	}
}
