/*
 * A GridView that by default measures to the full height of all its rows so it can sit inside a
 * scrolling parent, and can draw thin lines around its cells. setInScrollView(false) restores the
 * normal height measurement. showDivider turns on the lines, which dispatchDraw paints over the
 * children with the paint prepared in every constructor.
 */
package cn.com.quarinix.agrinews.zlibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;

public class XGridView extends GridView {

	private boolean isInScrollView = true;

	private boolean isShowDivider = false;

	private Paint paint;

	public XGridView(Context context) {
		super(context);
		initPaint();
	}

	public XGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public XGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public void setInScrollView(boolean isInScrollView){
		this.isInScrollView = isInScrollView;
	}

	public XGridView showDivider(){
		isShowDivider = true;
		return this;
	}

	private void initPaint(){
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		// A half-dip stroke, converted to pixels by App.dip2px, in the divider colour.
		paint.setStrokeWidth(App.dip2px(0.5f));
		paint.setColor(getResources().getColor(R.color.g_divider));
	}

	// Inside a scroll view, measure at full content height
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits the 30-bit size field of a MeasureSpec; with AT_MOST the
		// grid can grow to the height of every row.
		super.onMeasure(widthMeasureSpec,
				isInScrollView ? MeasureSpec.makeMeasureSpec( Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : heightMeasureSpec);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if(isShowDivider){
			int count = getChildCount();
			int columnCount = getNumColumns();
			int rows = count % columnCount == 0 ? count / columnCount : count / columnCount;

			// Each cell gets right and bottom edges, and first-row cells also get a top edge; with
			// 3 columns, i = 0 to 2 give i / 3 == 0. No left edges are drawn.
			for (int i = 0; i < count; i++) {
				View cellView = getChildAt(i);
				if (i / columnCount == 0) {
					canvas.drawLine(cellView.getLeft(), cellView.getTop(), cellView.getRight(), cellView.getTop(), paint);
				}
				canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(), cellView.getBottom(), paint);
				canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(), paint);
			}
		}
	}
}
