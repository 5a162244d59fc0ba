/*
 * Covers up-votes, collects and follows across screens, and checks each change both on screen and
 * on the server through LikesTestBase.call. The private helpers read state the views do not
 * expose: subjectsOf asks the server, followBroadcast scans the broadcasts Robolectric recorded,
 * and fansBadge and meTabNumber read number fields through field. Tests that wait on
 * followBroadcast clear the recorded broadcasts first, so only the broadcast from their own click
 * counts. The expected numbers come from seeded data; for example, user 2 starts with two fans and
 * user 3 with one.
 */
package cn.com.quarinix.agrinews.likes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.AddFocusActivity;
import cn.com.quarinix.agrinews.activity.ArticleDetailActivity;
import cn.com.quarinix.agrinews.activity.CollectListActivity;
import cn.com.quarinix.agrinews.activity.FansActivity;
import cn.com.quarinix.agrinews.activity.FocusActivity;
import cn.com.quarinix.agrinews.activity.FocusSubjectListActivity;
import cn.com.quarinix.agrinews.activity.HomeActivity;
import cn.com.quarinix.agrinews.activity.LoginActivity;
import cn.com.quarinix.agrinews.activity.PostDetailActivity;
import cn.com.quarinix.agrinews.activity.SubjectActivity;
import cn.com.quarinix.agrinews.activity.UserDetailActivity;
import cn.com.quarinix.agrinews.activity.UserInfoActivity;
import cn.com.quarinix.agrinews.zlibrary.util.AliyunPushUtils;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.jpush.im.android.api.JMessageClient;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubs.host.Host;

/** Up-votes, collects, follows, fans and profiles, and the rules they rest on. */
public class LikeFollowJobsTest extends LikesTestBase {

    @Test
    public void upVoteAndCollectAnArticleFromItsBarWithSumsReadBack() {
        login("13800000004", "123456");
        ArticleDetailActivity article = open(ArticleDetailActivity.class, "articleId", 101);
        // seeded: 2 real up-votes + 3 float ones, 157 reads (+ this one) + 100 float ones, 1 collect
        assertTrue(waitFor(() -> "258次浏览".equals(text(article, R.id.read_num))));
        // The sums: 2 + 3 = 5 up-votes, and 157 + 1 + 100 = 258 reads.
        assertEquals("5", text(article, R.id.up_count));
        assertEquals("1", text(article, R.id.collect_count));

        click(article, R.id.up_layout);
        // One tap adds the user's vote (5 to 6); the second tap only shows a toast.
        assertTrue(waitFor(() -> "6".equals(text(article, R.id.up_count))));
        click(article, R.id.up_layout);
        assertEquals("您已点过赞", toast());
        click(article, R.id.collect_layout);
        assertTrue(waitFor(() -> "2".equals(text(article, R.id.collect_count))));
        // Collect toggles: the first tap raises the count 1 to 2, the second brings it back to 1.
        click(article, R.id.collect_layout);
        assertTrue(waitFor(() -> "1".equals(text(article, R.id.collect_count))));
    }

