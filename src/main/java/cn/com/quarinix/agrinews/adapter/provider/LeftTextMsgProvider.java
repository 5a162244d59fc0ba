/*
 * Binds a text chat message row. After the base binding, the message text is put into an
 * EmojiconTextView when the content type is text and the text is not empty. The class reports view
 * type 1 and the left_text layout, and it uses the content view as the long-click target.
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

public class LeftTextMsgProvider extends BaseMsgProvider
{
    public LeftTextMsgProvider(Context context, Conversation conversation)
    {
        super(context, conversation);
    }
    
    @Override
    public void convert(ViewHolderHelper helper, List<Message> list,
        Message message, int i)
    {
        // The base binding runs first, and the text is set on top of it.
        super.convert(helper, list, message, i);
        if (message != null)
        {
            // Messages of any other content type get only the base binding.
            if (message.getContentType() == ContentType.text)
            {
                TextContent tc = (TextContent)message.getContent();
                
                // Null content or empty text skips the update of the content view.
                if (tc != null && !StringUtils.isEmpty(tc.getText()))
                {
                    EmojiconTextView tv =
                        helper.getView(R.id.content);
                    // Tells the EmojiconTextView to draw emoji with the library's own images
                    // instead of the system emoji font. This is set before the text so that the
                    // text renders with that setting.
                    tv.setUseSystemDefault(false);
                    helper.setText(R.id.content, tc.getText());
                }
            }
        }
    }
    
    @Override
    public int getItemLayoutId()
    {
        return R.layout.left_text;
    }
    
    @Override
    public int getItemViewType()
    {
        return 1;
    }
    
    @Override
    protected int getLongClickViewId()
    {
        return R.id.content;
    }
	@Override
	protected int getTimeViewId() {
		return R.id.time;
	}
	@Override
	protected int getUserIconViewId() {
		return R.id.user_icon;
	}
}
