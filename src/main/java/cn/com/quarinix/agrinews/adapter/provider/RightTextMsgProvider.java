/*
 * Binds a text chat message into the right_text layout. The base binding runs first, then the
 * message text is set into an EmojiconTextView. That view's content also serves as the long-click
 * target, and the icon, time, status and progress bar ids are handed to the base class.
 */
package cn.com.quarinix.agrinews.adapter.provider;

import android.content.Context;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class RightTextMsgProvider extends BaseRightMsgProvider {

	public RightTextMsgProvider(Context context, Conversation conversation) {
		super(context, conversation);
	}

	@Override
	public int getItemViewType() {
		return 2;
	}

	@Override
	public int getItemLayoutId() {
		return R.layout.right_text;
	}

	@Override
	public void convert(ViewHolderHelper helper, List<Message> data, Message bo, int position) {
		super.convert(helper, data, bo, position);
		// Only text messages are cast to TextContent; a null message, another content type, null
		// content or empty text leaves the content view as the base binding left it.
		if (bo != null && bo.getContentType() == ContentType.text) {
			TextContent tc = (TextContent) bo.getContent();
			if (tc != null && !StringUtils.isEmpty(tc.getText())) {
				EmojiconTextView content = helper.getView(R.id.content);
				// Switched off before setText so the emojicon library draws emoji with its own
				// images rather than leaving them to system fonts.
				content.setUseSystemDefault(false);
				helper.setText(R.id.content, tc.getText());
			}
		}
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
		return R.id.content;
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