    @Test
    public void followAndUnfollowASubjectAndAUserRevertedOnFailure() {
        login("13800000003", "123456");
        ArticleDetailActivity article = open(ArticleDetailActivity.class, "articleId", 101);
        TextView subject = article.findViewById(R.id.focus_btn);
        assertTrue(waitFor(() -> "精选".equals(text(article, R.id.subject_name))));
        assertEquals("+ 关注", subject.getText().toString());
        // Clearing the broadcasts means followBroadcast can only match one sent by this follow.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        subject.performClick();
        // The label flips before the request answers, so it is checked right after the click
        // without waiting.
        assertEquals("shown before the answer", "已关注", subject.getText().toString());
        assertTrue(waitFor(LikeFollowJobsTest::followBroadcast));
        // The server must list 精选 as user 3's only followed subject.
        assertEquals(Arrays.asList("精选"), subjectsOf(3));
        subject.performClick();
        assertEquals("+ 关注", subject.getText().toString());
        assertTrue(waitFor(() -> subjectsOf(3).isEmpty()));

        UserDetailActivity user = open(UserDetailActivity.class, "userId", 4);
        TextView follow = user.findViewById(R.id.focus_btn);
        assertTrue(waitFor(follow::isShown));
        // The session ends on the server while the app still holds the same key, so the next
        // follow is sent and rejected.
        call(SessionUtils.getSessionKey(), "api/user/loginOut"); // the session ends on the server
        follow.performClick();
        assertEquals("已关注", follow.getText().toString());
        // The label shown early is reverted once the server refuses, and the expired-login toast
        // appears.
        assertTrue(waitFor(() -> "+ 关注".equals(follow.getText().toString())));
        assertEquals("登录已失效，请重新登录", toast());
        // After the rejection the app counts the user as a guest, so the next tap opens
        // LoginActivity.
        follow.performClick(); // now a guest
        assertEquals(LoginActivity.class.getName(), startedClass(user));
    }

    @Test
    public void whoUpVotedAPostIsTheSecondTab() {
        PostDetailActivity post = open(PostDetailActivity.class, "articleId", 311);
        // Post 311 starts with one up-vote, from 老张种地 (user 2).
        assertTrue(waitFor(() -> "1".equals(tabCount(post, "点赞"))));
        tap(post, "点赞");
        assertTrue(waitFor(() -> textsOf(post, R.id.name).contains("老张种地")));
        // tap climbs from the name text to the nearest parent that has a click listener, which is
        // the row.
        tap(post, "老张种地");
        Intent intent = Host.nextStarted(post);
        assertEquals(UserDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("userId", -1));
    }

    @Test
    public void userProfileShowsItsCountsTabsAndFollowedUsersAndSubjects() {
        login("13800000004", "123456");
        UserDetailActivity user = open(UserDetailActivity.class, "userId", 2);
        assertTrue(waitFor(() -> "2".equals(text(user, R.id.fans_num))));
        assertTrue(texts(user).containsAll(Arrays.asList("老张种地", "种植户", "种了二十年玉米", "已关注")));
        // Up-votes, followed users and subjects, and collects of user 2, in that order.
        assertEquals(Arrays.asList("1", "2", "1"), Arrays.asList(text(user, R.id.up_num), text(user, R.id.focus_num),
                text(user, R.id.collect_num)));
        assertTrue(waitFor(() -> texts(user).contains("今天把三十亩玉米都播完了，墒情不错，期待好收成！")));
        click(user, R.id.up_num_outer);
        // The up-vote count opens a dialog that states the total.
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("老张种地共获得了1个赞"));
        click(user, R.id.fans_num_outer);
        // The fans screen is opened for the same user 2.
        assertEquals(2, Host.nextStarted(user).getIntExtra("userId", -1));
        click(user, R.id.collect_num_outer);
        Intent collected = Host.nextStarted(user);
        assertEquals(CollectListActivity.class.getName(), collected.getComponent().getClassName());
        assertEquals(2, collected.getIntExtra("userId", -1));

        click(user, R.id.focus_num_outer); // the followed users and subjects
        FocusActivity focus = next(user);
        assertTrue(waitFor(() -> textsOf(focus, R.id.name).contains("李农技")));
        // 他关注的 is the heading shown for someone else's follows; the user's own list uses 我关注的, as
        // checked later.
        assertTrue(texts(focus).contains("他关注的"));
        tap(focus, "栏目");
        assertTrue(waitFor(() -> textsOf(focus, R.id.name).contains("种植交流")));

