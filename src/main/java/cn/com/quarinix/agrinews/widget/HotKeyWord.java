/*
 * Fetches a server config value that holds hot search keywords and shows them in a grid whose taps
 * go to an ISearchListener. The constructors only inflate the layout and prepare the grid. Nothing
 * loads until init is called, which starts the request and stores the listener. The grid stays
 * empty unless the request succeeds with a non-empty value, and a failed request shows the
 * server's message in a long toast.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.adapter.KeyWordGridAdapter;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.itf.ISearchListener;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;
import cn.com.quarinix.agrinews.zlibrary.widget.XGridView;

import java.util.ArrayList;
import java.util.List;

public class HotKeyWord extends LinearLayout {

    protected Context context;

    public HotKeyWord(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public HotKeyWord(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public HotKeyWord(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private XGridView gridView;
    private ISearchListener listener;

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.hot_keyword, null);
        this.addView(view);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        gridView = (XGridView) view.findViewById(R.id.gridview);
        gridView.showDivider();

    }

    public void init(ISearchListener listener) {
        startGetConfigValueTask();
        // The listener is stored after the request starts; this still works because the click
        // handler reads the field at tap time, not when the task is built.
        this.listener = listener;
    }

    private void startGetConfigValueTask() {
        RequestParam param = new RequestParam("api/config/getConfigValue");
        param.put("configKey", "KEY_APP_SEARCH_HOT_KEYWORD");

        BaseAsyncTask task = new BaseAsyncTask(context, false, new ICallBack<ResultInfo>() {
            @Override
            public void onResult(int tip, ResultInfo data) {
                // Runs when the task reports back; on success the adapter is replaced, so calling
                // init again reloads the grid.
                if (data.isSuccess()) {
                    String value = TypeConvert.parseString(data.getData("value"), null);
                    if (!StringUtils.isEmpty(value)) {
                        // The pipe is escaped because split takes a regex, in which a bare |
                        // matches the empty string. For "a|b|c" this yields three keywords.
                        // Trailing empty parts, as in "a|b|", are dropped, but an inner empty
                        // part, as in "a||b", is kept.
                        String[] valueArray = value.split("\\|"); // value返回的是通过|进行分割的关键词，对该关键词进行分割
                        // Declared final so the item click handler below can capture it; grid
                        // positions index this list directly.
                        final List<String> keywordList = new ArrayList<>();
                        for (String keyword : valueArray) {
                            keywordList.add(keyword);
                        }
                        KeyWordGridAdapter adapter = new KeyWordGridAdapter(context, keywordList);
                        gridView.setAdapter(adapter);
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                String keyword = keywordList.get(position);
                                if (listener != null){
                                    listener.search(keyword);
                                }
                            }
                        });
                    }
                } else {
                    Toast.makeText(context, data.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        task.execute(param);
    }

}
