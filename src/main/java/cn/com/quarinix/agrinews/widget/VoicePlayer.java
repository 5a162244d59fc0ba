/*
 * Records nothing; it plays voice messages through one shared MediaPlayer, pausing when the
 * message last passed to playback is tapped again while sounding, and after each clip finishes it
 * moves to the adjacent unread received voice message in the list given to play. The
 * playingMessage marker is set when playback starts and cleared before each new attempt, on pause,
 * on completion and on failure, and each clear or non-null set broadcasts a refresh intent so a
 * message list can redraw its indicators. Received unread messages are marked read before
 * playback, with a reload broadcast on success. After release the player field is null, so release
 * must be the last call on an instance.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.Toast;

import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.util.List;

public class VoicePlayer {

    /**
     * One player reused for every clip; playVoice resets it before each new data source because
     * setDataSource is only allowed from the idle state.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Last message handed to playVoice; play compares ids against it to decide between toggling
     * and starting a new clip.
     */
    private Message lastMessage;
    /**
     * Replaced on every play call; the one-argument overload leaves it null, so getMessageIndex
     * returns -1 and no automatic next clip follows.
     */
    private List<Message> messageList;
    private Context context;
    private Message playingMessage;

    public VoicePlayer(Context context) {
        super();
        this.context = context;
        this.mediaPlayer = new MediaPlayer();
    }

    public void play(Message message) {
        play(message, null);
    }

    /**
     * The same id while playing pauses and clears the marker; the same id while not playing goes
     * through playVoice, which resets the player, so the clip starts again from the beginning
     * rather than resuming.
     */
    public void play(Message message, List<Message> messageList) {
        if (message == null || message.getContentType() != ContentType.voice) {
            return;
        }
        this.messageList = messageList;
        if (this.lastMessage != null && this.lastMessage.getId() == message.getId()) {
            if (mediaPlayer.isPlaying()) {
                clearPlayingMessage();
                mediaPlayer.pause();
            } else {
                playVoice(message);
            }
        } else {
            playVoice(message);
        }
    }

    public Message getPlayingMessage() {
        return playingMessage;
    }

    public void clearPlayingMessage() {
        this.playingMessage = null;
        context.sendBroadcast(new Intent("BROADCAST_REFRESH_MESSAGE_LIST"));
    }

    public void setPlayingMessage(Message playingMessage) {
        if (playingMessage != null) {
            this.playingMessage = playingMessage;
            context.sendBroadcast(new Intent("BROADCAST_REFRESH_MESSAGE_LIST"));
        }
    }

    /**
     * Linear search by id; returns -1 for a null message, a null list or no match.
     */
    private int getMessageIndex(Message message) {
        int index = -1;
        if (message != null && messageList != null) {
            for (int i = 0; i < messageList.size(); i++) {
                if (messageList.get(i).getId() == message.getId()) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Walks from the slot before the current one down to index 0 and stops at the first received
     * voice message, returning it only if unread. For example, with [A received voice unread, B
     * sent text, C current], C has index 2, B is skipped and A is returned; if A were already read
     * the walk stops and returns null.
     */
    private Message getNextMessage(Message message) {
        Message nextMessage = null;

        int messageIndex = getMessageIndex(message);
        if (messageList != null && messageIndex >= 0 && messageIndex < messageList.size()) {
            for (int i = messageIndex - 1; i >= 0; i--) {
                Message msg = messageList.get(i);
                if (msg.getDirect() == MessageDirect.receive && msg.getContentType() == ContentType.voice) {
                    if (!msg.haveRead()) {
                        nextMessage = msg;
                    }
                    break;
                }
            }
        }

        return nextMessage;
    }

    private void playVoice(final Message message) {
        if (message == null) {
            return;
        }
        // Clearing first and remembering the message before the early returns means even a clip
        // that never plays becomes the toggle target for the next play call.
        clearPlayingMessage();
        this.lastMessage = message;
        mediaPlayer.reset();
        final VoiceContent voiceContent = (VoiceContent) this.lastMessage.getContent();
        if (voiceContent == null) {
            return;
        }
        // Without a local file nothing plays; a toast is shown and a download is requested, so a
        // later tap can find the file.
        if (StringUtils.isEmpty(voiceContent.getLocalPath())) {
            toast("语音文件不存在，请稍后重试");
            // 重新下载声音文件
            voiceContent.downloadVoiceFile(message, new DownloadCompletionCallback() {

                @Override
                public void onComplete(int responseCode, String responseMessage, File file) {
                }
            });
        } else {
            try {
                // Marking read comes before setDataSource, so the message counts as read even if
                // the source then fails to load.
                setMsgHaveRead(message);
                mediaPlayer.setDataSource(voiceContent.getLocalPath());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // prepare is the synchronous variant and returns only when the player is ready or
                // throws into the catch below.
                mediaPlayer.prepare();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        VoicePlayer.this.mediaPlayer.start();
                        setPlayingMessage(message);
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The player is reset before the next clip is chosen, and the search
                        // starts from the finished message, so a chain of unread received clips
                        // plays one after another.
                        VoicePlayer.this.mediaPlayer.reset();
                        clearPlayingMessage();
                        Message nextMessage = getNextMessage(message);
                        if (nextMessage != null) {
                            playVoice(nextMessage);
                        }
                    }
                });
            } catch (Exception e) {
                // Any failure while loading clears the marker, tells the user, logs the exception
                // and requests the file again.
                clearPlayingMessage();
                toast("播放语音消息失败，请稍后重试");
                Logger.error("播放语音消息异常", e);
                // 重新下载声音文件
                voiceContent.downloadVoiceFile(message, new DownloadCompletionCallback() {
                    @Override
                    public void onComplete(int responseCode, String responseMessage, File file) {
                    }
                });
            }
        }
    }

    protected void setMsgHaveRead(Message message) {
        // Only received, still unread messages are marked; on result code 0 a reload broadcast is
        // sent, any other code is logged with the returned text.
        if (message != null && message.getDirect() == MessageDirect.receive && !message.haveRead()) {
            message.setHaveRead(new BasicCallback() {
                @Override
                public void gotResult(int i, String s) {
                    if (i == 0) {
                        context.sendBroadcast(new Intent("BROADCAST_RELOAD_MESSAGE_LIST"));
                    } else {
                        Logger.error("设置消息已读失败，code = " + i + ", message = " + s + ", body = " + JsonUtil.toJson(s));
                    }
                }
            });
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void toast(String s) {
        Toast.makeText(context, s, Toast.LENGTH_LONG).show();
    }
}
