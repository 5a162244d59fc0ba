/*
 * Tests the comment screens against the shared test server. Each test seeds data or logs in, opens
 * an activity with an int extra through LikesTestBase.open, and reads the shown text views by id.
 * call and sessionOf act as another device that posts to the same server, so the app picks up
 * their data when it next loads. Expected counts rest on seeded data: article 101 starts with two
 * comments, the newer one being LI_COMMENT by 李农技, and dynamic 302 starts with one.
 */
package cn.com.quarinix.agrinews.likes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.ArticleDetailActivity;
import cn.com.quarinix.agrinews.activity.CommentActivity;
import cn.com.quarinix.agrinews.activity.DynamicDetailActivity;
import cn.com.quarinix.agrinews.activity.LoginActivity;
import cn.com.quarinix.agrinews.activity.UserDetailActivity;
import cn.com.quarinix.agrinews.bo.CommentBO;
import java.util.Arrays;
import org.junit.Test;
import stubs.host.Host;

/** Reading, writing, replying to and up-voting comments. */
public class CommentJobsTest extends LikesTestBase {

    /**
     * The newest seeded comment on article 101. Lists run newest first, so it shows right after
     * anything a test adds.
     */
    private static final String LI_COMMENT = "按需采购是对的，不要盲目囤货。";

    @Test
    public void newsArticleShowsFiveCommentsAndCommentActivityShowsAll() {
        String li = sessionOf("13800000003", "123456");
        for (int i = 1; i <= 4; i++) {
            // Posts four comments as user 3 from another device, with 第4条 last and so newest.
            call(li, "api/comment/replyArticle", "articleId", "101", "content", "第" + i + "条", "commentId", "-1");
        }
        ArticleDetailActivity article = open(ArticleDetailActivity.class, "articleId", 101);
        // The article page shows only five rows: the four new ones and LI_COMMENT. The oldest
        // seeded comment is left for the full list.
        assertTrue(waitFor(() -> textsOf(article, R.id.content).size() == 5));
        assertEquals(Arrays.asList("第4条", "第3条", "第2条", "第1条", LI_COMMENT), textsOf(article, R.id.content));
        assertTrue(textsOf(article, R.id.user_name).contains("李农技"));
        assertTrue(textsOf(article, R.id.time).contains("03-20 11:00"));

        click(article, R.id.more);
        CommentActivity all = next(article);
        ListView list = all.findViewById(R.id.g_base_list);
        // Counts rows without header and footer views: 2 seeded + 4 added = 6.
        assertTrue(waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 6));
        // The position counts header rows too; the oldest seeded comment sits there, below the
        // visible part of the screen.
        assertEquals("今年化肥确实便宜了一点。", ((CommentBO) list.getItemAtPosition(6)).getContent()); // below the fold
        // The first row is user 3's 第4条, so its user area must open profile 3.
        views(all, R.id.user_outer).get(0).performClick();
        Intent user = Host.nextStarted(all);
        assertEquals(UserDetailActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(3, user.getIntExtra("userId", -1));
    }

    @Test
    public void dynamicShowsItsCommentsWithTheCountOnTheTab() {
        login("13800000002", "123456");
        DynamicDetailActivity dynamic = open(DynamicDetailActivity.class, "articleId", 302);
        assertTrue(waitFor(() -> textsOf(dynamic, R.id.content).contains("从照片看像条锈病，建议用三唑酮喷雾。")));
        // tabCount returns the text shown right after the tab's label, here the seeded single
        // comment.
        assertEquals("1", tabCount(dynamic, "评论"));

        click(dynamic, R.id.bottom_send_text);
        ((EditText) last(dynamic, R.id.text)).setText("谢谢，马上去买药");
        // last picks the box opened most recently, since several views with this id can be shown
        // at once.
        last(dynamic, R.id.send).performClick();
        assertTrue(waitFor(() -> textsOf(dynamic, R.id.content).contains("谢谢，马上去买药")));
        // The tab count follows the new comment, going from 1 to 2.
        assertTrue(waitFor(() -> "2".equals(tabCount(dynamic, "评论"))));
    }

