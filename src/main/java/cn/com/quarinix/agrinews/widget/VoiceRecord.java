/*
 * Implements a hold-to-talk button: pressing starts a MediaRecorder into a timestamped .amr file
 * in the voice directory and a one-second timer whose count is shown on the wave view. Dragging
 * outside the button's square switches into a cancel state, releasing inside sends the file as a
 * voice message in the conversation given to init, and releasing outside or a system cancel
 * deletes it. init must be called before sending does anything. The seconds counter is written on
 * the timer thread and read on the UI thread for display and for the minimum-length check.
 */
package cn.com.quarinix.agrinews.widget;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.constance.Directory;
import cn.com.quarinix.agrinews.zlibrary.util.CommonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.DateUtil;
import cn.com.quarinix.agrinews.zlibrary.util.JMessageUtils;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;
import cn.com.quarinix.agrinews.zlibrary.widget.BaseLayout;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceRecord extends BaseLayout {
    /**
     * Created for each recording and set back to null by releaseRecorder.
     */
    private MediaRecorder mediaRecorder;
    private File recordFile;
    /**
     * Set to null when stopped; the posted UI update checks it so ticks arriving after stop leave
     * the text alone.
     */
    private Timer timer;
    /**
     * Whole seconds counted by the timer since the last press; a value of 0 at release means the
     * press lasted under one tick.
     */
    private int seconds = 0;
    Vibrator vibrator;
    private View voiceBtn;
    private LineWaveVoiceView waveVoiceView;
    private Conversation conversation;
    /**
     * Remembers whether the finger is already outside, so the vibration fires only on the move
     * from inside to outside.
     */
    private boolean isCancelStatus = false;
    protected Context context;

    public VoiceRecord(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public VoiceRecord(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public VoiceRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public void init(Conversation conversation) {
        this.conversation = conversation;
    }

    private void initViews() {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        View layout = LayoutInflater.from(context).inflate(R.layout.voice_record, null);
        addView(layout);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        voiceBtn = layout.findViewById(R.id.voice_btn);
        waveVoiceView = (LineWaveVoiceView) layout.findViewById(R.id.wave);

        voiceBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Always returns true so the button keeps receiving the move, up and cancel events
                // of the gesture it started.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        vibrator.vibrate(50);
                        startRecord();
                        voiceBtn.setBackgroundResource(R.drawable.voice_record_yes);
                        waveVoiceView.start();
                        waveVoiceView.setText(getRecordTime());
                        isCancelStatus = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isCancelRecord(event)) {
                            if (!isCancelStatus) {
                                vibrator.vibrate(50);
                            }
                            isCancelStatus = true;
                            waveVoiceView.setText("松手取消发送");
                        } else {
                            isCancelStatus = false;
                            waveVoiceView.setText(getRecordTime());
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // The recorder is stopped and released before the file is sent or deleted,
                        // so the file is complete when it is read.
                        stopRecord();
                        voiceBtn.setBackgroundResource(R.drawable.voice_record_no);
                        waveVoiceView.stop();
                        if (isCancelRecord(event)) {
                            deleteRecordFile();
                        } else {
                            sendVoiceMessage();
                        }
                        isCancelStatus = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        deleteRecordFile();
                        stopRecord();
                        voiceBtn.setBackgroundResource(R.drawable.voice_record_no);
                        waveVoiceView.stop();
                        isCancelStatus = false;
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Produces mm:ss; for example 7 gives "00:07" and 75 gives "01:15". Minutes are not capped, so
     * 6000 gives "100:00".
     */
    private String getRecordTime() {
        String time = "";
        if (seconds < 60) {
            time = "00:" + formatNumber(seconds);
        } else {
            time = formatNumber(seconds / 60) + ":" + formatNumber(seconds % 60);
        }
        return time;
    }

    /**
     * Pads only values 0 to 9 with a leading zero.
     */
    private String formatNumber(int num) {
        return num > 9 ? String.valueOf(num) : ("0" + num);
    }

    private void sendVoiceMessage() {
        if (conversation != null) {
            // Sending needs a conversation, at least one timer tick and an existing file; a press
            // that ends before the first tick only shows a toast.
            if (seconds > 0) {
                if (recordFile != null && recordFile.exists()) {
                    // 获取音频文件长度
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    try {
                        FileInputStream fis = new FileInputStream(recordFile);
                        try {
                            // Reading the length goes through a temporary MediaPlayer; the stream
                            // may be closed once setDataSource returns.
                            mediaPlayer.setDataSource(fis.getFD());
                        } finally {
                            fis.close();
                        }
                        mediaPlayer.prepare();
                    } catch (Exception e) {
                        Logger.error("获取录音文件时长异常", e);
                    }
                    // getDuration is in milliseconds and integer division truncates, so 2700 ms is
                    // sent as 2 seconds.
                    int duration = mediaPlayer.getDuration() / 1000;
                    mediaPlayer.release();

                    try {
                        VoiceContent voiceContent = new VoiceContent(recordFile, duration);
                        Message message = conversation.createSendMessage(voiceContent);
                        JMessageUtils.sendMessage(context, message);
                    }catch (Exception e) {
                        Logger.error("发送语音异常", e);
                    }
                }
            } else {
                toast("录制时间太短");
            }
        }
    }

    /**
     * Nulling the field makes a later sendVoiceMessage see no file and send nothing.
     */
    private void deleteRecordFile() {
        if (recordFile != null) {
            recordFile.delete();
            recordFile = null;
        }
    }

    private void startRecord() {
        try {
            // 检查录音文件夹
            CommonUtil.checkVoicePath();
            // The file name comes from the current time, so presses in different instants get
            // different files.
            String fileName = DateUtil.format(new Date(), DateUtil.FORMAT_YMDHMS_S);
            recordFile = new File(Directory.DIR_VOICE.toString(), fileName + ".amr");
            mediaRecorder = new MediaRecorder();
            // MediaRecorder requires this order: source, output format, encoder, output file,
            // prepare, then start.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
            recordFile.createNewFile();
            mediaRecorder.prepare();
            mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    Logger.error("录制语音失败");
                }
            });
            mediaRecorder.start();
        } catch (Exception e) {
            // On failure the recorder is released and the file removed, but the timer below still
            // starts, so the time keeps counting while a later release sends nothing.
            releaseRecorder();
            deleteRecordFile();
        }

        seconds = 0;
        // The first tick comes after one second and then every second; TimerTask runs off the UI
        // thread, so the text change is posted through the Activity, and for other context types
        // only the counter advances.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                seconds++;
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (timer != null) {
                                waveVoiceView.setText(getRecordTime());
                            }
                        }
                    });
                }
            }
        }, 1000, 1000);
    }

    private void stopRecord() {
        // The recorder is released before the timer is cancelled; a failure while cancelling is
        // logged instead of thrown.
        releaseRecorder();
        try {
            timer.cancel();
            timer = null;
        } catch (Exception e) {
            Logger.error("取消timer异常", e);
        }
    }

    /**
     * MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for example
     * right after start; the finally block releases the recorder either way. It is public so the
     * host can free the microphone.
     */
    public void releaseRecorder() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                Logger.error("停止录音异常", e);
            } finally {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }

    /**
     * Event coordinates are relative to the touched button and are compared with the square
     * voice_btn_size; with a size of 200 px, x = -5 or y = 210 counts as cancel, while x = 150, y
     * = 150 does not.
     */
    private boolean isCancelRecord(MotionEvent event) {
        // 手指移出按钮范围则表示取消录制
        int voiceBtnSize = getResources().getDimensionPixelSize(R.dimen.voice_btn_size);
        return ((event.getX() < 0) || (event.getX() >= voiceBtnSize) || (event.getY() < 0) || (event.getY() >= voiceBtnSize));
    }
}
