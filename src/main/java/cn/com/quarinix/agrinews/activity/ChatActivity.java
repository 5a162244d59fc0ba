/*
 * A one-to-one chat screen with the user whose id arrives in KEY_USER_ID. It needs a login and the
 * audio, camera and storage permissions before it builds anything. Once all permissions are
 * granted, a message-list fragment is attached. When the fragment reports its conversation, the
 * input bar (ChatAction) is set up and the title becomes the other user's nickname. Until then
 * chatAction is null, so every lifecycle, back, emoji and gallery callback first checks it and
 * forwards to it only when it exists.
 */
package cn.com.quarinix.agrinews.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.constance.ConstConfig;
import cn.com.quarinix.agrinews.fragment.MsgListFragment;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.ormlite.bean.MediaBO;
import cn.com.quarinix.agrinews.widget.ChatAction;
import cn.com.quarinix.agrinews.zlibrary.BaseActivity;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.List;

/**
 * Emoji grid clicks and emoji backspace presses arrive at the activity through these listener
 * interfaces and are handed to the input bar.
 */
public class ChatActivity extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener{

    public static final String KEY_USER_ID = "userId";

    ChatAction chatAction;
    MsgListFragment msgListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The right-hand action opens the other user's profile with the same id, or -1 when the
        // extra is missing. It is set before the login check, so it is present even on the path
        // that finishes at once.
        setActionBarRightTextClickListener("主页", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatActivity.this, UserDetailActivity.class);
                intent.putExtra(KEY_USER_ID,getIntentParam(KEY_USER_ID, -1));
                startActivity(intent);
            }
        });
        // Without a login the screen shows a toast, opens LoginActivity and finishes, so no views
        // or permissions are set up.
        if (SessionUtils.isLogin()) {
            initPermissions();
        } else {
            toast("请先登录");
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    private void initViews() {
        chatAction = (ChatAction) findViewById(R.id.chat_action);

        // The id reaches the fragment as the "userId" argument, with -1 when the intent lacks it.
        int userId = getIntentParam(KEY_USER_ID,-1);
        msgListFragment = new MsgListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("userId",userId);
        msgListFragment.setArguments(bundle);
        // The fragment reports its conversation through this callback. Only then does the input
        // bar get a conversation and the title get updated.
        msgListFragment.setOnInitSuccessListener(new ICallBack<Conversation>() {
            @Override
            public void onResult(int successCode, Conversation conversation) {
                chatAction.init(conversation);
                initTitle(conversation);
            }
        });
        showFragment(R.id.top,msgListFragment);
    }

    private void initTitle(Conversation conversation) {
        if(conversation != null) {
            // The title changes only when the conversation's target info has a non-empty nickname,
            // and otherwise the default title stays.
            UserInfo userInfo = (UserInfo)conversation.getTargetInfo();
            if(userInfo != null && !StringUtils.isEmpty(userInfo.getNickname())) {
                setTitle(userInfo.getNickname());
            }
        }
    }

    /**
     * Asks for all four permissions together. Views are built only when every one is granted, so a
     * partial grant leaves the screen without its chat views.
     */
    private void initPermissions(){
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            initViews();
                        }
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // 展示一个对话框告诉用户为什么这个权限对于应用是重要的
                            showSettingsDialog("私信功能需要开启语音，相机和存储读取权限，请在设置中开启该权限");
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // The request simply resumes without showing a rationale of its own.
                        token.continuePermissionRequest();
                    }
                }).check();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(chatAction != null) {
            // Lets the input bar refresh its state each time the screen returns to the foreground.
            chatAction .onActivityResume();
        }
    }

    @Override
    public void onBackPressed() {
        if(chatAction != null) {
            // The input bar decides whether back may close the screen: true closes it, false means
            // the bar handled the key itself.
            if(chatAction.onActivityBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        if(chatAction != null) {
            chatAction.onEmojiconBackspaceClicked(v);
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        if(chatAction != null) {
            chatAction.onEmojiconClicked(emojicon);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with REQUEST_CODE_GALLERY are treated as gallery picks.
        if(resultCode == RESULT_OK && requestCode == ConstConfig.REQUEST_CODE_GALLERY) {
            try {
                List<MediaBO> medias = getGalleryActivityMediaList(data);
                if(medias != null && medias.size() > 0 && chatAction != null) {
                    chatAction.onGalleryActivityResult(medias);
                }
            } catch (Exception e) {
                toast("选择上传多媒体流程出现异常，请联系管理员");
                Logger.error("上传多媒体异常", e);
            }
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.chat;
    }
}
