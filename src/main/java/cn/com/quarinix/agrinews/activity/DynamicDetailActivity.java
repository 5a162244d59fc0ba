/*
 * Shows one article in detail: a collapsing header with the article, two tabs listing its comments
 * and the users who liked it, and a bottom action bar for commenting. The article id comes from
 * the KEY_ARTICLE_ID extra, or -1 when it is missing, and is passed separately to the header, both
 * tab fragments and the action bar. The comment tab and the action bar talk through this activity:
 * choosing a comment to reply to goes to the action bar, and a successful comment refreshes the
 * list. Each tab reports its loaded count, shown by tab index.
 */
package cn.com.quarinix.agrinews.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.CommentBO;
import cn.com.quarinix.agrinews.bo.NavBarBO;
import cn.com.quarinix.agrinews.fragment.CommentRecyclerViewFragment;
import cn.com.quarinix.agrinews.fragment.UpArticleUserListFragment;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.widget.ArticleAction;
import cn.com.quarinix.agrinews.widget.DynamicDetail;
import cn.com.quarinix.agrinews.zlibrary.BaseTopSlideTabActivity;
import cn.com.quarinix.agrinews.zlibrary.util.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class DynamicDetailActivity extends BaseTopSlideTabActivity {
    public final static String KEY_ARTICLE_ID = "articleId";
    public final static String KEY_SHOW_SEND_COMMENT = "showSendComment";
    /**
     * Kept so the share button can read the article the header has loaded.
     */
    private DynamicDetail dynamicDetail ;
    private ArticleAction articleAction;
    /**
     * Held so the action bar's comment-success callback can refresh the list; it stays null until
     * loadTabs has run.
     */
    private CommentRecyclerViewFragment commentFragment;
    @Override
    protected ViewGroup getCollapsedLayout() {
        // The header view is built here and returned to the base class as its collapsing layout.
        dynamicDetail = new DynamicDetail(this).init(getIntentParam(KEY_ARTICLE_ID, -1));
        return dynamicDetail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArticleAction();
        setActionBarRightIconClickListener(R.drawable.share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the article object held by the header at click time.
                ShareUtils.show(DynamicDetailActivity.this, dynamicDetail.getArticle());
            }
        });
    }

    /**
     * 返回1个或者多个Tab
     */
    @Override
    protected void loadTabs(ICallBack<List<NavBarBO>> callBack) {
        List<NavBarBO> navBarBOList = new ArrayList<>();
        NavBarBO navBarBO = new NavBarBO();
        navBarBO.setName("评论");
        /**
         * 评论列表
         */
        commentFragment = new CommentRecyclerViewFragment();
        commentFragment.setOnReplyListener(new ICallBack<CommentBO>() {
            @Override
            public void onResult(int what, CommentBO commentBO) {
                // The null check covers a reply that arrives before initArticleAction has assigned
                // the action bar.
                if (articleAction != null) articleAction.replyComment(commentBO);
            }
        });
        commentFragment.setOnLoadSuccessListener(new ICallBack<Integer>() {
            @Override
            public void onResult(int what, Integer count) {
                // Index 0 is the comment tab because it is added to the list first, and the like
                // tab uses index 1. Reordering the tabs means changing both indices.
                setTipNum(0,count);
            }
        });
        Bundle bundle = new Bundle();
        // The fragment receives the id under the literal key "articleId", the same text as
        // KEY_ARTICLE_ID.
        bundle.putInt("articleId", getIntentParam(KEY_ARTICLE_ID, -1));
        commentFragment.setArguments(bundle);
        navBarBO.setFragment(commentFragment);
        navBarBOList.add(navBarBO);
        NavBarBO likeNavBarBO = new NavBarBO();
        likeNavBarBO.setName("点赞");
        UpArticleUserListFragment upArticleUserListFragment = new UpArticleUserListFragment();
        upArticleUserListFragment.setOnLoadSuccessListener(new ICallBack<Integer>() {
            @Override
            public void onResult(int what, Integer count) {
                setTipNum(1,count);
            }
        });
        Bundle likeBundle = new Bundle();
        likeBundle.putInt("articleId", getIntentParam(KEY_ARTICLE_ID, -1));
        upArticleUserListFragment.setArguments(likeBundle);
        likeNavBarBO.setFragment(upArticleUserListFragment);
        navBarBOList.add(likeNavBarBO);
        // Both tabs are built synchronously, so the callback runs before loadTabs returns, with -1
        // as the what code.
        callBack.onResult(-1, navBarBOList);
    }

    @Override
    protected int getTabStyle() {
        return 0;
    }

    private void initArticleAction() {
        articleAction =  new ArticleAction(this);
        getBottomLayout().addView(articleAction);
        articleAction.init(getIntentParam(KEY_ARTICLE_ID, -1), false);
        if(getIntentParam(KEY_SHOW_SEND_COMMENT, false)) {
            // When opened with KEY_SHOW_SEND_COMMENT, the soft keyboard is requested visible and
            // the comment input is shown at once.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            articleAction.showSendComment();
        }
        articleAction.setOnCommentSuccessListener(new ICallBack<Boolean>() {
            @Override
            public void onResult(int what, Boolean bool) {
                // Only a true result refreshes the comment list, and the refresh is skipped while
                // commentFragment is still null.
                if(bool && commentFragment != null)
                    commentFragment.refresh();
            }
        });
    }

}
