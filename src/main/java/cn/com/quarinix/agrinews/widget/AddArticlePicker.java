/*
 * A bottom panel with three choices: post a dynamic, post an article, or close. Each posting
 * choice opens its editor activity when SessionUtils reports a login and opens LoginActivity
 * otherwise, then reports to the item-click callback. Close only reports. The callback's data
 * tells the owner which choice was made (0 for dynamic, 1 for article, -1 for close), and the
 * index is always -1.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.AddArticleActivity;
import cn.com.quarinix.agrinews.activity.AddDynamicActivity;
import cn.com.quarinix.agrinews.activity.LoginActivity;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;

public class AddArticlePicker extends LinearLayout {
    private View dynamicView;
    private View articleView;
    private View closeView;
    protected Context context;
    /**
     * The single listener for all three choices. When it is null, clicks still launch activities
     * but nobody is told.
     */
    private ICallBack<Integer> itemClickListener;

    public AddArticlePicker(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public AddArticlePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public AddArticlePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews(){
        View view = LayoutInflater.from(context).inflate( R.layout.add_article_picker, null);
        addView(view);
        // Layout params are set after addView so the inflated content fills the width and wraps
        // its height.
        view.setLayoutParams( new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ));
        dynamicView = view.findViewById( R.id.dynamic );
        articleView = view.findViewById( R.id.article );
        closeView = view.findViewById( R.id.close );
        dynamicView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SessionUtils.isLogin()) {
                    // The activity is started from the stored context before the callback runs, so
                    // an owner that hides the picker in the callback does so after the launch.
                    context.startActivity(new Intent(context, AddDynamicActivity.class));
                } else {
                    context.startActivity(new Intent( context, LoginActivity.class));
                }
                if( itemClickListener != null ){
                    itemClickListener.onResult(-1, 0 );
                }
            }
        });
        articleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SessionUtils.isLogin()) {
                    context.startActivity(new Intent(context, AddArticleActivity.class));
                } else {
                    context.startActivity(new Intent( context, LoginActivity.class));
                }

                if( itemClickListener != null ){
                    itemClickListener.onResult(-1, 1 );
                }
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if( itemClickListener != null ){
                    // Close reports -1 and starts no activity.
                    itemClickListener.onResult(-1, -1 );
                }
            }
        });
    }


    /**
     * Replaces any earlier listener; only one is held.
     */
    public void setOnItemClickListener(ICallBack<Integer> itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Overwrites the close view's built-in handler, so after this call close clicks no longer
     * reach the item-click callback.
     */
    public void setCloseListener( OnClickListener clickListener ){
        if(closeView != null){
            closeView.setOnClickListener( clickListener );
        }
    }

}
