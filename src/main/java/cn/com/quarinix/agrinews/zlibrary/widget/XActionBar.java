/*
 * A title bar widget that inflates a fixed layout into itself and exposes setters that reveal and
 * wire its optional parts: back button, title, left and right text and icon buttons, logo, home
 * search box, search bar and bottom divider. Each constructor runs init, which stores the context
 * and then looks up every child view, so all setters depend on that layout holding those ids.
 * Pages pass their body through setContentViewId or setContentView, which append it to the content
 * container. When the context is an Activity, the back button simulates a system back key press
 * and finishes the Activity if that cannot be done.
 */
package cn.com.quarinix.agrinews.zlibrary.widget;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.SearchActivity;
import cn.com.quarinix.agrinews.itf.ISearchListener;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;

public class XActionBar extends LinearLayout {

    /**
     * Stored by init before initViews runs; used for inflation, starting the search screen, toasts
     * and the Activity checks in the back handling.
     */
    private Context context;

    private View rootView;

    private View tvBack;

    private LinearLayout contentLayout;

    private TextView tvTitle;

    private TextView tvLeftText, tvRightText, tvLeftIcon, tvRightIcon;

    private TextView tvLogo;

    private SearchBar searchBar;

    private RelativeLayout actionBarLayout;


    private TextView tvHomeSearch;
    private FrameLayout homeSearchLayout;

    private View bottomLine;

    private LinearLayout llRightIconOuter;

    public XActionBar(Context context) {
        super(context);
        init(context);
    }

