/*
 * Registers view type 8 for a location message but binds nothing. The layout id is 0, and every
 * view id hook also returns 0.
 */
package cn.com.quarinix.agrinews.adapter.provider;

import android.content.Context;

import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import java.util.List;

public class RightLocationMsgProvider extends BaseRightMsgProvider {

	public RightLocationMsgProvider(Context context, Conversation conversation) {
		super(context, conversation);
	}

	@Override
	public int getItemViewType() {
		return 8;
	}

	@Override
	public int getItemLayoutId() {
		return 0;
	}

	@Override
	public void convert(ViewHolderHelper helper, List<Message> data, Message bo, int position) {
	}

	@Override
	protected int getUserIconViewId() {
		return 0;
	}

	@Override
	protected int getTimeViewId() {
		return 0;
	}

	@Override
	protected int getLongClickViewId() {
		return 0;
	}

	@Override
	protected int getStatusViewId() {
		return 0;
	}

	@Override
	protected int getProgressBarViewId() {
		return 0;
	}
}
