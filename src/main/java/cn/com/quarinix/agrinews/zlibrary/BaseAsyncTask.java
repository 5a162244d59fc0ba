/*
 * Runs one HTTP request on a background thread through HttpUtils and hands the resulting
 * ResultInfo to an optional callback on the UI thread. onPreExecute can first show a progress
 * dialog, but only when showing was requested and the context is an Activity. Cancelling that
 * dialog cancels the task, so onCancelled dismisses the dialog and shows a toast instead of
 * delivering a result. Subclasses can change the dialog text by overriding getProgressTip.
 */
package cn.com.quarinix.agrinews.zlibrary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.util.HttpUtils;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

/**
 * 执行网络请求
 *
 */
public class BaseAsyncTask extends AsyncTask<RequestParam, ResultInfo, ResultInfo> {
    /**
     * Stays null unless onPreExecute showed a dialog, which is why both completion paths check it
     * before dismissing.
     */
    protected ProgressDialog dialog = null;
    //回调函数
    private ICallBack<ResultInfo> callBack;
    private Context context;
    //是否显示等待框
    private boolean isShowProgress = false;
    /**
     * No setter is shown; read through isCancelable(), which a subclass may override to make the
     * dialog ignore the back key.
     */
    private boolean isCancelable = true;//是否可以取消

    public BaseAsyncTask(Context context) {
        this.context = context;
    }

    public BaseAsyncTask(Context context, ICallBack<ResultInfo> callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    /**
     * The Boolean is unboxed into the field, so passing null throws NullPointerException.
     */
    public BaseAsyncTask(Context context, Boolean isShowProgress, ICallBack<ResultInfo> callBack) {
        this.context = context;
        this.isShowProgress = isShowProgress;
        this.callBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        // 显示对话框
        try {
            // A dialog needs an Activity window, so for any other context the request runs without
            // one.
            if (context != null && context instanceof Activity && isShowProgress) {
                dialog = new ProgressDialog(context);
                dialog.setMessage(getProgressTip());
                //可以取消
                dialog.setCancelable(isCancelable());
                if (isCancelable()) {
                    //取消监听类
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // cancel(true) interrupts the background thread, and AsyncTask then
                            // calls onCancelled instead of onPostExecute.
                            BaseAsyncTask.this.cancel(true);
                        }
                    });
                }
                dialog.show();
            }
        } catch (Exception ex) {
            Logger.error("初始化对话框异常", ex);
        }
    }

    /**
     * 后台处理方法
     *
     * @param httpParams
     * @return
     */
    @Override
    protected ResultInfo doInBackground(RequestParam... httpParams) {
        // execute() must be given at least one RequestParam; only the first is sent and any
        // further ones are ignored.
        return new HttpUtils(context).request(httpParams[0]);
    }

    /**
     * 处理完成后
     *
     * @param resultInfo
     */
    @Override
    protected void onPostExecute(ResultInfo resultInfo) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (callBack != null) {
            // The result code is always -1, so callers judge success from the ResultInfo itself.
            callBack.onResult(-1, resultInfo);
        }
        super.onPostExecute(resultInfo);
    }

    @Override
    protected void onCancelled() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // A cancelled task delivers nothing to the callback; this toast is the only feedback.
        Toast.makeText(context, "操作已取消", Toast.LENGTH_LONG).show();
        super.onCancelled();
    }

    protected String getProgressTip() {
        return "正在操作，请稍候..";
    }

    public boolean isCancelable() {
        return isCancelable;
    }
}
