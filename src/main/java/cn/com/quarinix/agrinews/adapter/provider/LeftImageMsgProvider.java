/*
 * Binds an image chat message row. After the base binding, the picture is loaded into image_view
 * through the inherited loadImage. Tapping the picture calls browseImage with the whole message
 * list and the tapped message. The class reports view type 3 and the left_image layout, and it
 * gives the base class image_view, time and user_icon as its long-click, time and avatar views.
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

public class LeftImageMsgProvider extends BaseMsgProvider
{
    
    public LeftImageMsgProvider(Context context, Conversation conversation)
    {
        super(context, conversation);
    }
    
    @Override
    public void convert(ViewHolderHelper helper,
        final List<Message> messageList, final Message bo, int i)
    {
        // The base binding runs before the image is loaded.
        super.convert(helper, messageList, bo, i);
        
        final ImageView imageView = helper.getView(R.id.image_view);
        loadImage(bo, imageView);
        
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The whole list is passed along with the tapped message, not only this message.
                browseImage(messageList, bo);
            }
        });
        
    }
    
    @Override
    public int getItemLayoutId()
    {
        return R.layout.left_image;
    }
    
    @Override
    public int getItemViewType()
    {
        return 3;
    }

    @Override
    protected int getLongClickViewId()
    {
        return R.id.image_view;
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