    @Test
    public void writeACommentAndReplyToOne() {
        login("13800000004", "123456");
        CommentActivity comments = open(CommentActivity.class, "articleId", 101);
        assertTrue(waitFor(() -> textsOf(comments, R.id.content).size() == 2));

        click(comments, R.id.bottom_send_text);
        EditText text = (EditText) last(comments, R.id.text);
        View send = last(comments, R.id.send);
        // Send stays disabled while the box is empty, and also while it holds only spaces.
        assertFalse(send.isEnabled());
        text.setText("   ");
        assertFalse("blank text is not sent", send.isEnabled());
        // 350 characters are cut to 300 by the field's limit, and the counter shows the full mark.
        text.setText(new String(new char[350]).replace('\0', '好'));
        assertEquals(300, text.getText().length());
        assertEquals("300/300", text(comments, R.id.size));
        text.setText("说得好");
        assertTrue(send.isEnabled());
        send.performClick();
        assertTrue(waitFor(() -> textsOf(comments, R.id.content).size() == 3));
        assertEquals("说得好", textsOf(comments, R.id.content).get(0));

        // Row 0 is now the user's own comment, so row 1 is LI_COMMENT; its reply button puts its
        // author into the hint.
        views(comments, R.id.reply_btn_layout).get(1).performClick();
        EditText reply = (EditText) last(comments, R.id.text);
        assertEquals("回复 李农技", reply.getHint().toString());
        reply.setText("同意");
        last(comments, R.id.send).performClick();
        assertTrue(waitFor(() -> textsOf(comments, R.id.content).size() == 4));
        assertEquals("同意", textsOf(comments, R.id.content).get(0));
        // The reply row quotes the original comment as "author: text".
        assertEquals("李农技: " + LI_COMMENT, textsOf(comments, R.id.reply_content).get(0));
    }

    @Test
    public void upVoteACommentOnlyOnce() {
        login("13800000004", "123456");
        CommentActivity comments = open(CommentActivity.class, "articleId", 101);
        assertTrue(waitFor(() -> textsOf(comments, R.id.content).size() == 2));
        assertEquals("0", textsOf(comments, R.id.up_count).get(0));
        views(comments, R.id.up_layout).get(0).performClick();
        assertTrue(waitFor(() -> "1".equals(textsOf(comments, R.id.up_count).get(0))));
        views(comments, R.id.up_layout).get(0).performClick();
        // The second tap only shows a toast; the count stays at 1.
        assertEquals("你已点赞过", toast());

        // A new screen loads the count from the server, which shows the vote was stored.
        CommentActivity again = open(CommentActivity.class, "articleId", 101);
        assertTrue(waitFor(() -> textsOf(again, R.id.up_count).size() == 2 + 1)); // two rows and the bar
        assertEquals("1", textsOf(again, R.id.up_count).get(0));
    }

    @Test
    public void aGuestIsSentToLogInByEveryCommentControl() {
        CommentActivity comments = open(CommentActivity.class, "articleId", 101);
        assertTrue(waitFor(() -> textsOf(comments, R.id.content).size() == 2));
        // As a guest, the row up-vote, the bar up-vote and the bar collect must each open
        // LoginActivity. startedClass takes one started intent per control.
        for (View control : Arrays.asList(views(comments, R.id.up_layout).get(0), last(comments, R.id.up_layout),
                last(comments, R.id.collect_layout))) {
            control.performClick();
            assertEquals(LoginActivity.class.getName(), startedClass(comments));
        }
        click(comments, R.id.bottom_send_text);
        ((EditText) last(comments, R.id.text)).setText("游客评论");
        last(comments, R.id.send).performClick();
        // Sending as a guest also opens login instead of posting.
        assertEquals(LoginActivity.class.getName(), startedClass(comments));
        assertEquals("the text stays", "游客评论", ((EditText) last(comments, R.id.text)).getText().toString());
    }
}
