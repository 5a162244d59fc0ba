/*
 * Builds the chat input bar over a FuncKeyBoard panel host. The bar has a text field with a send
 * button, plus buttons for voice, pictures, camera and emoji. Every constructor calls initViews to
 * inflate the bar and wire its listeners. init must then supply the Conversation, which sendText
 * and sendPic use to create messages. The emoji and voice panels are tracked by two flags and
 * exclude each other and the soft keyboard, so opening one closes the others. The host activity
 * forwards gallery results, resume, back presses and emoji-grid events to the public methods.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.constance.ConstConfig;
import cn.com.quarinix.agrinews.ormlite.bean.MediaBO;
import cn.com.quarinix.agrinews.zlibrary.keyboard.SoftKeyboardSizeWatchLayout;
import cn.com.quarinix.agrinews.zlibrary.keyboard.utils.EmoticonsKeyboardUtils;
import cn.com.quarinix.agrinews.zlibrary.util.JMessageUtils;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.widget.BaseLayout;
import cn.com.quarinix.agrinews.zlibrary.widget.XTextWatcher;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.util.List;

public class ChatAction extends BaseLayout {

    /**
     * Track which FuncKeyBoard panel is open; each show and hide method keeps flag, panel and
     * button icon in step.
     */
    private boolean isShowEmotion = false, isShowVoice = false;

    /**
     * Null until init is called; both send paths check it before creating a message.
     */
    private Conversation conversation;
    private Button sendBtn;
    private EmojiconEditText etText;
    private FuncKeyBoard funcKeyBoard;
    private View voiceOuterView, picOuterView, cameraOuterView, emotionOuterView, locationOuterView;
    private View emotionView, voiceView;
    protected Context context;

    public ChatAction(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ChatAction(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ChatAction(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.chat_action, null);
        this.addView(view);
        // The bar is inflated without a parent, so it gets full-width, wrap-content params here.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        funcKeyBoard = (FuncKeyBoard) view.findViewById(R.id.func_key_board);

        voiceOuterView = view.findViewById(R.id.voice_outer);
        picOuterView = view.findViewById(R.id.pic_outer);
        cameraOuterView = view.findViewById(R.id.camera_outer);
        emotionOuterView = view.findViewById(R.id.emotion_outer);
        locationOuterView = view.findViewById(R.id.location_outer);

        emotionView = view.findViewById(R.id.emotion);
        voiceView = view.findViewById(R.id.voice);

        sendBtn = (Button) view.findViewById(R.id.send_btn);
        etText = (EmojiconEditText) view.findViewById(R.id.send_text);
        // Makes the field draw emoji with the library's own images rather than the system font.
        etText.setUseSystemDefault(false);

        etText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                funcKeyBoard.showKeyboardView();
            }
        });

        // 输入框监听事件
        sendBtn.setEnabled(false);
        // Send stays disabled until the text holds a non-whitespace character. For example, "  "
        // keeps it off and " hi" turns it on.
        etText.addTextChangedListener(new XTextWatcher() {
            @Override
            public void onChanged(CharSequence s, int start, int before, int count) {
                String content = etText.getText().toString();
                sendBtn.setEnabled(content != null && !StringUtils.isEmpty(content.trim()));
            }
        });


        // 软键盘弹出事件
        funcKeyBoard.setSoftKeyboardListener(new SoftKeyboardSizeWatchLayout.OnResizeListener() {
            // When the soft keyboard opens, both panels are closed so neither stays open beside
            // it; closing the keyboard needs no action.
            @Override
            public void OnSoftPop(int height) {
                // 隐藏显示 功能按钮
                hideEmotion();
                hideVoice();
            }

            @Override
            public void OnSoftClose() {
            }
        });


        // 按钮监听事件
        sendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                sendText();
            }
        });

        // The picture and camera buttons share one request code and differ only in the extra
        // arguments passed to startGalleryActivity.
        picOuterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startGalleryActivity(ConstConfig.REQUEST_CODE_GALLERY, 5);
            }
        });
        cameraOuterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startGalleryActivity(ConstConfig.REQUEST_CODE_GALLERY, 1, false, true);
            }
        });
        emotionOuterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleEmotion();
            }
        });
        voiceOuterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleVoice();
            }
        });

    }

    /**
     * 初始化
     *
     * @param conversation
     */
    public void init(Conversation conversation) {
        this.conversation = conversation;

        if (funcKeyBoard != null)
            funcKeyBoard.init(conversation);

    }


    /**
     * 表情显示
     */
    private void showEmotion() {
        // Opening the emoji panel also closes the voice panel and the soft keyboard, leaving one
        // input surface visible.
        isShowEmotion = true;
        funcKeyBoard.showEmotion();
        emotionView.setBackgroundResource(R.drawable.icon_emotion_yes);

        hideVoice();
        hideInputKeyboard();
    }

    /**
     * 表情隐藏
     */
    private void hideEmotion() {
        isShowEmotion = false;
        funcKeyBoard.hideEmotion();
        emotionView.setBackgroundResource(R.drawable.icon_emotion_no);
    }

    /**
     * 开关切换（表情）
     */
    private void toggleEmotion() {
        // Closing the emoji panel with its own button returns to typing: the keyboard view is
        // shown and the soft keyboard opens on the text field.
        if (isShowEmotion) {
            hideEmotion();
            funcKeyBoard.showKeyboardView();
            EmoticonsKeyboardUtils.openSoftKeyboard(etText);

        } else {
            showEmotion();
        }
    }


    /**
     * 语音显示
     */
    private void showVoice() {
        // Mirrors showEmotion: opening voice closes the emoji panel and the soft keyboard.
        isShowVoice = true;
        funcKeyBoard.showVoice();
        voiceView.setBackgroundResource(R.drawable.icon_voice_yes);

        hideEmotion();
        hideInputKeyboard();
    }

    /**
     * 语音隐藏
     */
    private void hideVoice() {
        isShowVoice = false;
        funcKeyBoard.hideVoice();
        voiceView.setBackgroundResource(R.drawable.icon_voice_no);
    }

    /**
     * 开关切换（语音）
     */
    private void toggleVoice() {
        // As in toggleEmotion, closing the voice panel reopens typing on the text field.
        if (isShowVoice) {
            hideVoice();
            funcKeyBoard.showKeyboardView();
            EmoticonsKeyboardUtils.openSoftKeyboard(etText);
        } else {
            showVoice();
        }
    }


    /**
     * 发送文字
     */
    private void sendText() {
        String content = etText.getText().toString();
        // The text is cleared only after a message has gone to JMessageUtils; on either toast path
        // it stays in the field for another try.
        if (conversation != null) {
            // Whitespace-only text is rejected here as well, not only by the disabled send button.
            if (StringUtils.isEmpty(content) || StringUtils.isEmpty(content.trim())) {
                toast("请输入聊天内容");

            } else {
                TextContent textContent = new TextContent(content);
                Message message = conversation.createSendMessage(textContent);
                JMessageUtils.sendMessage(context, message);
                etText.setText("");
            }
        } else {
            toast("聊天会话正在初始化中，请稍后重试...");
        }
    }

    /**
     * 发送 图片
     *
     * @param picPath
     */
    private void sendPic(String picPath) {
        if (!StringUtils.isEmpty(picPath)) {
            File picFile = new File(picPath);

            // The image content is built asynchronously. errorCode 0 means success; any other
            // code, or a conversation still null by then, drops the picture without a message to
            // the user.
            ImageContent.createImageContentAsync(picFile, new ImageContent.CreateImageContentCallback() {
                @Override
                public void gotResult(int errorCode, String msg, ImageContent imageContent) {
                    if (errorCode == 0 && conversation != null) {
                        Message message = conversation.createSendMessage(imageContent);
                        JMessageUtils.sendMessage(context, message);
                    }
                }
            });

        }
    }


    /**
     * 相册返回
     *
     * @param list
     */
    public void onGalleryActivityResult(List<MediaBO> list) {
        // Each selected item with a local path is sent as its own image message. Items without a
        // path are skipped, and a null or empty list does nothing.
        if (list != null && list.size() > 0) {
            for (MediaBO bo : list) {
                if (!StringUtils.isEmpty(bo.getLocalPath())) {
                    sendPic(bo.getLocalPath());
                }
            }
        }
    }


    /**
     * 重置键盘布局
     */
    public void onActivityResume() {
        // Meant to be called from the activity's resume, so the bar returns with the keyboard view
        // hidden.
        if (funcKeyBoard != null) {
            funcKeyBoard.hideKeyboardView();
        }
    }

    /**
     * 在Activity返回键监听事件中 调用该事件，以控制自身bar的隐藏显示
     *
     * @return true | false true则 Activity才可以执行finish等操作
     */
    public boolean onActivityBackPressed() {

        // A back press first closes an open emoji or voice panel and returns false so the activity
        // stays; only with both closed does it return true.
        if (isShowVoice || isShowEmotion) {
            hideEmotion();
            hideVoice();
            return false;
        }

        return true;
    }


    /**
     * Backspace and emoji taps from the emoji grid are applied to etText through the library's
     * helpers.
     */
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(etText);
    }

    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(etText, emojicon);
    }


}
