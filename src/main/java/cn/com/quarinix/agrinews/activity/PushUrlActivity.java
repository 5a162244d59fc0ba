/*
 * Lets a logged-in user send a push notification made of a title, a short text and a web address.
 * Intent extras under KEY_TITLE, KEY_CONTENT and KEY_URL can fill the fields in advance. Title and
 * content are cut to 20 and 50 characters, both when filled from the intent and while typing, and
 * a counter label under each field keeps up with its length. Pressing the action button checks the
 * login and that all three fields are filled, then asks for confirmation. Only after that does it
 * post the values with the user id through BaseAsyncTask and report the result by toast.
 */
package cn.com.quarinix.agrinews.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.UserBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseActivity;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.util.MessageBox;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;
import cn.com.quarinix.agrinews.zlibrary.widget.XTextWatcher;

/**
 * 推送链接地址
 *
 */
public class PushUrlActivity extends BaseActivity {

    /*
        标题参数名
     */
    public static final String KEY_TITLE = "title";

    /*
        内容参数名
     */
    public static final String KEY_CONTENT = "content";

    /*
        网址参数名
     */
    public static final String KEY_URL = "url";

    // 标题最大长度
    public static final int MAX_TITLE_LENGTH = 20;

    // 内容最大长度
    public static final int MAX_CONTENT_LENGTH = 50;

    private EditText etTitle;

    private EditText etContent;

    private EditText etUrl;

    private Button btnSave;

    private TextView tvTitleTip;

    private TextView tvContentTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("推送链接");
        initViews();
    }

    //初始化页面组件
    private void initViews(){
        etTitle = (EditText) findView(R.id.title);
        etContent = (EditText) findView(R.id.content);
        etUrl = (EditText) findView(R.id.url);
        btnSave = (Button) findView(R.id.action);
        tvTitleTip = (TextView) findView(R.id.title_tip);
        tvContentTip = (TextView) findView(R.id.content_tip);

        // The button only starts validation; the network request is sent later, and only if the
        // confirmation dialog is accepted.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPushAsyncTask();
            }
        });

        // 设置标题文本长度监听
        etTitle.addTextChangedListener(new XTextWatcher() {
            @Override
            public void onChanged(CharSequence charSequence, int start, int before, int count) {
                int length = 0;
                if(charSequence != null){
                    length = charSequence.length();
                    // Text over the limit is cut back to its first 20 characters and the cursor is
                    // moved to the end. For example, pasting 25 characters leaves 20 and the label
                    // reads 20/20.
                    if(length > MAX_TITLE_LENGTH){
                        etTitle.setText(charSequence.subSequence(0, MAX_TITLE_LENGTH));
                        etTitle.setSelection(MAX_TITLE_LENGTH);
                        length = MAX_TITLE_LENGTH;
                    }
                }
                // The label shows the count after clipping, so typing seven characters gives a
                // label ending in 7/20.
                tvTitleTip.setText("标题限制" + MAX_TITLE_LENGTH + "个字符，"
                        + length + "/" + MAX_TITLE_LENGTH);
            }
        });

        // 设置内容文本长度监听
        etContent.addTextChangedListener(new XTextWatcher() {
            @Override
            public void onChanged(CharSequence charSequence, int start, int before, int count) {
                int length = 0;
                if(charSequence != null){
                    length = charSequence.length();
                    // Works like the title rule with a limit of 50: a 60-character paste keeps the
                    // first 50 and the label ends in 50/50.
                    if(length > MAX_CONTENT_LENGTH){
                        etContent.setText(charSequence.subSequence(0, MAX_CONTENT_LENGTH));
                        etContent.setSelection(MAX_CONTENT_LENGTH);
                        length = MAX_CONTENT_LENGTH;
                    }
                }
                tvContentTip.setText("内容限制" + MAX_CONTENT_LENGTH + "个字符，"
                        + length + "/" + MAX_CONTENT_LENGTH);
            }
        });

        // 获取链接标题
        String title = getIntentParam(KEY_TITLE, null);
        if(!StringUtils.isEmpty(title)){
            // Prefilled values are clipped the same way as typed ones, so a 30-character title
            // extra shows only its first 20 characters. An empty or absent extra leaves the field
            // untouched.
            if(title.length() > MAX_TITLE_LENGTH){
                title = title.substring(0, MAX_TITLE_LENGTH);
            }
            etTitle.setText(title);
        }

        // 获取链接内容
        String content = getIntentParam(KEY_CONTENT, null);
        if(!StringUtils.isEmpty(content)){
            if(content.length() > MAX_CONTENT_LENGTH){
                content = content.substring(0, MAX_CONTENT_LENGTH);
            }
            etContent.setText(content);
        }

        // 获取链接网址
        String url = getIntentParam(KEY_URL, null);
        // The address has no length limit, either here or while typing.
        if(!StringUtils.isEmpty(url)){
            etUrl.setText(url);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.push_url;
    }

    /**
     * 启动推送链接任务
     */
    protected void startPushAsyncTask(){
        // 需要先登录
        final UserBO userBo = SessionUtils.getLoginUser();
        // The login check comes before field validation, so a logged-out user sees only the login
        // prompt.
        if(userBo == null){
            toast("请先登录");
            return;
        }

        // 校验标题
        final String title = etTitle.getText().toString();
        // Fields are checked in the order title, content, address, and the first empty one stops
        // the method with its own toast.
        if(StringUtils.isEmpty(title)){
            toast("推送标题不能为空");
            return;
        }

        //校验内容
        final String content = etContent.getText().toString();
        if(StringUtils.isEmpty(content)){
            toast("推送内容不能为空");
            return;
        }

        // 校验网址
        final String url = etUrl.getText().toString();
        if(StringUtils.isEmpty(url)){
            toast("推送链接地址不能为空");
            return;
        }

        // 弹出确认框
        MessageBox.showMessage(PushUrlActivity.this, "确定要推送此链接地址吗？",
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The request is built inside the dialog callback from the final strings read when
                // the button was pressed, so edits made while the dialog is open are not sent.
                RequestParam param = new RequestParam("api/aliyunPush/url");
                param.put("userId", userBo.getUserId());
                param.put("title", title);
                param.put("content", content);
                param.put("url", url);

                new BaseAsyncTask(PushUrlActivity.this, true,
                        new ICallBack<ResultInfo>() {
                    @Override
                    public void onResult(int requestCode, ResultInfo resultInfo) {
                        // On success the button is disabled so the same link cannot be pushed
                        // again from this screen; on failure it stays enabled for a retry.
                        if(resultInfo.isSuccess()){
                            toast("推送链接成功！");
                            btnSave.setEnabled(false);
                        } else {
                            toast("推送链接失败:" + resultInfo.getMessage());
                        }
                    }
                }).execute(param);
            }
        });
    }
}
