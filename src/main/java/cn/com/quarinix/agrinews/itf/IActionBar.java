/*
 * Declares what a screen can set on a shared action bar: search listeners, left and right icons or
 * text with click handlers, the title, the home layout and whether the back button shows.
 */
package cn.com.quarinix.agrinews.itf;

import android.view.View;

public interface IActionBar {

    void setActionBarSearchListener(ISearchListener searchListener);

    void setActionBarHomeSearchListener(View.OnClickListener onClickListener);

    void setActionBarLeftIconClickListener(int resId, View.OnClickListener onClickListener);

    void setActionBarRightIconClickListener(int resId, View.OnClickListener onClickListener);

    void setActionBarLeftTextClickListener(String text, View.OnClickListener onClickListener);

    void setActionBarRightTextClickListener(String text, View.OnClickListener onClickListener);

    void hideActionBar();

    void setTitle(String title);

    void setActionBarHome();

    void showActionBarBack();

    void hideActionBarBack();
}
