/*
 * Feeds chat messages to a list through nine view-holder providers: one for prompts, and a
 * left/right pair each for text, image, voice and location messages. Every provider gets the same
 * context and conversation, and the two voice providers also share one VoicePlayer.
 * getRealItemViewType picks a number for each message from its content type and direction. convert
 * has an empty body, so this class sets no view fields itself.
 */
package cn.com.quarinix.agrinews.adapter;

import android.content.Context;

import cn.com.quarinix.agrinews.adapter.provider.LeftImageMsgProvider;
import cn.com.quarinix.agrinews.adapter.provider.LeftLocationMsgProvider;
import cn.com.quarinix.agrinews.adapter.provider.LeftTextMsgProvider;
import cn.com.quarinix.agrinews.adapter.provider.LeftVoiceMsgProvider;
import cn.com.quarinix.agrinews.adapter.provider.PromptMsgProvider;
import cn.com.quarinix.agrinews.adapter.provider.RightImageMsgProvider;
import cn.com.quarinix.agrinews.adapter.provider.RightLocationMsgProvider;
import cn.com.quarinix.agrinews.adapter.provider.RightTextMsgProvider;
import cn.com.quarinix.agrinews.adapter.provider.RightVoiceMsgProvider;
import cn.com.quarinix.agrinews.itf.IViewHolderProvider;
import cn.com.quarinix.agrinews.widget.VoicePlayer;
import cn.com.quarinix.agrinews.zlibrary.RecyclerViewAdapter;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

public class MsgListAdapter extends RecyclerViewAdapter<Message> {
public MsgListAdapter(Context context, VoicePlayer voicePlayer, Conversation conversation){
	// Array positions 1 to 8 line up with the type numbers returned below. Received messages get
	// the odd values 1, 3, 5 and 7, matching the Left providers. Sent messages get the even values
	// 2, 4, 6 and 8, matching the Right providers. Prompts use the separate value 9999.
	super(context,
		new IViewHolderProvider[] {
				new PromptMsgProvider(context,conversation),
				new LeftTextMsgProvider(context,conversation),
				new RightTextMsgProvider(context,conversation),
				new LeftImageMsgProvider(context,conversation),
				new RightImageMsgProvider(context,conversation),
				new LeftVoiceMsgProvider(context,voicePlayer,conversation),
				new RightVoiceMsgProvider(context,voicePlayer,conversation),
				new LeftLocationMsgProvider(context,conversation),
				new RightLocationMsgProvider(context,conversation),
			});
}

@Override
public int getRealItemViewType(int position) {
	// The checks run top-down. A prompt is matched first, whatever its direction, and each other
	// content type is then split by direction. For example, an image with MessageDirect.send
	// returns 4, and with MessageDirect.receive it returns 3.
	Message msg=dataList.get(position);
	ContentType type=msg.getContentType();
	if(type==ContentType.prompt) {
		return 9999;
	}else if(type==ContentType.text&&msg.getDirect()==MessageDirect.send){
		return 2;
	}else if(type==ContentType.text&&msg.getDirect()==MessageDirect.receive){
		return 1;
	}else if(type==ContentType.image&&msg.getDirect()==MessageDirect.send){
		return 4;
	}else if(type==ContentType.image&&msg.getDirect()==MessageDirect.receive){
		return 3;
	}else if(type==ContentType.voice&&msg.getDirect()==MessageDirect.send){
		return 6;
	}else if(type==ContentType.voice&&msg.getDirect()==MessageDirect.receive){
		return 5;
	}else if(type==ContentType.location&&msg.getDirect()==MessageDirect.send){
		return 8;
	}else if(type==ContentType.location&&msg.getDirect()==MessageDirect.receive){
		return 7;
	}
	// Any other content type, or a direction that is neither send nor receive, falls back to 1,
	// the same value as a received text message.
	return 1;
}

/**
 * Left empty, so no view is filled here.
 */
@Override
public void convert(ViewHolderHelper helper, Message item, int position) {
	
}

}