        UserDetailActivity me = open(UserDetailActivity.class, "userId", 4);
        // On the user's own profile the edit button replaces the follow button.
        assertTrue(waitFor(() -> me.findViewById(R.id.edit_btn_outer).isShown()));
        assertFalse(me.findViewById(R.id.focus_btn).isShown());
        click(me, R.id.edit_btn_outer);
        assertEquals(UserInfoActivity.class.getName(), startedClass(me));
    }

    @Test
    public void fansFromHomeCountNewOnesSinceTheLoginUsersOwnBaseline() {
        login("13800000002", "123456");
        // another user's profile (李农技, one fan) is no baseline for mine (two fans, none new)
        UserDetailActivity li = open(UserDetailActivity.class, "userId", 3);
        assertTrue(waitFor(() -> "1".equals(text(li, R.id.fans_num))));
        SessionUtils.saveSignPrivateProtocol();
        HomeActivity home = start(HomeActivity.class);
        ViewGroup tabs = home.findViewById(R.id.fixedtab_bottom_tabs);
        tabs.getChildAt(HomeActivity.ME_TAB_INDEX).performClick();
        assertTrue(waitFor(() -> "2".equals(text(home, R.id.fans_num))));
        // Two fans equal the baseline, so the badge shows 0.
        assertEquals("no new fans", 0, fansBadge(home));

        // user 1 follows user 2 on another device: a new fan (and an interaction message)
        call(sessionOf("13800000001", "admin123"), "api/like/add", "fromId", "1", "entityId", "2", "type", "3");
        // Taken after the new follow: chat unread plus the server's unread interaction messages.
        // The me tab should show this total plus one for the new fan.
        int unread = JMessageClient.getAllUnReadMsgCount() + call(SessionUtils.getSessionKey(),
                "api/message/unReadCount", "messageType", "1", "messageSubType", "1", "receiverId", "2")
                .get("count").getAsInt();
        // Leaving the me tab and coming back makes it load the fans again.
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(HomeActivity.ME_TAB_INDEX).performClick();
        assertTrue(waitFor(() -> "3".equals(text(home, R.id.fans_num))));
        // Three fans against a baseline of two gives a badge of 1.
        assertEquals(1, fansBadge(home));
        assertTrue(waitFor(() -> meTabNumber(home) == unread + 1));

        // Opening the fans list makes 3 the new baseline: the badge drops to 0 and the tab number
        // falls by one.
        click(home, R.id.fans_num_outer); // seen: the count becomes the baseline
        assertEquals(0, fansBadge(home));
        assertTrue(waitFor(() -> meTabNumber(home) == unread));
        FansActivity fans = next(home);
        assertTrue(waitFor(() -> textsOf(fans, R.id.name).size() == 3));
        // The newest fan, user 1, comes first.
        assertEquals("资讯编辑部", textsOf(fans, R.id.name).get(0));
        assertTrue(texts(fans).contains("我的粉丝"));
    }

    @Test
    public void aFollowShowsOnBothSides() {
        login("13800000004", "123456");
        UserDetailActivity li = open(UserDetailActivity.class, "userId", 3);
        assertTrue(waitFor(() -> "1".equals(text(li, R.id.fans_num))));
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        click(li, R.id.focus_btn);
        assertTrue(waitFor(LikeFollowJobsTest::followBroadcast));

        UserDetailActivity again = open(UserDetailActivity.class, "userId", 3);
        assertTrue(waitFor(() -> "2".equals(text(again, R.id.fans_num))));
        assertEquals("已关注", text(again, R.id.focus_btn));
        FansActivity hisFans = open(FansActivity.class, "userId", 3);
        // User 4 now appears among user 3's fans, in this order.
        assertTrue(waitFor(() -> textsOf(hisFans, R.id.name).equals(Arrays.asList("绿丰农资店", "老张种地"))));
        assertTrue(texts(hisFans).contains("他的粉丝"));
        FocusActivity myFocus = open(FocusActivity.class, "userId", 4);
        assertTrue(waitFor(() -> textsOf(myFocus, R.id.name).equals(Arrays.asList("李农技", "老张种地"))));
        assertTrue(texts(myFocus).contains("我关注的"));
    }

    @Test
    public void myFollowedSubjectsFromAPushAndAddingOne() {
        // nothing in the app starts this screen: only a deep link (push, ad or message) names it
        String push = "{\"activityName\":\"" + FocusSubjectListActivity.class.getName() + "\"}";
        AliyunPushUtils.openMessage(RuntimeEnvironment.getApplication(), push);
        // next is given null because the push started the screen from the application context
        // passed to openMessage, not from an activity.
        FocusSubjectListActivity guest = next(null);
        tap(guest, "添加关注");
        // As a guest, adding a follow opens login.
        assertEquals(LoginActivity.class.getName(), startedClass(guest));

        login("13800000002", "123456");
        AliyunPushUtils.openMessage(RuntimeEnvironment.getApplication(), push);
        FocusSubjectListActivity mine = next(null);
        assertTrue(waitFor(() -> textsOf(mine, R.id.name).equals(Arrays.asList("种植交流"))));
        assertTrue(texts(mine).contains("我的关注"));
        tap(mine, "添加关注");
        AddFocusActivity add = next(mine);
        ListView menu = add.findViewById(R.id.menu_listview);
        // Waits until the menu has more than two rows with 精选 first, so that child 2 exists before
        // it is clicked.
        assertTrue(waitFor(() -> menu.getChildCount() > 2
                && "精选".equals(((TextView) menu.getChildAt(0).findViewById(R.id.item_name)).getText().toString())));
        menu.performItemClick(menu.getChildAt(2), 2, 2); // 特色专题
        assertTrue(waitFor(() -> textsOf(add, R.id.name).equals(Arrays.asList("玉米专题", "春耕备耕", "绿色防控"))));
        views(add, R.id.focus_btn).get(0).performClick();
        // Following the first listed subject, 玉米专题, must reach the server for user 2.
        assertTrue(waitFor(() -> subjectsOf(2).contains("玉米专题")));
        tap(add, "春耕备耕");
        Intent subject = Host.nextStarted(add);
        assertEquals(SubjectActivity.class.getName(), subject.getComponent().getClassName());
        // Tapping a subject's name opens its screen keyed by subjectKey.
        assertEquals("zhuanti-chungeng", subject.getStringExtra("subjectKey"));
    }

    /** The subjects a user follows, as the server has them. */
    private List<String> subjectsOf(int userId) {
        List<String> names = new ArrayList<>();
        // The query uses an empty session key, so the list is looked up by userId alone.
        call("", "api/subject/like", "userId", String.valueOf(userId)).getAsJsonArray("list")
                .forEach(row -> names.add(row.getAsJsonObject().get("subjectName").getAsString()));
        return names;
    }

    private static boolean followBroadcast() {
        // A follow is detected by its login-state-change broadcast. Any recorded broadcast with
        // that action counts, which is why callers clear the list first.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "broadcastActionLoginStateChange".equals(i.getAction()));
    }

    /** The number on the Me screen's fans count (its badge draws itself in an overlay, no view to read). */
    private static int fansBadge(HomeActivity home) {
        // The user_detail view holds a fansBadge object whose number field is the badge value.
        return field(field(home.findViewById(R.id.user_detail), "fansBadge"), "number");
    }

    private static int meTabNumber(HomeActivity home) {
        View meTab = ((ViewGroup) home.findViewById(R.id.fixedtab_bottom_tabs)).getChildAt(HomeActivity.ME_TAB_INDEX)
                .findViewById(R.id.home_tab_item);
        // As in the start tests, the me tab's tag holds the number field it shows.
        return field(meTab.getTag(), "number");
    }

    /**
     * Reads a field declared on the owner's exact class (inherited fields are not found). Any
     * reflection failure becomes an AssertionError, so the test fails at the read.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
