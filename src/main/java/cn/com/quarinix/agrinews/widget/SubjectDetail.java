/*
 * Fills a channel header (name, description, picture and follow button) from a server lookup by
 * channel key. The constructors inflate the layout and bind its views. init posts the key and the
 * logged-in user id. On success it converts the returned subject map, notifies the caller, fills
 * the views and sets the host Activity's title. A failed request shows the server's message as a
 * short toast.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.SubjectBO;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseActivity;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.BaseFragmentActivity;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import com.squareup.picasso.Picasso;

import java.util.Map;

/**
 * 频道详情：包含频道的名称、描述、图片和关注按钮
 */
public class SubjectDetail extends LinearLayout {
    protected Context context;
    private FocusButton focusButton;
    private TextView tvName;
    private TextView tvDesc;
    private ImageView imageView;
    private SubjectBO subjectBo;

    public SubjectDetail(Context context) {
        super(context);
        this.context = context;
        this.initViews();
    }

    public SubjectDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initViews();
    }

    public SubjectDetail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.initViews();
    }

    private void initViews() {
        // Inflated with no parent and then added, so attributes on the layout's root are not
        // applied as layout params.
        View rootView = LayoutInflater.from(context).inflate(R.layout.subject_detail, null);
        focusButton = rootView.findViewById(R.id.focus_btn);
        tvName = rootView.findViewById(R.id.name);
        tvDesc = rootView.findViewById(R.id.desc);
        imageView = rootView.findViewById(R.id.pic);
        this.addView(rootView);
    }

    /**
     * Returns at once with the views still empty, because everything is filled in the asynchronous
     * callback. The listener may be null.
     */
    public SubjectDetail init(String subjectKey, final ICallBack<SubjectBO> onInitLinstener) {
        RequestParam param = new RequestParam("api/subject/detail");
        param.put("useId", SessionUtils.getLoginUserId());
        param.put("subjectKey", subjectKey);
        new BaseAsyncTask(context, new ICallBack<ResultInfo>() {
            @Override
            public void onResult(int status, ResultInfo object) {
                if (object.isSuccess()) {
                    subjectBo = SubjectBO.getMapProcessor().convert((Map) object.getData("subject"));
                    // If conversion yields null, the views stay empty and the listener is never
                    // called.
                    if (subjectBo != null) {
                        if (onInitLinstener != null) {
                            // The caller is told with status -1 before the views are filled.
                            onInitLinstener.onResult(-1, subjectBo);
                        }
                        // Binds the follow button to this subject's id and sets its state from the
                        // like value in the response.
                        focusButton.init(subjectBo.getSubjectId()).setStatus(subjectBo.getLike());
                        if (!StringUtils.isEmpty(subjectBo.getSubjectName())) {
                            tvName.setText(subjectBo.getSubjectName());
                            // The title changes only when the host is one of the two base Activity
                            // types. Other contexts keep their own title.
                            if (context instanceof BaseFragmentActivity){
                                ((BaseFragmentActivity) context).setTitle(subjectBo.getSubjectName());
                            }else if (context instanceof BaseActivity){
                                ((BaseActivity) context).setTitle(subjectBo.getSubjectName());
                            }
                        }
                        if (!StringUtils.isEmpty(subjectBo.getSubjectDesc())) {
                            tvDesc.setText(subjectBo.getSubjectDesc());
                        } else {
                            // An empty description hides its view entirely instead of leaving a
                            // blank line.
                            tvDesc.setVisibility(GONE);
                        }
                        // The placeholder image shows until Picasso finishes loading mediaUrl.
                        Picasso.with(context).load(subjectBo.getMediaUrl()).placeholder(R.drawable.default_error_image).into(imageView);
                    }
                } else {
                    toast(object.getMessage());
                }
            }
        }).execute(param);
        return this;
    }

    private void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
