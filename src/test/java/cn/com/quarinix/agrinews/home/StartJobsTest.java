/*
 * Drives the start-up screens in a Robolectric host: each test starts an activity, waits for a
 * view or a state, and then checks which intent that activity started next. The tests share the
 * server and the session state that AppTest provides. That is why most of them save the privacy
 * consent before they open HomeActivity, and why the consent test leaves it unsaved so the dialog
 * appears. Host.nextStarted is read right after the action that should start something. It is read
 * again after idling to show that no second start follows.
 */
package cn.com.quarinix.agrinews.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import cn.com.quarinix.agrinews.AppTest;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.ArticleDetailActivity;
import cn.com.quarinix.agrinews.activity.HomeActivity;
import cn.com.quarinix.agrinews.activity.SplashActivity;
import cn.com.quarinix.agrinews.fragment.CircleFragment;
import cn.com.quarinix.agrinews.fragment.HomeArticleFragment;
import cn.com.quarinix.agrinews.fragment.HomeLiveFragment;
import cn.com.quarinix.agrinews.fragment.HomeMeFragment;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubs.host.Host;

/** Jobs of the start: splash, its ad, the home tabs, back from a push, the privacy consent. */
public class StartJobsTest extends AppTest {

    /**
     * Resolves the launcher intent the package manager reports for this app, so the manifest's
     * launcher entry is started rather than a named class; the SplashActivity result type holds
     * only while the splash is that entry.
     */
    private static SplashActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Host.start(launcher);
    }

    @Test
    public void splashCountsDownToHomeOrIsSkipped() throws InterruptedException {
        SplashActivity splash = launch();
        // A jump text that begins with the skip label shows the countdown is running; the splash
        // then gets up to 8000 ms of idling to finish by itself.
        assertTrue(waitFor(() -> text(splash.getWindow().getDecorView(), R.id.jump).startsWith("跳过")));
        assertTrue("the countdown ends on the home screen", Host.idleUntil(splash::isFinishing, 8000));
        assertEquals(HomeActivity.class.getName(), Host.nextStarted(splash).getComponent().getClassName());

        SplashActivity again = launch();
        assertTrue(waitFor(() -> again.findViewById(R.id.jump).getVisibility() == View.VISIBLE));
        Thread.sleep(1100); // a tick gets posted and waits behind the tap
        click(again, R.id.jump);
        assertTrue(again.isFinishing());
        Intent home = Host.nextStarted(again);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // A tap on skip carries no jumpArgs, unlike the tap on the ad image in the ad test.
        assertNull(home.getStringExtra("jumpArgs"));
        Host.idle(300);
        // After 300 ms more of idling no further start may appear, so the tick queued behind the
        // tap must not open home again.
        assertNull("the waiting tick opens home no second time", Host.nextStarted(again));
    }

    @Test
    public void withTheServerDownTheSplashOpensHomeOnce() {
        // With the server stopped every splash request fails, yet home must still open, and only
        // once even though more than one request fails.
        server.stop();
        SplashActivity splash = launch();
        assertTrue(Host.idleUntil(splash::isFinishing, 8000));
        assertEquals(HomeActivity.class.getName(), Host.nextStarted(splash).getComponent().getClassName());
        Host.idle(300);
        assertNull("the second failed request opens home no second time", Host.nextStarted(splash));
    }

    @Test
    public void tappingTheSplashAdOpensWhatItsArgumentsName() {
        SplashActivity splash = launch();
        // Waits until the ad data is stored in the session, so the tap lands on a loaded ad.
        assertTrue(waitFor(() -> SessionUtils.getSplashAdvt() != null));
        click(splash, R.id.image);
        Intent intent = Host.nextStarted(splash);
        assertTrue(intent.getStringExtra("jumpArgs").contains("ArticleDetailActivity"));
        // HomeActivity is started with the ad's jumpArgs and then forwards to the screen they
        // name, here ArticleDetailActivity with articleId 101.
        HomeActivity home = Host.start(intent);
        Intent article = Host.nextStarted(home);
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(101, article.getIntExtra("articleId", -1));
    }

    @Test
    public void homeHasFourTabsEachShowingItsFragment() {
        // With consent already saved, no privacy dialog covers the tabs.
        SessionUtils.saveSignPrivateProtocol();
        HomeActivity home = start(HomeActivity.class);
        ViewGroup tabs = home.findViewById(R.id.fixedtab_bottom_tabs);
        assertEquals(Arrays.asList("资讯", "农友圈", "视频", "我的"), Arrays.asList(
                text(tabs.getChildAt(0), R.id.home_tab_item_name), text(tabs.getChildAt(1), R.id.home_tab_item_name),
                text(tabs.getChildAt(2), R.id.home_tab_item_name), text(tabs.getChildAt(3), R.id.home_tab_item_name)));
        Class<?>[] fragments = {HomeArticleFragment.class, CircleFragment.class, HomeLiveFragment.class,
                HomeMeFragment.class};
        for (int i = 0; i < 4; i++) {
            tabs.getChildAt(i).performClick();
            Host.idle(300);
            for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
                // For each fragment present, "shown" must match "belongs to tab i": after clicking
                // tab 1, only CircleFragment is unhidden. The simple name in the message tells
                // which fragment broke the rule.
                assertEquals(f.getClass().getSimpleName(), fragments[i] == f.getClass(), !f.isHidden());
            }
        }
        // The loop ends on the last tab, so the settings entry of the me screen should become
        // visible.
        assertTrue(waitFor(() -> texts(home).contains("系统设置")));
    }

    @Test
    public void backOnAScreenOpenedByPushGoesHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class);
        intent.putExtra("articleId", 101);
        // The aliyunPush extra marks the screen as opened from a push, so back starts HomeActivity
        // as well as finishing.
        intent.putExtra("aliyunPush", 1);
        Activity article = Host.start(intent);
        article.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(article.isFinishing());
        assertEquals(HomeActivity.class.getName(), Host.nextStarted(article).getComponent().getClassName());
    }

    @Test
    public void privacyConsentIsAskedUntilAgreedAndThenTheVersionIsChecked() {
        HomeActivity refused = start(HomeActivity.class);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Refusing finishes home and leaves the consent unsaved.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(waitFor(refused::isFinishing));
        assertFalse(SessionUtils.isSignPrivateProtocol());

        // Because the consent was refused, a second start must ask again; this time the positive
        // button is clicked.
        start(HomeActivity.class);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(SessionUtils::isSignPrivateProtocol));
        // the seeded newest version is newer than the app's, so the update prompt follows
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != again));

        Dialog before = ShadowDialog.getLatestDialog();
        start(HomeActivity.class);
        Host.idle(500);
        // A third start must show no new consent dialog: the latest dialog is either the earlier
        // one, or not an AlertDialog that contains the agree text.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != before && texts(ShadowDialog.getLatestDialog()).contains("同意"));
    }

    @Test
    public void meTabShowsTheUnreadChatCount() throws Exception {
        SessionUtils.saveSignPrivateProtocol();
        // user 3 writes to user 2 from another device
        JMessageClient.login("3", "JMESSAGE_PASSWORD_PLACEHOLDER", null);
        Conversation conversation = Conversation.createSingleConversation("2");
        JMessageClient.sendMessage(conversation.createSendMessage(new TextContent("你好")));
        JMessageClient.logout();
        HomeActivity home = start(HomeActivity.class);
        // User 2 logs in only after user 3's message was sent, so that one message counts as
        // unread.
        login("13800000002", "123456");
        View meTab = ((ViewGroup) home.findViewById(R.id.fixedtab_bottom_tabs)).getChildAt(HomeActivity.ME_TAB_INDEX)
                .findViewById(R.id.home_tab_item);
        // The me tab's tag has no getter for its count, so reflection reads the declared number
        // field; 1 is the single text sent above.
        Field number = meTab.getTag().getClass().getDeclaredField("number");
        number.setAccessible(true);
        assertTrue(waitFor(() -> {
            try {
                return number.getInt(meTab.getTag()) == 1;
            } catch (IllegalAccessException e) {
                return false;
            }
        }));
    }

    /**
     * Collects the texts shown in a dialog's window, such as the consent dialog's agree text.
     */
    private static java.util.List<String> texts(Dialog dialog) {
        return Host.texts(dialog.getWindow().getDecorView());
    }
}
