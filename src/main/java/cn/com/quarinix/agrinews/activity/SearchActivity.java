/*
 * Search screen with two states: a keyword panel listing hot and history keywords, and a content
 * panel holding an ArticleListFragment for the current keyword. Typing in the action bar, or
 * tapping a hot or history keyword, leads to startSearch. startSearch saves the keyword to the
 * session history and refreshes the history list when the save reports true. It then puts in a new
 * fragment and switches to the content panel. Clearing the search box switches back to the keyword
 * panel.
 */
package cn.com.quarinix.agrinews.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.fragment.ArticleListFragment;
import cn.com.quarinix.agrinews.itf.ISearchListener;
import cn.com.quarinix.agrinews.widget.HistoryKeyWord;
import cn.com.quarinix.agrinews.widget.HotKeyWord;
import cn.com.quarinix.agrinews.zlibrary.BaseActivity;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;

/**
 * 搜索主页面
 *
 */
public class SearchActivity extends BaseActivity{

    private View keywordLayout;

    private View contentLayout;

    private HotKeyWord hotKeyWord;

    private HistoryKeyWord historyKeyWord;

    @Override
    public void init() {
        super.init();
        keywordLayout = findView(R.id.keyword);
        contentLayout = findView(R.id.content);

        setActionBarSearchHint("请输入您感兴趣的内容");
        setActionBarSearchListener(new ISearchListener() {
            @Override
            public void search(String keyword) {
                // An empty search shows the keyword panel again but leaves the last fragment in
                // place behind it.
                if(StringUtils.isEmpty(keyword)){
                    keywordLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                } else {
                    startSearch(keyword);
                }
            }
        });

        hotKeyWord = (HotKeyWord) findView(R.id.hot_keyword);
        hotKeyWord.init(new ISearchListener() {
            @Override
            public void search(String keyword) {
                // A tapped keyword is first copied into the action bar box, so the box matches the
                // results shown.
                setActionBarSearchText(keyword);
                startSearch(keyword);
            }
        });

        historyKeyWord = (HistoryKeyWord) findView(R.id.history_keyword);
        historyKeyWord.init(new ISearchListener() {
            @Override
            public void search(String keyword) {
                setActionBarSearchText(keyword);
                startSearch(keyword);
            }
        });
    }

    //开始搜索
    private void startSearch(String keyword){
        if(!StringUtils.isEmpty(keyword)){
            hideInputKeyboard();
            // The history view is refreshed only when saveSearchKeyword returns true.
            if(SessionUtils.saveSearchKeyword(keyword)){
                historyKeyWord.refresh();
            }
            // A new fragment is made on every search and receives the keyword and the loadOnCreate
            // flag as its arguments.
            Fragment fragment = new ArticleListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("keyword", keyword);
            bundle.putBoolean("loadOnCreate", true);
            fragment.setArguments(bundle);
            showFragment(R.id.content, fragment);
            keywordLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.search;
    }
}
