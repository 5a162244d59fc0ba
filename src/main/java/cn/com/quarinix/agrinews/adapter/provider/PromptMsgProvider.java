/*
 * Renders a chat prompt message under view type 9999 with the prompt_msg layout. After the base
 * binding runs, it shows the prompt text, or hides the text view when the content or its text is
 * empty.
 */
package cn.com.quarinix.agrinews.adapter.provider;

import android.content.Context;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import java.util.List;

public class PromptMsgProvider extends BaseMsgProvider {

	public PromptMsgProvider(Context context, Conversation conversation) {
		super(context, conversation);
	}

	@Override
	public int getItemViewType() {
		return 9999;
	}

	@Override
	public int getItemLayoutId() {
		return R.layout.prompt_msg;
	}

	@Override
	public void convert(ViewHolderHelper helper, List<Message> data, Message bo,
						int position) {
		super.convert(helper, data, bo, position);
		// Only prompt messages are cast to PromptContent; a null message or any other content type
		// leaves the text view as the base binding left it.
		if (null != bo && bo.getContentType() == ContentType.prompt) {
			PromptContent promptContent = (PromptContent) bo.getContent();
			if (promptContent == null || StringUtils.isEmpty(promptContent.getPromptText())) {
				helper.hide(R.id.text);
			} else {
				helper.setText(R.id.text, promptContent.getPromptText());
			}
		}
	}

	/**
	 * The time, user icon and long-click view id hooks all return 0 for this row type.
	 */
	@Override
	protected int getTimeViewId() {
		return 0;
	}

	@Override
	protected int getUserIconViewId() {
		return 0;
	}

	@Override
	protected int getLongClickViewId() {
		return 0;
	}
}
