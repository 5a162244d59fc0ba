/*
 * Shows one article. PostDetail is the collapsing header, two tabs below list its comments and the
 * users who liked it, and an ArticleAction bar at the bottom sends comments. Every part takes the
 * article id from the intent, defaulting to -1. The tabs report their loaded counts through
 * setTipNum, replies picked in the comment list are forwarded to the action bar, and a successful
 * comment from the bar refreshes the comment list. The fragment and the bar reach each other only
 * through this activity's fields.
 */
package cn.com.quarinix.agrinews.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.CommentBO;
import cn.com.quarinix.agrinews.bo.NavBarBO;
import cn.com.quarinix.agrinews.fragment.CommentRecyclerViewFragment;
import cn.com.quarinix.agrinews.fragment.UpArticleUserListFragment;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.widget.ArticleAction;
import cn.com.quarinix.agrinews.widget.PostDetail;
import cn.com.quarinix.agrinews.zlibrary.BaseTopSlideTabActivity;
import cn.com.quarinix.agrinews.zlibrary.util.ShareUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情
 */
public class PostDetailActivity extends BaseTopSlideTabActivity {

    /**
     * Intent extra keys; KEY_ARTICLE_ID has the same value as the "articleId" literal read in
     * loadTabs.
     */
    public static final String KEY_SHOW_SEND_COMMENT = "showSendComment";
    public static final String KEY_ARTICLE_ID = "articleId";

    private ArticleAction articleAction;

    private PostDetail postDetail;

    @Override
    protected ViewGroup getCollapsedLayout() {
        // postDetail is assigned only here, and the share button reads its article through it.
        postDetail = new PostDetail(PostDetailActivity.this).init(getIntentParam(KEY_ARTICLE_ID, -1));
        return postDetail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArticleAction();
        setActionBarRightIconClickListener(R.drawable.share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.show(PostDetailActivity.this, postDetail.getArticle());
            }
        });
    }

    /**
     * Set in loadTabs; the comment-success listener null-checks it in case it has not been set
     * yet.
     */
    private CommentRecyclerViewFragment commentFragment;

    @Override
    protected void loadTabs(ICallBack<List<NavBarBO>> callBack) {
        List<NavBarBO> navBarBOs = new ArrayList<>();

        NavBarBO commentNavBarBO = new NavBarBO();
        commentNavBarBO.setName("评论");
        commentFragment = new CommentRecyclerViewFragment();
        commentFragment.setOnReplyListener(new ICallBack<CommentBO>() {
            @Override
            public void onResult(int callType, CommentBO commentBO) {
                // A reply chosen while articleAction is still null is dropped rather than
                // forwarded.
                if(articleAction != null) {
                    articleAction.replyComment(commentBO);
                }
            }
        });
        commentFragment.setOnLoadSuccessListener(new ICallBack<Integer>() {
            @Override
            public void onResult(int callType, Integer dataSize) {
                // Index 0 is the comment tab, the first added to the list; the likes tab uses 1
                // below.
                setTipNum(0, dataSize);
            }
        });
        Bundle commentBundle = new Bundle();
        commentBundle.putInt("articleId", getIntentParam("articleId", -1));
        commentFragment.setArguments(commentBundle);
        commentNavBarBO.setFragment(commentFragment);
        navBarBOs.add(commentNavBarBO);

        NavBarBO upArticleUserNavBarBO = new NavBarBO();
        upArticleUserNavBarBO.setName("点赞");
        UpArticleUserListFragment upArticleUserFragment = new UpArticleUserListFragment();
        upArticleUserFragment.setOnLoadSuccessListener(new ICallBack<Integer>() {
            @Override
            public void onResult(int callType, Integer dataSize) {
                setTipNum(1, dataSize);
            }
        });
        Bundle upArticleUserBundle = new Bundle();
        upArticleUserBundle.putInt("articleId", getIntentParam("articleId", -1));
        upArticleUserFragment.setArguments(upArticleUserBundle);
        upArticleUserNavBarBO.setFragment(upArticleUserFragment);
        navBarBOs.add(upArticleUserNavBarBO);

        callBack.onResult(-1, navBarBOs);
    }

    @Override
    protected int getTabStyle() {
        return 0;
    }

    private void initArticleAction(){
        articleAction = new ArticleAction(this);
        // The bar is attached to the bottom layout before init and before the comment input may be
        // opened.
        getBottomLayout().addView(articleAction);
        articleAction.init(getIntentParam(KEY_ARTICLE_ID, -1), false);
        // When the intent asks for it, the keyboard is requested and the comment input opened as
        // the screen appears.
        if(getIntentParam(KEY_SHOW_SEND_COMMENT, false)){
            getWindow().setSoftInputMode(4); // 显示软键盘
            articleAction.showSendComment();
        }
        articleAction.setOnCommentSuccessListener(new ICallBack<Boolean>() {
            @Override
            public void onResult(int callType, Boolean isSuccess) {
                // Only a successful send refreshes the comments, and only once the fragment
                // exists.
                if(isSuccess && commentFragment != null) {
                    commentFragment.refresh();
                }
            }
        });
    }
}
