/*
 * Plays an article's audio items one after another. init makes the view visible, creates a
 * MediaPlayer and fetches the media list, showing a progress indicator while it loads. startPlay
 * begins at index 0, and the completion listener moves to the next item until the last one, then
 * stops. The state field (0 ready, 1 playing, 2 paused, 3 stopped, -1 loading) decides what the
 * play button does. Preparation is asynchronous, so prepared keeps start and pause off an
 * unprepared player, and onPrepared starts playback only if state is still 1. destory stops and
 * releases the player; nothing else in this class releases it.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.ormlite.bean.MediaBO;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.util.List;

public class ArticlePlayer extends LinearLayout {

    protected Context context;

    private View switchView, playView, stopView, closeView, progressView;
    private LinearLayout controllerView;

    /**
     * Flipped by the switch button and reset to false by the close button, in step with the
     * controller's visibility.
     */
    private boolean showController = false;

    /**
     * Rotates the switch view while audio plays; the linear interpolator keeps the speed constant.
     */
    private Animation animation;

    private int articleId;
    private List<MediaBO> mediaList;
    /**
     * Null until init, which creates a new player each time it is called.
     */
    private MediaPlayer mediaPlayer;
    // 当前正在播放的媒体
    private int playingIndex = -1;
    // 播放状态: 0 未开始；1播放中；2暂停中；3停止播放中;-1 加载中
    private int state = -1;
    // 当前媒体是否已准备完成
    private boolean prepared = false;

    public ArticlePlayer(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ArticlePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ArticlePlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public void init(int articleId) {
        this.setVisibility(View.VISIBLE);
        this.articleId = articleId;
        this.mediaPlayer = new MediaPlayer();
        // Looping is off so the completion listener can move on to the next item.
        mediaPlayer.setLooping(false);
        // 设置流的类型
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        qryArticleVoiceList();
    }

    private void initView() {
        this.setVisibility(View.GONE);
        View view = LayoutInflater.from(context).inflate(R.layout.article_player, null);
        addView(view);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        animation = AnimationUtils.loadAnimation(context, R.anim.player_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);

        switchView = view.findViewById(R.id.player_switch);
        playView = view.findViewById(R.id.player_play);
        stopView = view.findViewById(R.id.player_stop);
        closeView = view.findViewById(R.id.player_close);
        progressView = view.findViewById(R.id.player_progress);
        controllerView = (LinearLayout) view.findViewById(R.id.player_controller);
        // The controller stays hidden until the switch button is tapped.
        controllerView.setVisibility(View.GONE);

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controllerView.setVisibility(View.GONE);
                showController = false;
            }
        });
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controllerView.setVisibility(showController ? View.GONE : View.VISIBLE);
                showController = !showController;
            }
        });

        playView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // States 0 and 3 restart from the first item. State 2 resumes and state 1 pauses.
                // State -1 only shows a toast, and the state stays -1 when loading failed or
                // returned an empty list.
                if (state == 0 || state == 3) {
                    startPlay();
                } else if (state == 2) {
                    state = 1;
                    showControllerPause();
                    // Before preparation finishes, only the state changes; onPrepared then reads
                    // it, so a pause made during loading stops the auto-start.
                    if (null != mediaPlayer && prepared) {
                        mediaPlayer.start();
                    }
                } else if (state == 1) {
                    state = 2;
                    showControllerPlay();
                    if (null != mediaPlayer && prepared) {
                        mediaPlayer.pause();
                    }
                } else if (state == -1) {
                    toast("正在加载音频文件，请稍后重试。");
                }
            }
        });
        stopView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a stop, the next play tap goes through startPlay, which starts again from
                // index 0.
                state = 3;
                showControllerPlay();
                if (null != mediaPlayer) {
                    mediaPlayer.stop();
                }
            }
        });
    }

    /**
     * 开始播放
     */
    private void startPlay() {
        // Nothing happens without a player or with an empty list.
        if (null != mediaPlayer && null != mediaList && mediaList.size() > 0) {
            playingIndex = 0;
            state = 1;
            showControllerPause();
            playMediaUrl(mediaList.get(playingIndex).getMediaUrl());
            // Example with 3 items: completion at index 0 plays 1, at 1 plays 2, and at 2 the
            // check 2 < 2 fails, so playback stops with state 3.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (playingIndex >= 0 && playingIndex < (mediaList.size() - 1)) {
                        playingIndex++;
                        state = 1;
                        showControllerPause();
                        playMediaUrl(mediaList.get(playingIndex).getMediaUrl());
                    } else {
                        state = 3;
                        showControllerPlay();
                        if (null != mediaPlayer) {
                            mediaPlayer.stop();
                        }
                    }
                }
            });
        }
    }

    /**
     * 播放音频
     *
     * @param url
     */
    private void playMediaUrl(String url) {
        try {
            if (null != mediaPlayer && !StringUtils.isEmpty(url)) {
                // A playing item is stopped before reset, so switching tracks does not overlap
                // them.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // Cleared before reset so play and pause taps leave the player alone until
                // onPrepared sets it again.
                prepared = false;
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        prepared = true;
                        // If the user paused or stopped while the item was loading, the prepared
                        // player is left idle.
                        if (state == 1) {
                            mp.start();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any failure while setting the source or starting preparation is logged and shown as
            // a toast.
            Logger.error("播放音频异常", e);
            toast("播放音频文件异常，请稍后重试");
        }
    }

    /**
     * 查询文章可播放的音频
     */
    private void qryArticleVoiceList() {
        // The progress indicator shows during the request; the reply always switches back to the
        // play button, even on failure.
        showControllerProgress();
        RequestParam params = new RequestParam("api/baidu/voice/article");
        params.put("articleId", articleId);
        BaseAsyncTask task = new BaseAsyncTask(context, new ICallBack<ResultInfo>() {
            @Override
            public void onResult(int resultCode, ResultInfo result) {
                showControllerPlay();
                if (result.isSuccess()) {
                    mediaList = result.getDataList(MediaBO.getMapProcessor());
                    if (null != mediaList && mediaList.size() > 0) {
                        // State becomes 0 only when at least one item came back, which lets the
                        // play button start playback.
                        playingIndex = 0;
                        state = 0;
                    }
                } else {
                    toast(result.getMessage());
                }
            }
        });
        task.execute(params);
    }

    /**
     * Loading look: progress shown, play and stop hidden, rotation stopped.
     */
    private void showControllerProgress() {
        progressView.setVisibility(View.VISIBLE);
        playView.setVisibility(View.GONE);
        switchView.clearAnimation();
        stopView.setVisibility(View.GONE);
    }

    /**
     * Idle look: play icon and stop shown, rotation stopped.
     */
    private void showControllerPlay() {
        progressView.setVisibility(View.GONE);
        playView.setVisibility(View.VISIBLE);
        playView.setBackgroundResource(R.drawable.player_play);
        switchView.clearAnimation();
        stopView.setVisibility(View.VISIBLE);
    }

    /**
     * Playing look: pause icon and stop shown, switch view rotating.
     */
    private void showControllerPause() {
        progressView.setVisibility(View.GONE);
        playView.setVisibility(View.VISIBLE);
        playView.setBackgroundResource(R.drawable.player_pause);
        switchView.startAnimation(animation);
        stopView.setVisibility(View.VISIBLE);
    }

    private void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 停止并释放播放器
     */
    public void destory() {
        // Stops the player first if it is playing, then releases it.
        if (null != mediaPlayer) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }
}
