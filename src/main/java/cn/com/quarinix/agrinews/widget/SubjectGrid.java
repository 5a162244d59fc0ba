/*
 * Lays out a list of channels as a grid. Tapping a channel opens SubjectActivity with that
 * channel's key in the subjectKey extra. The constructors inflate the grid, and init supplies the
 * list to the adapter and wires the click handler.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.SubjectActivity;
import cn.com.quarinix.agrinews.adapter.SubjectGridOldAdapter;
import cn.com.quarinix.agrinews.bo.SubjectBO;

import java.util.List;

/**
 * 频道网格
 */
public class SubjectGrid extends LinearLayout {
    protected Context context;
    private GridView gridView;

    public SubjectGrid(Context context) {
        super(context);
        this.context = context;
        this.initViews();
    }

    public SubjectGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initViews();
    }

    public SubjectGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.initViews();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.subject_swiper_grid, null);
        this.addView(rootView);
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        // Full width, with the height following the grid's content.
        rootView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public SubjectGrid init(final List<SubjectBO> subjectList) {
        // A null list leaves the grid with no adapter and no click handler, and the method still
        // returns itself for chaining.
        if (subjectList != null) {
            SubjectGridOldAdapter adatper = new SubjectGridOldAdapter(context, subjectList);
            gridView.setAdapter(adatper);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position indexes the same list the adapter was given. For
                    // example, position 2 opens the third channel's key.
                    SubjectBO subject = subjectList.get(position);
                    Intent it = new Intent(context, SubjectActivity.class);
                    it.putExtra("subjectKey", subject.getSubjectKey());
                    context.startActivity(it);
                }
            });
        }
        return this;
    }
}
