/*
 * Reports view type 7 but binds nothing. The layout id is 0, convert does nothing, and every
 * view-id hook returns 0.
 */
package cn.com.quarinix.agrinews.adapter.provider;

import android.content.Context;

import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import java.util.List;

public class LeftLocationMsgProvider extends BaseMsgProvider {

    public LeftLocationMsgProvider(Context context, Conversation conversation) {
		super(context, conversation);
	}

	@Override
	public int getItemViewType() {
		return 7;
	}

	@Override
	public int getItemLayoutId() {
		return 0;
	}

	/**
	 * Unlike the other providers, this one does not call super.convert.
	 */
	@Override
	public void convert(ViewHolderHelper helper, List<Message> list, Message t,
			int i) {
		// no-op
	}

	@Override
	protected int getLongClickViewId() {
		return 0;
	}

	@Override
	protected int getTimeViewId() {
		return 0;
	}

	@Override
	protected int getUserIconViewId() {
		return 0;
	}

}
