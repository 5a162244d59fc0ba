// Stand-in for the Tencent SuperPlayer's SuperPlayerView (com.tencent.liteav.demo.play), written
// from the app's callers. A view that plays the model's video id through Android's MediaPlayer:
// a URI or a file path at once, a cloud file id once the play-info service (the system property
// "superplayer.playinfo") has answered its video address (GET <service>/<appId>/<fileId>, JSON
// {"url": ...}, asked off the main thread); an id it cannot play gets a label that says so. It has
// a return button, a full-screen toggle and tap to pause. Play modes: 1 window, 2 full screen
// (3, float, is never entered: there is no float window). Play states: 1 playing, 2 paused or
// finished, 0 none. onPause/onResume pause and resume the media for the activity without changing
// the play state.
package com.tencent.liteav.demo.play;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SuperPlayerView extends FrameLayout {
    private static final String TAG = "SuperPlayerView";
    /** The system property naming the play-info service that turns a file id into a video address. */
    private static final String PLAY_INFO_SETTING = "superplayer.playinfo";
    private static final int MODE_WINDOW = 1;
    private static final int MODE_FULLSCREEN = 2;
    private static final int STATE_NONE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;

    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();
    }

    private TextView labelView;
    private TextView fullscreenButton;
    private OnSuperPlayerViewCallback callback;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surface;
    private boolean prepared;
    private boolean activityPaused;
    private int playMode = MODE_WINDOW;
    private int playState = STATE_NONE;
    /** Counts stops, so that a file id's answer arriving after a stop or another play is dropped. */
    private int stops;

    public SuperPlayerView(Context context) {
        super(context);
        init();
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuperPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        SurfaceView surfaceView = new SurfaceView(getContext());
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surface = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surface = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        surfaceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePause();
            }
        });

        labelView = addText("", Gravity.CENTER);
        labelView.setVisibility(GONE);

        TextView backButton = addText("返回", Gravity.TOP | Gravity.START);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playMode == MODE_FULLSCREEN) {
                    requestPlayMode(MODE_WINDOW);
                } else if (callback != null) {
                    callback.onClickSmallReturnBtn();
                }
            }
        });

        fullscreenButton = addText("全屏", Gravity.BOTTOM | Gravity.END);
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPlayMode(playMode == MODE_FULLSCREEN ? MODE_WINDOW : MODE_FULLSCREEN);
            }
        });
    }

    private TextView addText(String text, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0x80000000);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        this.callback = callback;
    }

    public void playWithModel(SuperPlayerModel model) {
        stopMedia();
        String id = model != null && model.videoId != null ? model.videoId.fileId : null;
        // The Tencent view asks Tencent's cloud for a file id's address itself; here that lookup
        // needs this property, and without it a plain file id only gets the label.
        String service = System.getProperty(PLAY_INFO_SETTING);
        Uri uri = null;
        if (!TextUtils.isEmpty(id)) {
            // A file id that is a path or has a scheme is played directly as an address here,
            // whereas the Tencent view takes a file id only as the id of a cloud video.
            if (id.startsWith("/")) {
                uri = Uri.fromFile(new File(id));
            } else if (Uri.parse(id).getScheme() != null) {
                uri = Uri.parse(id);
            } else if (!TextUtils.isEmpty(service)) {
                resolve(service + "/" + model.appId + "/" + Uri.encode(id), id);
                return;
            }
        }
        if (uri == null) {
            showLabel("无法播放该视频（" + id + "）");
            return;
        }
        play(uri);
    }

    /** Asks the play-info service for the file id's video address off the main thread, then plays it. */
    private void resolve(final String lookUp, final String fileId) {
        final int stop = stops;
        final Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final String address = videoAddress(lookUp);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stop != stops) {
                            return;
                        }
                        if (address == null) {
                            showLabel("无法播放该视频（" + fileId + "）");
                        } else {
                            play(Uri.parse(address));
                        }
                    }
                });
            }
        });
    }

    /** The "url" of the service's answer, or null when it does not know the id or cannot be reached. */
    private static String videoAddress(String lookUp) {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(lookUp).build()).execute()) {
            String url = response.isSuccessful() ? new JSONObject(response.body().string()).optString("url") : null;
            return TextUtils.isEmpty(url) ? null : url;
        } catch (Exception e) {
            Log.w(TAG, "cannot look up " + lookUp, e);
            return null;
        }
    }

    private void play(Uri uri) {
        labelView.setVisibility(GONE);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    if (playState == STATE_PLAYING && !activityPaused) {
                        mp.start();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playState = STATE_PAUSED;
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopMedia();
                    showLabel("视频播放失败");
                    return true;
                }
            });
            mediaPlayer.setDataSource(getContext(), uri);
            if (surface != null) {
                mediaPlayer.setDisplay(surface);
            }
            playState = STATE_PLAYING;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + uri, e);
            stopMedia();
            showLabel("视频播放失败");
        }
    }

    public int getPlayMode() {
        return playMode;
    }

    public void requestPlayMode(int mode) {
        if (mode == playMode || (mode != MODE_WINDOW && mode != MODE_FULLSCREEN)) {
            return;
        }
        // Changing mode here only relabels the button and tells the callback, leaving the view's
        // size, the screen orientation and the system bars as they are, whereas the Tencent view
        // itself turns to landscape and hides the status bar when it goes full screen.
        playMode = mode;
        fullscreenButton.setText(mode == MODE_FULLSCREEN ? "退出全屏" : "全屏");
        if (callback != null) {
            if (mode == MODE_FULLSCREEN) {
                callback.onStartFullScreenPlay();
            } else {
                callback.onStopFullScreenPlay();
            }
        }
    }

    public int getPlayState() {
        return playState;
    }

    public void onResume() {
        activityPaused = false;
        if (prepared && playState == STATE_PLAYING) {
            mediaPlayer.start();
        }
    }

    public void onPause() {
        activityPaused = true;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void release() {
        stopMedia();
    }

    public void resetPlayer() {
        stopMedia();
        labelView.setVisibility(GONE);
        playMode = MODE_WINDOW;
        fullscreenButton.setText("全屏");
    }

    private void togglePause() {
        if (!prepared) {
            return;
        }
        if (playState == STATE_PLAYING) {
            mediaPlayer.pause();
            playState = STATE_PAUSED;
        } else {
            mediaPlayer.start();
            playState = STATE_PLAYING;
        }
    }

    private void showLabel(String text) {
        labelView.setText(text);
        labelView.setVisibility(VISIBLE);
    }

    private void stopMedia() {
        stops++;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        playState = STATE_NONE;
    }
}
