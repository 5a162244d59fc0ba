/*
 * Binds a received voice chat message row: duration label, play icon, bubble width, unread dot and
 * tap-to-play. The VoicePlayer is passed in and shared. Its current message decides whether this
 * row shows the animated icon, and a tap hands it the message together with the full list. When
 * the message failed to arrive, each bind starts a new download of the voice file and ignores the
 * result.
 */
package cn.com.quarinix.agrinews.adapter.provider;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.widget.VoicePlayer;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import java.io.File;
import java.util.List;

public class LeftVoiceMsgProvider extends BaseMsgProvider
{
    
    /**
     * The same player instance decides which row animates and receives the play requests.
     */
    private VoicePlayer voicePlayer;
    
    public LeftVoiceMsgProvider(Context context, VoicePlayer voicePlayer,
        Conversation conversation)
    {
        super(context, conversation);
        this.voicePlayer = voicePlayer;
    }
    
    @Override
    public void convert(ViewHolderHelper helper,
        final List<Message> messageList, final Message bo, int i)
    {
        super.convert(helper, messageList, bo, i);
        if (bo != null && bo.getContentType() == ContentType.voice)
        {
            final VoiceContent vc = (VoiceContent)bo.getContent();
            if (vc != null)
            {
                int duration = vc.getDuration();
                
                // The duration is followed by a double quote, so 5 is shown as 5".
                helper.setText(R.id.voice_duration, duration + "\"");
                
                ImageView iv = helper.getView(R.id.voice_icon);
                
                Message cur = voicePlayer.getPlayingMessage();
                
                // Messages are matched by id, so a different Message object for the same message
                // still counts as playing.
                if (cur != null && cur.getId() == bo.getId())
                {
                    // 播放中
                    iv.setImageResource(R.drawable.chat_left_voice);
                    ((AnimationDrawable)iv.getDrawable()).start();
                }
                else
                {
                    // 未播放时的静态图标
                    iv.setImageResource(R.drawable.chat_left_voice_3);
                }
                // The bubble width is derived from the duration by the inherited
                // setVoiceLayoutWidth.
                setVoiceLayoutWidth(duration, helper.getView(R.id.voice_outer));
                
                // The unread dot stays visible until the message is marked read.
                helper.setVisible(R.id.voice_read, bo.haveRead() ? View.GONE
                    : View.VISIBLE);
                
                helper.setOnClickListener(R.id.voice_outer,
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // The full list is passed with the tapped message.
                            voicePlayer.play(bo, messageList);
                        }
                    });
                
                // 接收失败时重新下载语音
                if (bo.getStatus() == MessageStatus.receive_fail)
                {
                    // This runs on every bind while the status stays receive_fail. The completion
                    // callback ignores the outcome.
                    vc.downloadVoiceFile(bo, new DownloadCompletionCallback()
                    {
                        
                        @Override
                        public void onComplete(int responseCode,
                            String responseMessage, File file)
                        {
                            // 无需处理
                        }
                    });
                }
            }
        }
    }
    
    @Override
    public int getItemLayoutId()
    {
        return R.layout.left_voice;
    }
    
    @Override
    public int getItemViewType()
    {
        // View type 5 is reported for this voice row.
        return 5;
    }
    
    @Override
    protected int getLongClickViewId()
    {
        return R.id.voice_outer;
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
