/*
 * Inflates a row with a user agreement link and a privacy policy link; each tap opens
 * BaseWebViewActivity on a fixed protocol page with sharing turned off.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.BaseWebViewActivity;
import cn.com.quarinix.agrinews.zlibrary.widget.BaseLayout;

public class PrivateProtocol extends BaseLayout {

    protected Context context;

    /**
     * Each constructor sets context before initViews, which inflates with it.
     */
    public PrivateProtocol(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PrivateProtocol(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public PrivateProtocol(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated with no parent, so width and height are set on the next lines instead of coming
        // from the layout root.
        View v = LayoutInflater.from(context).inflate(R.layout.private_protocol, null);
        this.addView(v);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        v.findViewById(R.id.user_protocol).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the article links in PostDetail, no title extra is passed; the activity
                // gets only the page URL and showShare false.
                Intent intent = new Intent(context, BaseWebViewActivity.class);
                intent.putExtra("url", "https://www.app.example/protocol/user.html");
                intent.putExtra("showShare", false);
                // Started through the layout's own startActivity helper rather than directly on
                // the context.
                PrivateProtocol.this.startActivity(intent);
            }
        });
        v.findViewById(R.id.private_policy).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BaseWebViewActivity.class);
                intent.putExtra("url", "https://www.app.example/protocol/index.html");
                intent.putExtra("showShare", false);
                PrivateProtocol.this.startActivity(intent);
            }
        });
    }

}
