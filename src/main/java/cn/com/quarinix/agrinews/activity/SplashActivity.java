/*
 * Shows a splash ad, then moves to the home screen. The ad cached by SessionUtils is shown at
 * once. Two requests then start together: one for the skip countdown length and one for a fresh
 * ad. When the length arrives, a one-second timer counts down on the skip label and opens home
 * when it reaches zero. The skip label, an ad tap, the timer and a failed request all lead to
 * goHomeActivity, which the isFinishing check limits to one start of the home screen. The shared
 * state is seconds and timer, both touched on the UI thread.
 */
package cn.com.quarinix.agrinews.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.AdvtBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseActivity;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 开屏广告页面
 */
public class SplashActivity extends BaseActivity {
    //开屏广告图
    private ImageView imageView;
    //跳过按钮
    private TextView jumpView;
    //缓存的开屏广告
    private AdvtBO advtBo;
    //开屏广告几秒后自动消失，单位秒
    private int seconds = 5;
    /**
     * Set by startJumpTimer. Cancelled and cleared in goHomeActivity and in onDestroy.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishes only when this screen is not the root of its task and was opened by a launcher
        // MAIN intent. A second launcher start over a task that already exists then closes at once
        // and leaves that task as it was.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }
        }

        //隐藏actionbar
        this.hideActionBar();

        //初始化控件
        initViews();
    }

    public void initViews() {
        jumpView = (TextView) this.findView(R.id.jump);
        imageView = (ImageView) this.findView(R.id.image);
        jumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHomeActivity();
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until an ad with non-empty arguments is loaded. Otherwise the
                // hit is recorded and the arguments are passed on to the home screen.
                if (advtBo != null && !StringUtils.isEmpty(advtBo.getAdvtArgs())) {
                    addAdvtHit();
                    goHomeActivity(advtBo.getAdvtArgs());
                }
            }
        });

        // The cached ad appears before any network reply. It can be null on a first run, in which
        // case the image stays empty until qrySplashAdvt answers.
        advtBo = SessionUtils.getSplashAdvt();
        showSplashAdvt(advtBo);

        //从服务器获取跳过时间
        qrySplashJumpSeconds();
        qrySplashAdvt();
    }

    private void showSplashAdvt(AdvtBO advtBo) {
        if (advtBo != null) {
            List<String> urlList = advtBo.getAdvtMediaUrlList();
            // Only the first media URL is used. A null or empty list, or an empty first URL,
            // leaves the image untouched.
            if (urlList != null && urlList.size() > 0) {
                String imageUrl = urlList.get(0);
                if (!StringUtils.isEmpty(imageUrl)) {
                    Picasso.with(SplashActivity.this).load(imageUrl).placeholder(R.drawable.default_error_image).into(imageView);
                }
            }
        }
    }

    private void goHomeActivity() {
        goHomeActivity(null);
    }

    private void goHomeActivity(String jumpArgs) {
        // Several paths can call this: skip, an image tap, a timer tick and a failed request. Only
        // the first one gets past this check, because finish() below marks the screen as
        // finishing.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
        // The home screen receives "jumpArgs" only when they are non-empty. The plain skip passes
        // null.
        if (!StringUtils.isEmpty(jumpArgs)) {
            intent.putExtra("jumpArgs", jumpArgs);
        }
        startActivity(intent);

        // Cancelling the timer stops further ticks; a tick already posted finds the screen
        // finishing and does nothing, so the home screen is not opened a second time.
        seconds = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        this.finish();
    }

    /**
     * 启动跳转计时
     */
    private void startJumpTimer() {
        // Delay 0 and period 1000 ms, so the first tick runs at once. For example, with seconds at
        // 3 the label shows 3, 2 and 1 at 0 s, 1 s and 2 s, and the tick at 3 s finds seconds at 0
        // and opens home.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the view updates and the shared
                // seconds count are handed to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (seconds <= 0) {
                            goHomeActivity();
                        }
                        jumpView.setVisibility(View.VISIBLE);
                        jumpView.setText("跳过 " + (seconds--));
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * 添加启动广告点击
     */
    public void addAdvtHit() {
        // Fire-and-forget: the caller opens home right after this, so a failure can only show a
        // toast, and it shows nothing once the screen is gone.
        if (advtBo != null && !StringUtils.isEmpty(advtBo.getAdvtArgs())) {
            RequestParam param = new RequestParam("api/advt/hit");
            param.put("advtId", advtBo.getAdvtId());
            BaseAsyncTask asyncTask = new BaseAsyncTask(this, new ICallBack<ResultInfo>() {
                @Override
                public void onResult(int callBackType, ResultInfo resultInfo) {
                    if (!resultInfo.isSuccess()) {
                        SplashActivity.this.toast(resultInfo.getMessage());
                    }
                }
            });
            asyncTask.execute(param);
        }
    }

    /**
     * 获取开屏广告跳过时间
     */
    private void qrySplashJumpSeconds() {
        RequestParam param = new RequestParam("api/config/getConfigValue");
        param.put("configKey", "KEY_SPLASH_JUMP_SECONDS");

        BaseAsyncTask asyncTook = new BaseAsyncTask(this, new ICallBack<ResultInfo>() {
            @Override
            public void onResult(int callBackType, ResultInfo resultInfo) {
                if (resultInfo.isSuccess()) {
                    // A missing or non-numeric value falls back to 5 seconds. The timer starts
                    // only on a successful reply, and only if no other path has already left the
                    // screen.
                    seconds = TypeConvert.parseInt(resultInfo.getData("value"), 5);
                    if (!isFinishing()) {
                        startJumpTimer();
                    }
                } else {
                    toast(resultInfo.getMessage());
                    // Without a countdown, nothing else would leave the screen except a tap, so a
                    // failed reply goes home at once.
                    goHomeActivity();
                }
            }
        });
        asyncTook.execute(param);
    }

    /**
     * 获取开屏广告
     */
    private void qrySplashAdvt() {
        // Asks for one splash ad: page 0 with size 1, with the flags up, valid and random set to
        // 1.
        RequestParam param = new RequestParam("api/advt/search");
        param.put("up", 1);
        param.put("valid", 1);
        param.put("random", 1);
        param.put("pageIndex", 0);
        param.put("pageSize", 1);
        param.put("advtKey", "KEY_ADVT_SPLASH");
        BaseAsyncTask asyncTask = new BaseAsyncTask(this, new ICallBack<ResultInfo>() {
            @Override
            public void onResult(int callBackType, ResultInfo resultInfo) {
                if (resultInfo.isSuccess()) {
                    List<AdvtBO> list = resultInfo.getDataList(AdvtBO.getAdvtMapProcessor());
                    if (list != null && list.size() > 0) {
                        AdvtBO advtBo = list.get(0);
                        // A cached ad already on screen is not replaced. The fresh one is still
                        // saved, so the next launch shows it.
                        if (SplashActivity.this.advtBo == null) {
                            SplashActivity.this.advtBo = advtBo;
                            showSplashAdvt(SplashActivity.this.advtBo);
                        }
                        SessionUtils.saveSplashAdvt(advtBo);
                    }
                } else {
                    toast(resultInfo.getMessage());
                    // A failed ad request goes home at once, even if the countdown has already
                    // started.
                    goHomeActivity();
                }
            }
        });
        asyncTask.execute(param);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks once the screen is destroyed, whatever path ended it.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.splash;
    }
}
