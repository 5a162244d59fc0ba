package cn.com.quarinix.agrinews.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.AliyunOfflinePushActivity;
import cn.com.quarinix.agrinews.activity.ArticleDetailActivity;
import cn.com.quarinix.agrinews.activity.HomeActivity;
import cn.com.quarinix.agrinews.activity.PushArticleActivity;
import cn.com.quarinix.agrinews.activity.PushUrlActivity;
import cn.com.quarinix.agrinews.activity.SettingsActivity;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubs.host.Host;

/** Jobs M: push for permitted users, opening a notification, the push account. */
public class PushJobsTest extends ScreenTest {

    /** An admin pushes an article from its page; the notification opens that article again. */
    @Test
    public void pushAnArticleAndOpenItsNotification() throws Exception {
        login("13800000001", "admin123");
        ArticleDetailActivity detail = Host.start(new Intent(RuntimeEnvironment.getApplication(),
                ArticleDetailActivity.class).putExtra("articleId", 104));
        assertTrue(waitFor(() -> detail.findViewById(R.id.push).getVisibility() == View.VISIBLE));
        click(detail, R.id.up_layout); // the writer gets an interaction message with its deep link
        click(detail, R.id.push);
        PushArticleActivity push = next(detail);
        // the article's title arrives under "content", so the title box starts empty
        assertEquals("", field(push, R.id.title));
        assertEquals("合作社带头人谈规模种植经验", field(push, R.id.content));
        click(push, R.id.action);
        assertEquals("推送标题不能为空", ShadowToast.getTextOfLatestToast());
        type(push, R.id.title, "今日推荐：合作社带头人谈规模种植经验，一起来看看吧");
        assertEquals("今日推荐：合作社带头人谈规模种植经验，一", field(push, R.id.title));
        assertTrue(texts(push).contains("标题限制20个字符，20/20"));
        click(push, R.id.action);
        press(DialogInterface.BUTTON_POSITIVE, "确定");
        assertTrue(waitFor(() -> !push.findViewById(R.id.action).isEnabled()));
        Map<String, Object> sent = server.getPushes().get(0);
        assertEquals("今日推荐：合作社带头人谈规模种植经验，一", sent.get("title"));

        // the device shows the notification; tapping it opens the named screen with typed extras
        Map<?, ?> extras = (Map<?, ?>) sent.get("extras");
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), AliyunOfflinePushActivity.class)
                .putExtra("title", (String) sent.get("title")).putExtra("summary", (String) sent.get("content"))
                .putExtra("extMap", JsonUtil.toJson(extras));
        AliyunOfflinePushActivity popup = Host.start(tapped);
        assertTrue(popup.isFinishing());
        Intent opened = Host.nextStarted(popup);
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(104, opened.getIntExtra("articleId", -1));
        assertEquals(1, opened.getIntExtra("aliyunPush", 0));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // an interaction message's notification also marks the message read
        List<Map<String, Object>> messages = peek(server, "messages");
        assertTrue(waitFor(() -> !messages.isEmpty()));
        Map<String, Object> message = messages.get(0);
        popup = Host.start(new Intent(tapped).putExtra("extMap", (String) message.get("args")));
        assertEquals(104, Host.nextStarted(popup).getIntExtra("articleId", -1));
        assertTrue(waitFor(() -> Integer.valueOf(1).equals(message.get("isRead"))));
    }

    /** The Me tab offers the link push to a permitted user. */
    @Test
    public void pushALinkFromTheMeTab() {
        HomeActivity home = homeMe("13800000001", "admin123");
        assertTrue(waitFor(() -> home.findViewById(R.id.row_push_url).getVisibility() == View.VISIBLE));
        tapRow(home, R.id.row_push_url);
        PushUrlActivity push = next(home);
        type(push, R.id.title, "春耕直播");
        type(push, R.id.content, "专家在线答疑，欢迎收看，名额有限，点击进入直播间，和专家面对面交流春耕备耕中的各种问题，还有农资优惠券和红包等你来抢，快来围观吧");
        type(push, R.id.url, "https://wx.vzan.com/live/tvchat-1");
        click(push, R.id.action);
        press(DialogInterface.BUTTON_POSITIVE, "确定");
        assertTrue(waitFor(() -> !push.findViewById(R.id.action).isEnabled()));
        Map<String, Object> sent = server.getPushes().get(0);
        assertEquals("春耕直播", sent.get("title"));
        assertEquals(50, ((String) sent.get("content")).length()); // cut to the limit as typed
        Map<?, ?> params = JsonUtil.getObject((String) ((Map<?, ?>) sent.get("extras")).get("activityParam"), Map.class);
        assertEquals("https://wx.vzan.com/live/tvchat-1", params.get("url;string"));
    }

    /** The login binds the user to this device's push account; the logout in Settings unbinds it. */
    @Test
    public void loginBindsAndLogoutUnbindsThePushAccount() throws Exception {
        login("13800000002", "123456");
        assertTrue(waitFor(() -> "2".equals(peek(PushServiceFactory.getCloudPushService(), "account"))));
        SettingsActivity settings = start(SettingsActivity.class);
        click(settings, R.id.exit);
        press(DialogInterface.BUTTON_POSITIVE, "确定");
        assertTrue(waitFor(() -> peek(PushServiceFactory.getCloudPushService(), "account") == null));
        assertFalse(SessionUtils.isLogin());
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
    }

    private static String field(android.app.Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /** A stand-in's own state, which it tells no other way: the bound push account, the server's messages. */
    @SuppressWarnings("unchecked")
    private static <T> T peek(Object standIn, String name) {
        try {
            Field field = standIn.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(standIn);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
