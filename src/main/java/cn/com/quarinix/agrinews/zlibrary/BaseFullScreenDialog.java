/*
 * Gives full-screen dialog fragments a shared frame: the subclass layout is wrapped in an action
 * bar, which starts hidden and appears when the title or right-text setters are called. onCreate
 * picks a full-screen, no-title style. onCreateView builds the wrapper and then calls init, so
 * subclasses can look up views inside init. The show overloads chain from a context down to the
 * fragment manager, using the class's simple name as the tag, and a storage-permission helper
 * reports its result through a callback.
 */
package cn.com.quarinix.agrinews.zlibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.widget.XActionBar;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * 全屏对话框基类：布局外包一层 XActionBar，提供与 BaseFragment 相同的操作栏方法
 */
public abstract class BaseFullScreenDialog extends DialogFragment {
    /**
     * 对话框头部工具栏
     */
    protected XActionBar actionBar;

    /**
     * 获取对话框内容的布局文件id
     */
    public abstract int getContentViewId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because a DialogFragment's style must be chosen before its dialog is
        // created.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The action bar starts hidden, as in BaseFragment, until a setter shows it.
        actionBar = new XActionBar(getActivity()).setContentViewId(inflater, container, getContentViewId());
        hideActionBar();
        // init runs after actionBar is assigned, so findViewById and the action bar setters work
        // inside it.
        init();
        // The wrapper, not the inflated content alone, becomes the fragment's view.
        return actionBar;
    }

    /**
     * 初始化界面，供子类重写
     */
    public void init() {

    }

    /**
     * 在 Activity 上显示对话框
     */
    public void show(Context context) {
        // A context that is not a FragmentActivity is ignored and nothing is shown.
        if (context instanceof FragmentActivity) {
            show(((FragmentActivity) context).getSupportFragmentManager(), (Activity) context);
        }
    }

    /**
     * 显示对话框，子类可先做准备（如申请权限）再调用 show(FragmentManager)
     */
    public void show(FragmentManager fragmentManager, Activity activity) {
        // By default the activity is ignored. Subclasses override this overload to prepare before
        // showing.
        show(fragmentManager);
    }

    /**
     * 直接显示对话框
     */
    public void show(FragmentManager fragmentManager) {
        // The simple class name is used as the fragment tag, so two dialogs of the same class
        // share a tag.
        show(fragmentManager, getClass().getSimpleName());
    }

    /**
     * 申请存储读写权限，检查完成后回调；result 为 1 表示已全部授权，0 表示未授权
     */
    public void openStoragePermission(Activity activity, final ICallBack<Integer> callBack) {
        Dexter.withActivity(activity)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (callBack != null) {
                            // Reports 1 only when both read and write are granted; any denial
                            // gives 0. The callback id is always 0.
                            callBack.onResult(0, report.areAllPermissionsGranted() ? 1 : 0);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the request without showing a rationale, so the system prompt
                        // appears directly.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Returns null when called before onCreateView has built the view.
     */
    public View findViewById(int viewId) {
        if (actionBar != null) {
            return actionBar.findViewById(viewId);
        }
        return null;
    }

    public void setTitle(String title) {
        // Setting a title also shows the hidden action bar. This and the setters below need
        // onCreateView to have run, because actionBar is null before that.
        actionBar.showActionBar();
        actionBar.setTitle(title);
    }

    public void hideActionBar() {
        actionBar.hideActionBar();
    }

    public void setActionBarRightTextClickListener(String text, View.OnClickListener listener) {
        actionBar.showActionBar();
        actionBar.setRightTextClickListener(text, listener);
    }

    public TextView getActionBarRightText() {
        return actionBar.getActionBarRightText();
    }

    public void toast(String text) {
        // Skipped when the fragment has no activity, for example after it is detached.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
        }
    }
}
