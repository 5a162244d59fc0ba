/*
 * Shows the stored search keywords as a grid and hides itself when there are none. Each
 * constructor inflates the layout and loads the list from SessionUtils right away, so the widget
 * is filled before init supplies the ISearchListener. A tapped keyword is passed to that
 * listener's search. The remove view opens a MessageBox whose click handler clears the stored
 * keywords and calls refresh, which reloads the list the same way and so collapses the widget.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.adapter.KeyWordGridAdapter;
import cn.com.quarinix.agrinews.itf.ISearchListener;
import cn.com.quarinix.agrinews.zlibrary.util.MessageBox;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.widget.XGridView;

import java.util.List;

public class HistoryKeyWord extends LinearLayout {

    protected Context context;

    public HistoryKeyWord(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public HistoryKeyWord(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public HistoryKeyWord(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private XGridView gridView;
    private View removeView;
    private ISearchListener listener;
    /**
     * The item click handler reads this field, so a tap always indexes the list that the current
     * adapter was built from.
     */
    private List<String> keywordList;

    public void init(ISearchListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        // Inflating with a null root leaves the layout root without layout params from its parent,
        // so they are set just below to full width and wrapped height.
        View view = LayoutInflater.from(context).inflate(R.layout.history_keyword, null);
        this.addView(view);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        gridView = (XGridView) view.findViewById(R.id.gridview);
        gridView.showDivider();

        removeView = view.findViewById(R.id.remove);

        removeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageBox.showMessage(context, "确定要删除历史搜索记录吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SessionUtils.clearSearchKeyword();
                        refresh();
                    }
                });
            }
        });

        initGridView();
    }

    public void refresh(){
        initGridView();
    }

    private void initGridView() {
        keywordList = SessionUtils.getSearchKeywordList();
        // A null or empty list sets the whole widget to GONE, which is how clearing the history
        // removes it from the screen.
        if (keywordList != null && keywordList.size() > 0) {
            setVisibility(VISIBLE);
            KeyWordGridAdapter adapter = new KeyWordGridAdapter(context, keywordList);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String keyword = keywordList.get(position);
                    // Taps before init are ignored, because the listener stays null until init
                    // sets it.
                    if (listener != null){
                        listener.search(keyword);
                    }
                }
            });
        } else {
            setVisibility(GONE);
        }
    }

}
