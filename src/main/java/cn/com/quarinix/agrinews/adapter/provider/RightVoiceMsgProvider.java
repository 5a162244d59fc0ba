/*
 * Binds a voice chat message in the right_voice layout. It shows the duration, widths the bubble
 * by duration through setVoiceLayoutWidth, and hands the message to the shared VoicePlayer when
 * the bubble is tapped. The icon animates only for the message whose id matches the one the player
 * reports as playing. Every other row gets the static last frame, so rebinding after playback
 * starts or stops updates which row animates.
 */
package cn.com.quarinix.agrinews.adapter.provider;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.widget.VoicePlayer;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import java.util.List;

public class RightVoiceMsgProvider extends BaseRightMsgProvider {

	/**
	 * Shared with the caller; its getPlayingMessage decides which row animates, and its play
	 * receives taps from every voice row of this provider.
	 */
	private VoicePlayer voicePlayer;

	public RightVoiceMsgProvider(Context context, VoicePlayer voicePlayer,
								 Conversation conversation) {
		super(context, conversation);
		this.voicePlayer = voicePlayer;
	}

	@Override
	public int getItemViewType() {
		return 6;
	}

	@Override
	public int getItemLayoutId() {
		return R.layout.right_voice;
	}

	@Override
	public void convert(ViewHolderHelper helper, List<Message> data, final Message bo, int position) {
		super.convert(helper, data, bo, position);
		if (bo != null && bo.getContentType() == ContentType.voice) {
			VoiceContent voiceContent = (VoiceContent) bo.getContent();
			if (voiceContent != null) {
				int duration = voiceContent.getDuration();
				// Duration is shown with a trailing double quote, so 5 becomes 5".
				helper.setText(R.id.voice_duration, duration + "\"");
				ImageView voiceImg = helper.getView(R.id.voice_icon);
				Message playingMessage = voicePlayer.getPlayingMessage();
				// Messages are matched by id rather than by object, so a rebound copy of the
				// playing message still animates.
				if (playingMessage != null && playingMessage.getId() == bo.getId()) {
					voiceImg.setImageResource(R.drawable.chat_right_voice);
					// The cast relies on chat_right_voice being an animation drawable; it must be
					// started after being set, or the first frame stays still.
					AnimationDrawable animationDrawable = (AnimationDrawable) voiceImg.getDrawable();
					animationDrawable.start();
				} else {
					voiceImg.setImageResource(R.drawable.chat_right_voice_3);
				}

				// The bubble width is derived from the same duration shown in the label.
				setVoiceLayoutWidth(duration, helper.getView(R.id.voice_outer));
				helper.setOnClickListener(R.id.voice_outer, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tap passes the whole message to the player, which decides what
						// happens next.
						voicePlayer.play(bo);
					}
				});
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
		return R.id.voice_outer;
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
