/*
 * Inflates a panel of three entries, and each tap opens SubjectActivity with its own fixed
 * subjectKey, so each key must match what SubjectActivity expects. Unlike the other widgets, it
 * extends LinearLayout directly and starts activities through the context.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.SubjectActivity;

public class Quotation extends LinearLayout {

    protected Context context;

    /**
     * Every constructor stores the context before init, which inflates with it.
     */
    public Quotation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public Quotation(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public Quotation(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Each call inflates and adds another copy of the panel with its listeners; the constructors
     * call it once each.
     */
    public void init() {
        View v = LayoutInflater.from(context).inflate(R.layout.quotation, null);
        this.addView(v);
        // The view was inflated without a parent, so match-parent width and wrap-content height
        // are set here instead of coming from the layout root.
        v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        v.findViewById(R.id.pest).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SubjectActivity.class);
                // The three handlers differ only in the key: "nongyao" for pest, "huafei" for fert
                // and "nongchanpin" for product.
                intent.putExtra("subjectKey", "nongyao");
                context.startActivity(intent);
            }
        });
        v.findViewById(R.id.fert).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SubjectActivity.class);
                intent.putExtra("subjectKey", "huafei");
                context.startActivity(intent);
            }
        });

        v.findViewById(R.id.product).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SubjectActivity.class);
                intent.putExtra("subjectKey", "nongchanpin");
                context.startActivity(intent);
            }
        });

    }

}
