/*
 * One tab of the agri-search navigation bar: an icon and a name inside two nested frames. init
 * fills them from a NavBarBO and returns the item for chaining. setSelected swaps the frame
 * backgrounds to draw either the selected or the normal look.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.NavBarBO;

public class AgriSearchNavBarItem extends LinearLayout {
    private View outerView;
    private View innerView;
    private View iconView;
    private TextView nameView;
    protected Context context;

    public AgriSearchNavBarItem(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public AgriSearchNavBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public AgriSearchNavBarItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews(){
        View view = LayoutInflater.from(context).inflate( R.layout.agri_search_nav_bar_item, null);
        addView( view );
        view.setLayoutParams( new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT) );
        outerView = view.findViewById( R.id.outer );
        innerView = view.findViewById( R.id.inner );
        iconView = view.findViewById(R.id.icon);
        nameView = (TextView)view.findViewById(R.id.name);
    }

    /**
     * A null bo leaves the layout's default icon and text, and the method still returns this.
     */
    public AgriSearchNavBarItem init(NavBarBO bo){
        if(bo!=null){
            iconView.setBackgroundResource( bo.getDrawableId() );
            nameView.setText( bo.getName() );
        }
        return this;
    }

    /**
     * The look comes only from swapping backgrounds. super.setSelected is not called, so the
     * view's own selected flag stays as it was.
     */
    @Override
    public void setSelected(boolean selected) {
        if(selected){
            // When selected, the outer frame carries the highlight drawable and the inner one is
            // transparent. When unselected this is reversed: the outer frame is transparent and
            // the inner one has the normal drawable.
            outerView.setBackgroundResource(R.drawable.agri_search_selected);
            innerView.setBackgroundResource(R.color.g_transparent);
        }else{
            outerView.setBackgroundResource(R.color.g_transparent);
            innerView.setBackgroundResource(R.drawable.agri_search_normal);
        }
    }

}
