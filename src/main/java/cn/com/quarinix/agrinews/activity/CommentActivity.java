/*
 * Shows all comments on one article, with a comment bar under the list. The article id comes from
 * KEY_ARTICLE_ID and defaults to -1 in both parts. A reply chosen in the list is forwarded to the
 * bar. When the bar reports a comment posted with true, the list reloads. Both parts are kept in
 * fields so their callbacks can reach each other.
 */
package cn.com.quarinix.agrinews.activity;

import android.os.Bundle;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.bo.CommentBO;
import cn.com.quarinix.agrinews.fragment.CommentListFragment;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.widget.ArticleAction;
import cn.com.quarinix.agrinews.zlibrary.BaseActivity;

public class CommentActivity extends BaseActivity {

    public static final String KEY_ARTICLE_ID = "articleId";

    @Override
    public void init() {
        setTitle("全部评论");
        commentListFragment = new CommentListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_ARTICLE_ID, getIntentParam(KEY_ARTICLE_ID, -1));
        commentListFragment.setArguments(args);
        showFragment(R.id.comment_list, commentListFragment);
        // articleAction is assigned only further down, so this callback checks it for null and
        // does nothing if a reply arrives before the bar exists.
        commentListFragment.setOnReplyListener(new ICallBack<CommentBO>() {
            @Override
            public void onResult(int successCode, CommentBO comment) {
                if (articleAction != null) {
                    articleAction.replyComment(comment);
                }
            }
        });

        articleAction = (ArticleAction) findViewById(R.id.bottom_comment);
        articleAction.init(getIntentParam(KEY_ARTICLE_ID, -1));
        articleAction.setOnCommentSuccessListener(new ICallBack<Boolean>() {

            @Override
            public void onResult(int successCode, Boolean data) {
                // The list reloads only when the bar reports true. The Boolean is unboxed, so a
                // null result would throw.
                if (data && commentListFragment != null) {
                    commentListFragment.reload();
                }
            }
        });
    }

    private ArticleAction articleAction;
    private CommentListFragment commentListFragment;

    @Override
    public int getContentViewId() {
        return R.layout.comment;
    }
}
