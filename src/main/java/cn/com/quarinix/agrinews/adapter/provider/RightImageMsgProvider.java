/*
 * Binds an image chat message into the right_image layout. After the base binding, loadImage fills
 * image_view, and a tap on it calls browseImage with the whole message list and this message. The
 * id hooks hand the base class the user icon, time, status and progress bar views, with the image
 * itself as the long-click target.
 */
package cn.com.quarinix.agrinews.adapter.provider;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import java.util.List;

public class RightImageMsgProvider extends BaseRightMsgProvider {

	public RightImageMsgProvider(Context context, Conversation conversation) {
		super(context, conversation);
	}

	@Override
	public int getItemViewType() {
		return 4;
	}

	@Override
	public int getItemLayoutId() {
		return R.layout.right_image;
	}

	@Override
	public void convert(ViewHolderHelper helper, final List<Message> data, final Message bo, int position) {
		super.convert(helper, data, bo, position);
		final ImageView imageView = helper.getView(R.id.image_view);
		loadImage(bo, imageView);
		// data and bo are final because this listener captures them and uses them when the image
		// is tapped later.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				browseImage(data, bo);
			}
		});
	}

	@Override
	protected int getUserIconViewId() {
		return R.id.user_icon;
	}

	@Override
	protected int getTimeViewId() {
		return R.id.time;
	}

	@Override
	protected int getLongClickViewId() {
		return R.id.image_view;
	}

	@Override
	protected int getStatusViewId() {
		return R.id.status;
	}

	@Override
	protected int getProgressBarViewId() {
		return R.id.progress_bar;
	}
}