    public XActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        initViews();
    }

    public void initViews() {
        // Inflated with no parent, so the layout root's own layout params are dropped and it takes
        // this LinearLayout's defaults when added.
        rootView = LayoutInflater.from(context).inflate(R.layout.x_action_bar, null);
        this.addView(rootView);

        // Lookups run on this widget after addView, so they search the inflated layout; each cast
        // throws if the layout's view under that id has another type.
        tvBack = findViewById(R.id.actionbar_back);

        tvHomeSearch = (TextView) findViewById(R.id.actionbar_home_search);
        actionBarLayout = (RelativeLayout) findViewById(R.id.actionbar);
        contentLayout = (LinearLayout) findViewById(R.id.actionbar_content);
        tvTitle = (TextView) findViewById(R.id.actionbar_title);

        tvLeftText = (TextView) findViewById(R.id.actionbar_left_text);
        tvRightText = (TextView) findViewById(R.id.actionbar_right_text);

        tvLeftIcon = (TextView) findViewById(R.id.actionbar_left_icon);

        tvLogo = (TextView) findViewById(R.id.actionbar_logo);

        tvRightIcon = (TextView) findViewById(R.id.actionbar_right_icon);
        llRightIconOuter = (LinearLayout) findViewById(R.id.actionbar_right_icon_outer);
        homeSearchLayout = (FrameLayout) findViewById(R.id.actionbar_home_search_layout);
        // Only the left icon gets the app typeface, so the string resource passed to
        // setLeftIconClickListener is drawn in that font.
        tvLeftIcon.setTypeface(App.getTypeface());

        searchBar = (SearchBar) findViewById(R.id.search_bar);

        bottomLine = findViewById(R.id.actionbar_bottom_line);

        // The back button starts visible only for an Activity context, and the divider always
        // starts hidden.
        initBack();
        hideBottomLine();

        // Tapping the home search text opens SearchActivity on its own, separately from
        // setHomeSearchListener, which listens on the surrounding layout instead.
        tvHomeSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchActivity.class);
                context.startActivity(intent);
            }
        });
    }


    public void setSearchBarHint(String hint) {
        // Hints that StringUtils.isEmpty rejects are ignored, leaving the current hint in place.
        if (!StringUtils.isEmpty(hint)) {
            searchBar.setHint(hint);
        }
    }

    public TextView getActionBarRightText() {
        return tvRightText;
    }

    /**
     * Home mode shows the logo and the search box and hides back and divider; showSearch does the
     * same but hides the logo. Neither touches the title or the side buttons.
     */
    public void setHome() {
        tvLogo.setVisibility(View.VISIBLE);
        homeSearchLayout.setVisibility(View.VISIBLE);
        hideBack();
        hideBottomLine();
    }


    public void showSearch() {
        tvLogo.setVisibility(GONE);
        homeSearchLayout.setVisibility(View.VISIBLE);
        hideBack();
        hideBottomLine();
    }


    public void hideBack() {
        tvBack.setVisibility(View.GONE);
    }

    public void showBack() {
        tvBack.setVisibility(View.VISIBLE);
        // Re-running initBack puts back the default handler, replacing any listener set through
        // setBackClickListener; with a non-Activity context only the visibility changes.
        initBack();
    }

    public void showBottomLine() {
        bottomLine.setVisibility(View.VISIBLE);
    }

    public void hideBottomLine() {
        bottomLine.setVisibility(View.GONE);
    }

    public void hideActionBar() {
        actionBarLayout.setVisibility(View.GONE);
    }

    public void showActionBar() {
        actionBarLayout.setVisibility(View.VISIBLE);
    }

    public void setSearchBarText(String text) {
        searchBar.setText(text);
    }


    public void setLeftTextClickListener(String text, OnClickListener listener) {
        // Each of these setters reveals its view as well as wiring it; none of the shown methods
        // hide these views again.
        tvLeftText.setVisibility(VISIBLE);
        tvLeftText.setText(text);
        tvLeftText.setOnClickListener(listener);
    }

    public void setRightTextClickListener(String text, OnClickListener listener) {
        tvRightText.setVisibility(VISIBLE);
        tvRightText.setText(text);
        tvRightText.setOnClickListener(listener);
    }

    public void setLeftIconClickListener(int textId, OnClickListener listener) {
        tvLeftIcon.setVisibility(VISIBLE);
        tvLeftIcon.setText(getResources().getString(textId));
        tvLeftIcon.setOnClickListener(listener);
    }

    public void setRightIconClickListener(int RightID, OnClickListener listener) {
        tvRightIcon.setVisibility(VISIBLE);
        llRightIconOuter.setVisibility(VISIBLE);
        // The drawable goes on the icon's background, while clicks are taken by the outer layout
        // rather than the icon itself.
        tvRightIcon.setBackgroundResource(RightID);
        llRightIconOuter.setOnClickListener(listener);
    }

    public void setSearchListener(ISearchListener listener) {
        // The search bar becomes visible only once a listener is attached here.
        searchBar.setVisibility(VISIBLE);
        searchBar.setSearchListener(listener);
    }

    public void setBackClickListener(OnClickListener listener) {
        tvBack.setVisibility(VISIBLE);
        tvBack.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        // An empty title leaves both the title's visibility and its text unchanged.
        if (!StringUtils.isEmpty(title)) {
            tvTitle.setVisibility(VISIBLE);
            tvTitle.setText(title);
        }
    }

    public void setHomeSearchListener(OnClickListener listener) {
        homeSearchLayout.setVisibility(VISIBLE);
        homeSearchLayout.setOnClickListener(listener);
    }

    // Simulates a key press on a background thread; returns whether the thread could be started
    private boolean sendKeyCode(final int keyCode) {
        // Instrumentation.sendKeyDownUpSync cannot be called from the main thread, so the key is
        // injected from a new thread.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Instrumentation inst = new Instrumentation();
                        inst.sendKeyDownUpSync(keyCode);
                    } catch (Exception e) {
                        Logger.error("用Instrumentation模拟按键操作异常", e);
                        // If injection fails the Activity is finished instead, posted to the UI
                        // thread because this code runs on the worker thread.
                        if (context instanceof Activity) {
                            final Activity activity = (Activity) context;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.finish();
                                }
                            });
                        }
                    }
                }
            }).start();
            // True means only that the thread started; the key injection itself is not waited for.
            return true;
        } catch (Exception e) {
            Logger.error("用Runtime模拟按键操作异常", e);
        }
        return false;
    }

    private void initBack() {
        // The default handler is installed only for Activity contexts; otherwise the button keeps
        // the layout's own visibility and no listener.
        if (context instanceof Activity) {
            tvBack.setVisibility(View.VISIBLE);
            tvBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Activity is finished here if the key thread could not be started; a
                    // failure inside the thread finishes it from that thread.
                    if (!sendKeyCode(KeyEvent.KEYCODE_BACK) && context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
        }
    }

    public XActionBar setContentViewId(int layoutResID) {
        // Ids of zero or below show a toast instead of inflating. Otherwise the view is inflated
        // without a parent, appended to the content area and made to fill it. Returns this so
        // calls can be chained.
        if (layoutResID > 0) {
            View view = LayoutInflater.from(context).inflate(layoutResID, null);
            contentLayout.addView(view);
            setContentViewLayoutParams(view);
        } else {
            toast("主布局标识错误");
        }
        return this;
    }

    public XActionBar setContentViewId(LayoutInflater inflater, ViewGroup parent, int layoutResID) {
        if (layoutResID > 0) {
            // Here parent only supplies the layout params, since attachToRoot is false; the view
            // keeps those params instead of the MATCH_PARENT override.
            View view = LayoutInflater.from(context).inflate(layoutResID, parent, false);
            contentLayout.addView(view);
        } else {
            toast("主布局标识错误");
        }
        return this;
    }

    public XActionBar setContentView(View view) {
        contentLayout.addView(view);
        return this;
    }

    private void setContentViewLayoutParams(View view) {
        // LinearLayout params match the type of contentLayout, filling it in both directions.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
    }


    public void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
