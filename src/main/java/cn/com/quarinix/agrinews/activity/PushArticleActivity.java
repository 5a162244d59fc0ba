/*
 * Sends a push notification for an article. The user edits a title and content, each capped by a
 * text watcher that cuts overlong input and updates a count tip, and both may be prefilled from
 * intent extras. On save, startPushAsyncTask checks login, non-empty fields and an article id from
 * the intent, then asks for confirmation. It then posts userId, title, content and articleId to
 * api/aliyunPush/article through BaseAsyncTask, and a successful push disables the save button.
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
 * 推送文章页面
 * Activity
 */
public class PushArticleActivity extends BaseActivity {

    /**
     * Character limits used by the watchers and the prefill truncation; they also appear in the
     * tip text.
     */
    public static final int MAX_TITLE_LENGTH = 20;
    public static final int MAX_CONTENT_LENGTH = 50;
    public static final String KEY_ARTICLE_ID = "articleId";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";

    private EditText etTitle;
    private EditText etContent;
    private Button btnSave;

    private TextView tvTitleTip;
    private TextView tvContentTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("推送文章");
        initViews();
    }

    private void initViews(){
        etTitle = findView(R.id.title);
        etContent = findView(R.id.content);
        btnSave = findView(R.id.action);
        tvTitleTip = findView(R.id.title_tip);
        tvContentTip = findView(R.id.content_tip);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPushAsyncTask();
            }
        });
        // The watchers are added before the prefill below, so setting prefilled text also updates
        // the tips.
        etTitle.addTextChangedListener(new XTextWatcher() {
            @Override
            public void onChanged(CharSequence s, int start, int before, int count) {
                int length = 0;
                if(s != null){
                    length = s.length();
                    // Pasting 25 characters keeps the first 20, moves the cursor to the end and
                    // shows 20/20. The setText call runs this watcher again, but the text is then
                    // within the limit, so it is not cut twice.
                    if(length > MAX_TITLE_LENGTH){
                        etTitle.setText(s.subSequence(0, MAX_TITLE_LENGTH));
                        etTitle.setSelection(MAX_TITLE_LENGTH);
                        length = MAX_TITLE_LENGTH;
                    }
                }
                // The tip is rewritten on each change, e.g. 7 characters show 7/20.
                tvTitleTip.setText("标题限制"+MAX_TITLE_LENGTH+"个字符，"+length+"/"+MAX_TITLE_LENGTH);
            }
        });
        etContent.addTextChangedListener(new XTextWatcher() {
            @Override
            public void onChanged(CharSequence s, int start, int before, int count) {
                int length = 0;
                if(s != null){
                    length = s.length();
                    // Same truncation as the title with the content limit, e.g. 60 characters keep
                    // the first 50.
                    if(length > MAX_CONTENT_LENGTH){
                        etContent.setText(s.subSequence(0, MAX_CONTENT_LENGTH));
                        etContent.setSelection(MAX_CONTENT_LENGTH);
                        length = MAX_CONTENT_LENGTH;
                    }
                }
                tvContentTip.setText("内容限制"+MAX_CONTENT_LENGTH+"个字符，"+length+"/"+MAX_CONTENT_LENGTH);
            }
        });
        String title = getIntentParam(KEY_TITLE, null);
        if(!StringUtils.isEmpty(title)){
            // Prefilled text is cut before setText, e.g. a 30-character title becomes its first 20
            // characters.
            if(title.length() > MAX_TITLE_LENGTH) {
                title = title.substring(0, MAX_TITLE_LENGTH);
            }
            etTitle.setText(title);
        }
        String content = getIntentParam(KEY_CONTENT, null);
        if(!StringUtils.isEmpty(content)){
            if(content.length() > MAX_CONTENT_LENGTH) {
                content = content.substring(0, MAX_CONTENT_LENGTH);
            }
            etContent.setText(content);
        }
    }

    protected void startPushAsyncTask(){
        final UserBO userBo = SessionUtils.getLoginUser();
        if(userBo == null){
            toast("请先登录");
            return;
        }
        final String title = etTitle.getText().toString();
        if(StringUtils.isEmpty(title)){
            toast("推送标题不能为空");
            return;
        }
        final String content = etContent.getText().toString();
        if(StringUtils.isEmpty(content)){
            toast("推送内容不能为空");
            return;
        }
        // The id comes from the intent, not from a field; a missing extra defaults to -1, and any
        // negative id stops here.
        final int articleId = getIntentParam(KEY_ARTICLE_ID, -1);
        if(articleId < 0){
            toast("文章标识不能为空");
            return;
        }

        // Nothing is sent until the user confirms; the values checked above are captured as finals
        // for the dialog listener.
        MessageBox.showMessage(this, "确定要推送此文章吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RequestParam param = new RequestParam("api/aliyunPush/article");
                param.put("userId", userBo.getUserId());
                param.put("title", title);
                param.put("content", content);
                param.put("articleId", articleId);

                new BaseAsyncTask(PushArticleActivity.this, true,
                        new ICallBack<ResultInfo>() {
                            @Override
                            public void onResult(int callType, ResultInfo resultInfo) {
                                // The screen stays open after success. On failure the server
                                // message is appended to the error text and the button stays
                                // enabled for another try.
                                if (resultInfo.isSuccess()) {
                                    toast("推送文章成功！");
                                    btnSave.setEnabled(false);
                                } else {
                                    toast("推送文章失败:"+resultInfo.getMessage());
                                }
                            }
                        }).execute(param);
            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.layout.push_article;
    }
}
