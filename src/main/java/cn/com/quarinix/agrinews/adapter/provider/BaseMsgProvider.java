/*
 * Abstract base for chat message rows of a JPush IM conversation. convert binds the parts common
 * to every message layout: the avatar, a timestamp that is hidden when the neighbouring message is
 * close in time, and a long-press menu. The avatar tap opens user details for received messages,
 * and the menu offers copy, retract and delete according to direction and content type. Subclasses
 * give the view ids through three abstract getters, and a non-positive id turns that feature off.
 * The class also offers helpers for image gallery browsing, thumbnail loading with size fitting,
 * and voice bubble width. Delete and retract report through broadcast intents.
 */
package cn.com.quarinix.agrinews.adapter.provider;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.UserDetailActivity;
import cn.com.quarinix.agrinews.ormlite.bean.MediaBO;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.com.quarinix.agrinews.zlibrary.gallery.GalleryBrowserDialog;
import cn.com.quarinix.agrinews.zlibrary.util.JMessageUtils;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.TypeConvert;
import cn.com.quarinix.agrinews.zlibrary.widget.TipItem;
import cn.com.quarinix.agrinews.zlibrary.widget.TipView;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseMsgProvider extends BaseViewHolderProvider<Message> {
    /**
     * 提示
     */
    public static final int PROMPT = 9999;
    /**
     * 左边文本
     */
    public static final int LEFT_TEXT = 1;
    /**
     * 右边文本
     */
    public static final int RIGHT_TEXT = 2;
    /**
     * 左边图片
     */
    public static final int LEFT_IMAGE = 3;
    /**
     * 右边图片
     */
    public static final int RIGHT_IMAGE = 4;
    /**
     * 左边语音
     */
    public static final int LEFT_VOICE = 5;
    /**
     * 右边语音
     */
    public static final int RIGHT_VOICE = 6;
    /**
     * 左边位置
     */
    public static final int LEFT_LOCATION = 7;
    /**
     * 右边位置
     */
    public static final int RIGHT_LOCATION = 8;
    /**
     * Must be an Activity when setVoiceLayoutWidth is used, since that method casts it to reach
     * the window manager.
     */
    protected Context context;
    /**
     * When null, delete and retract do nothing.
     */
    protected Conversation conversation;

    public BaseMsgProvider(Context context, Conversation conversation) {
        this.context = context;
        this.conversation = conversation;
    }

    public int getItemLayoutId() {
        return 0;
    }

    public void convert(ViewHolderHelper helper, final List<Message> data,
                        final Message bo, int position) {
        if (bo != null) {
            // Sent messages show the sender's own info; received ones use the conversation target,
            // which this cast requires to be a user.
            UserInfo user = (bo.getDirect() == MessageDirect.send) ? bo.getFromUser()
                    : (UserInfo) bo.getTargetInfo();
            int userIconViewId = getUserIconViewId();
            // A subclass returning 0 or less from getUserIconViewId skips the avatar and its click
            // entirely.
            if (user != null && userIconViewId > 0) {
                //设置头像并跳转到用户详情
                String avatar = user.getAvatar();
                if (!StringUtils.isEmpty(avatar)) {
                    helper.setImageUrl(userIconViewId, avatar,
                            context.getResources().getDimensionPixelSize(
                                    R.dimen.msg_user_image_width));
                } else {
                    helper.setImageResource(userIconViewId,
                            R.drawable.default_head_pic);
                }

                if (bo.getDirect() == MessageDirect.receive) {
                    final UserInfo info = user;
                    helper.setOnClickListener(userIconViewId, new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(context, UserDetailActivity.class);
                            // The IM user name is parsed as the numeric user id; a non-numeric
                            // name yields -1.
                            intent.putExtra("userId", TypeConvert.parseInt(info.getUserName(), -1));
                            context.startActivity(intent);
                        }
                    });
                }
            }

            String showTimeMsg = JMessageUtils.formatTime(bo.getCreateTime());
            boolean showTime = true;
            // The time is compared with the item at position + 1; under a 3-minute gap (180000
            // ms), e.g. 120000 ms apart, it is hidden, and the item at the end of the list has no
            // neighbour so it keeps its time.
            if (position + 1 >= 0 && position + 1 < data.size()) {
                Message preMessage = data.get(position + 1);
                if (Math.abs(preMessage.getCreateTime() - bo.getCreateTime()) < 60 * 3 * 1000) {
                    showTime = false;
                }
            }
            int timeViewId = getTimeViewId();
            if (timeViewId > 0) {
                if (showTime) {
                    helper.setText(timeViewId, showTimeMsg);
                } else {
                    helper.hide(timeViewId);
                }
            }

            int longClickViewId = getLongClickViewId();
            if (longClickViewId > 0) {
                View view = helper.getView(longClickViewId);
                if (view != null) {
                    // The menu entries depend on the message. Received text gets copy and delete,
                    // and other received content gets delete only. Sent text gets copy, retract
                    // and delete, and other sent content gets retract and delete. The handlers
                    // below react by menu position, so adding or reordering items means updating
                    // those index checks.
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (bo.getDirect() == MessageDirect.receive) {
                                if (bo.getContentType() == ContentType.text) {
                                    new TipView.Builder(context, v)
                                            .addItem(new TipItem("复制"))
                                            .addItem(new TipItem("删除"))
                                            .setOnItemClickListener(new TipView.OnItemClickListener() {
                                                @Override
                                                public void dismiss() {
                                                }

                                                @Override
                                                public void onItemClick(String value, int position) {
                                                    if (position == 0) {
                                                        copy(bo);
                                                    } else if (position == 1) {
                                                        delete(bo, data);
                                                    }
                                                }
                                            })
                                            .create();
                                } else {
                                    new TipView.Builder(context, v)
                                            .addItem(new TipItem("删除"))
                                            .setOnItemClickListener(new TipView.OnItemClickListener() {
                                                @Override
                                                public void dismiss() {
                                                }

                                                @Override
                                                public void onItemClick(String value, int position) {
                                                    if (position == 0) {
                                                        delete(bo, data);
                                                    }
                                                }
                                            })
                                            .create();
                                }
                            } else if (bo.getDirect() == MessageDirect.send) {
                                if (bo.getContentType() == ContentType.text) {
                                    new TipView.Builder(context, v)
                                            .addItem(new TipItem("复制"))
                                            .addItem(new TipItem("撤回"))
                                            .addItem(new TipItem("删除"))
                                            .setOnItemClickListener(new TipView.OnItemClickListener() {
                                                @Override
                                                public void dismiss() {
                                                }

                                                @Override
                                                public void onItemClick(String value, int position) {
                                                    if (position == 0) {
                                                        copy(bo);
                                                    } else if (position == 1) {
                                                        retract(bo);
                                                    } else if (position == 2) {
                                                        delete(bo, data);
                                                    }
                                                }
                                            })
                                            .create();
                                } else {
                                    new TipView.Builder(context, v)
                                            .addItem(new TipItem("撤回"))
                                            .addItem(new TipItem("删除"))
                                            .setOnItemClickListener(new TipView.OnItemClickListener() {
                                                @Override
                                                public void dismiss() {
                                                }

                                                @Override
                                                public void onItemClick(String value, int position) {
                                                    if (position == 0) {
                                                        retract(bo);
                                                    } else if (position == 1) {
                                                        delete(bo, data);
                                                    }
                                                }
                                            })
                                            .create();
                                }
                            }
                            // Consumes the long press for every message, including directions that
                            // build no menu, so no click follows it.
                            return true;
                        }
                    });
                }
            }
        }
    }

    private void copy(Message bo) {
        if (bo != null && bo.getContentType() == ContentType.text && bo.getContent() != null) {
            String text = ((TextContent) bo.getContent()).getText();
            // Above API level 11 the content ClipboardManager with a ClipData is used; older
            // levels fall back to the text clipboard.
            if (Build.VERSION.SDK_INT > 11) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Simple text",
                        text);
                clipboard.setPrimaryClip(clip);
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                if (clipboard.hasText()) {
                    clipboard.getText();
                }
                clipboard.setText(text);
            }

            toast("已复制");
        }
    }

    /**
     * 删除信息
     *
     * @param bo
     */
    private void delete(Message bo, List<Message> data) {
        if (conversation != null && bo != null && data != null) {
            // Removes only the first local entry with the same id; the break stops iteration right
            // after the removal, which would otherwise fail the for-each iterator.
            for (Message message : data) {
                if (message.getId() == bo.getId()) {
                    data.remove(message);
                    break;
                }
            }
            // The SDK copy is deleted after the local list, and BROADCAST_REFRESH_MESSAGE_LIST is
            // sent for listeners to redraw.
            conversation.deleteMessage(bo.getId());
            context.sendBroadcast(new Intent("BROADCAST_REFRESH_MESSAGE_LIST"));
        }
    }

    /**
     * 撤回消息
     *
     * @param bo
     */
    private void retract(Message bo) {
        if (conversation != null) {
            conversation.retractMessage(bo, new BasicCallback() {
                @Override
                public void gotResult(int i, String s) {
                    // Code 855001 means the retract was refused for age and is shown as a toast; 0
                    // triggers BROADCAST_RELOAD_MESSAGE_LIST; any other code is ignored.
                    if (i == 855001) {
                        toast("发送时间过长，不能撤回");
                    } else if (i == 0) {
                        context.sendBroadcast(new Intent("BROADCAST_RELOAD_MESSAGE_LIST"));
                    }
                }
            });
        }
    }

    public void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 查看图片
     *
     * @param data
     * @param bo
     */
    protected void browseImage(List<Message> data, Message bo) {
        if (data != null) {
            // The index counts image messages only: for [text, image A, text, image B] with bo
            // being B, the gallery gets [A, B] and starts at 1; if bo is not found it starts at 0.
            int currentIndex = 0;
            int index = 0;
            List<MediaBO> mediaList = new ArrayList<>();
            for (Message message : data) {
                if (message.getContentType() == ContentType.image) {
                    MediaBO mb = new MediaBO();
                    mb.setMessage(message);
                    mediaList.add(mb);
                    if (message.getId() == bo.getId()) {
                        currentIndex = index;
                    }
                    index++;
                }
            }

            if (mediaList.size() > 0) {
                GalleryBrowserDialog dialog = new GalleryBrowserDialog(mediaList, 1, currentIndex);
                dialog.show(context);
            }
        }
    }

    protected void loadImage(Message message, final ImageView iv) {
        if (message != null && message.getContentType() == ContentType.image) {
            final ImageContent imageContent = (ImageContent) message.getContent();
            String imagePath = imageContent.getLocalThumbnailPath();
            // Without a local thumbnail, the thumbnail is downloaded first; only response code 0
            // loads it, and a failed download leaves the view unchanged.
            if (imagePath == null) {
                imageContent.downloadThumbnailImage(message, new DownloadCompletionCallback() {
                    @Override
                    public void onComplete(int responseCode, final String responseMessage, final File file) {
                        if (responseCode == 0) {
                            // The view is resized from the file's bounds before Picasso loads into
                            // it.
                            Picasso.with(context).load(file).into(scaleImageView(iv, file.getPath()));
                        }
                    }
                });
            } else {
                Picasso.with(context).load(new File(imagePath)).into(scaleImageView(iv, imagePath));
            }
        }
    }

    private ImageView scaleImageView(ImageView iv, String imagePath) {
        if (!StringUtils.isEmpty(imagePath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating the bitmap's
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);

            iv = setDensity(iv, options.outWidth, options.outHeight);
        }

        return iv;
    }

    /**
     * 按屏幕宽度缩放
     *
     * @param imageWidth
     * @param imageHeight
     * @return
     */
    private ImageView setDensity(ImageView iv, double imageWidth, double imageHeight) {
        //宽要占屏幕宽度的50%
        int mWidth = (int) (App.getScreenWidth() * 1.0 / 2);
        //图片按长宽比缩放后的高度
        int mHeight = (int) (mWidth * imageHeight / imageWidth);
        // Wider-than-tall images take half the screen width; beyond 2:1 their height is capped at
        // half that width, e.g. screen 1080 and image 800 x 300 gives 540 wide, 202 tall, raised
        // to 270.
        if (imageWidth > imageHeight) {
            if ((imageHeight * 2) < imageWidth) {
                mHeight = (int) (mWidth / 2.0);
            }
        } else {
            // Square or tall images take a third of the screen width; beyond 1:2 their height is
            // set to twice the width, e.g. screen 1080 and image 300 x 800 gives 360 wide, 960
            // reduced to 720.
            mWidth = (int) (App.getScreenWidth() * 1.0 / 3);
            mHeight = (int) (mWidth * imageHeight / imageWidth);

            if ((imageWidth * 2) < imageHeight) {
                mHeight = (int) (mWidth * 2.0);
            }
        }

        // The view's existing layout params are changed in place, so the view needs params before
        // this call.
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.width = mWidth;
        params.height = mHeight;
        iv.setLayoutParams(params);

        return iv;
    }

    protected void setVoiceLayoutWidth(int duration, View layoutView) {
        // A negative duration or missing view leaves the width unchanged.
        if (layoutView != null && duration >= 0) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(outMetrics);
            float density = outMetrics.density;

            ViewGroup.LayoutParams layoutParams = layoutView.getLayoutParams();
            double durationSquared = (double) duration * duration;
            // Width in dp follows -0.04·d² + 4.526·d + 75.214: 0 s gives about 75 dp, and 10 s
            // gives 116.474 dp, or 349 px at density 3. The curve peaks near 56.6 s and narrows
            // after that.
            double widthDp = (-0.04 * durationSquared + (4.5260 * duration) + 75.214);
            int width = (int) (widthDp * density);
            layoutParams.width = width;
            layoutView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    /**
     * Id of the avatar view; 0 or less disables avatar binding.
     */
    protected abstract int getUserIconViewId();

    /**
     * Id of the timestamp view; 0 or less disables the time label.
     */
    protected abstract int getTimeViewId();

    /**
     * Id of the view that opens the long-press menu; 0 or less disables the menu.
     */
    protected abstract int getLongClickViewId();
}
