/*
 * A footer frame that inflates loading, error and end child views and shows them according to a
 * Status value. setStatus stores the value and change() sets the visibilities. A click on the
 * error view calls the optional retry listener with this footer.
 */
package cn.com.quarinix.agrinews.zlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.quarinix.agrinews.R;

public class LoadMoreFooterView extends FrameLayout {

	private View mLoadingView;
	private View mErrorView;
	private View mTheEndView;

	private OnRetryListener mOnRetryListener;

	public LoadMoreFooterView(Context context) {
		this(context, null);
	}

	public LoadMoreFooterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Inflated with attachToRoot true, so the layout's views become children of this frame.
		LayoutInflater.from(context).inflate(R.layout.layout_irecyclerview_load_more_footer_view, this, true);
		mLoadingView = findViewById(R.id.loadingView);
		mErrorView = findViewById(R.id.errorView);
		mTheEndView = findViewById(R.id.theEndView);

		// Only the error view is clickable, and a click does nothing while no listener is set.
		mErrorView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnRetryListener != null) {
					mOnRetryListener.onRetry(LoadMoreFooterView.this);
				}
			}
		});

		// Starts in INIT, which hides all three children.
		setStatus(Status.INIT);
	}

	public void setOnRetryListener(OnRetryListener l) {
		this.mOnRetryListener = l;
	}

	private Status mStatus;

	public Status getStatus() {
		return mStatus;
	}

	public void setStatus(Status status) {
		mStatus = status;
		change();
	}

	public boolean canLoadMore() {
		// LOADING and THE_END block loading more; INIT, GONE and ERROR allow it.
		return mStatus == Status.INIT || mStatus == Status.GONE || mStatus == Status.ERROR;
	}

	private void change() {
		// The frame itself is made visible in every status, and INIT and GONE both hide all
		// children.
		switch (mStatus) {
		case INIT:
			setVisibility(VISIBLE);
			mLoadingView.setVisibility(GONE);
			mErrorView.setVisibility(GONE);
			mTheEndView.setVisibility(GONE);
			break;
		case GONE:
			setVisibility(VISIBLE);
			mLoadingView.setVisibility(GONE);
			mErrorView.setVisibility(GONE);
			mTheEndView.setVisibility(GONE);
			break;
		case LOADING:
			setVisibility(VISIBLE);
			mLoadingView.setVisibility(VISIBLE);
			mErrorView.setVisibility(GONE);
			mTheEndView.setVisibility(GONE);
			break;
		case ERROR:
			setVisibility(VISIBLE);
			mLoadingView.setVisibility(GONE);
			mErrorView.setVisibility(VISIBLE);
			mTheEndView.setVisibility(GONE);
			break;
		case THE_END:
			// The container is shown with only the end view visible at THE_END.
			setVisibility(VISIBLE);
			mLoadingView.setVisibility(GONE);
			mErrorView.setVisibility(GONE);
			mTheEndView.setVisibility(VISIBLE);
			break;
		default:

			break;
		}
	}

	public interface OnRetryListener {
		void onRetry(LoadMoreFooterView view);
	}


	public static enum Status {

		INIT,
		GONE,
		LOADING,
		ERROR,
		THE_END

	}
}
