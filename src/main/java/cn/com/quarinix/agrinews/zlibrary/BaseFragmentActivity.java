/*
 * Adds two helpers on top of the base activity: access to the action bar's right-side text, and
 * control over the window's alpha.
 */
package cn.com.quarinix.agrinews.zlibrary;

import android.view.WindowManager;
import android.widget.TextView;

/**
 * 带Fragment的页面基类：BaseActivity 之上再提供 ActionBar 右侧文本和窗口透明度
 */
public abstract class BaseFragmentActivity extends BaseActivity {

    /**
     * 获取ActionBar右侧的文本控件
     */
    public TextView getActionBarRightText() {
        return actionBar.getActionBarRightText();
    }

    /**
     * 设置界面透明度
     *
     * @param alpha 1.0 不透明，0.0 全透明
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams wParams = getWindow().getAttributes();
        wParams.alpha = alpha;
        // The changed attributes take effect only once they are set back on the window.
        getWindow().setAttributes(wParams);
    }
}
