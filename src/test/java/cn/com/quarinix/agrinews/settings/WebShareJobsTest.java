/*
 * Drives the web-page and share screens and checks what they hand to the system: the URLs loaded
 * in the page's WebView, the intents started for outside links, and the ACTION_SEND intent wrapped
 * in a chooser. Each test starts a screen through the helpers inherited from ScreenTest or through
 * Host.start. It then acts on the screen with a row tap, a click, or a direct call to the WebView
 * client's shouldOverrideUrlLoading, and reads the result off Robolectric shadows. Every share
 * check goes through the private share helper, which waits for the share icon, clicks it and
 * unwraps the chooser.
 */
package cn.com.quarinix.agrinews.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.ArticleDetailActivity;
import cn.com.quarinix.agrinews.activity.BaseWebViewActivity;
import cn.com.quarinix.agrinews.activity.DynamicDetailActivity;
import cn.com.quarinix.agrinews.activity.HomeActivity;
import cn.com.quarinix.agrinews.activity.PostDetailActivity;
import cn.com.quarinix.agrinews.activity.PushUrlActivity;
import cn.com.quarinix.agrinews.activity.SettingsActivity;
import cn.com.quarinix.agrinews.activity.SplashActivity;
import cn.com.quarinix.agrinews.activity.SubjectActivity;
import cn.com.quarinix.agrinews.zlibrary.share.wxapi.WXEntryActivity;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import stubs.host.Host;

/** Jobs N (web pages) and O (share). */
public class WebShareJobsTest extends ScreenTest {
    /**
     * Robolectric's application; it builds the explicit intents given to Host.start and looks up
     * the declared WeChat entry.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A protocol page from Settings; http(s) links stay inside, other schemes go out. */
    @Test
    public void protocolPageKeepsWebLinksAndHandsOthersOut() {
        SettingsActivity settings = start(SettingsActivity.class);
        tapRow(settings, R.id.user_protocol);
        BaseWebViewActivity page = next(settings);
        assertEquals("https://www.app-site.example/protocol/user.html", web(page).getLastLoadedUrl());
        // The protocol page offers no share icon. isShown is false when the view or any of its
        // ancestors is not visible.
        assertFalse(page.findViewById(R.id.actionbar_right_icon_outer).isShown());

        WebView view = page.findViewById(R.id.webview);
        // A true return means the client handled the link itself. For an https link that means
        // loading it in the same WebView, as the next two asserts show: a new last URL and no
        // started activity.
        assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(view, "https://www.app-site.example/protocol/index.html"));
        assertEquals("https://www.app-site.example/protocol/index.html", web(page).getLastLoadedUrl());
        assertNull(shadowOf(page).getNextStartedActivity());
        // A non-web scheme is also claimed, but it leaves the page as an ACTION_VIEW intent with
        // the browsable category.
        assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(view, "tel:4000000000"));
        Intent out = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("tel:4000000000", out.getDataString());
        assertTrue(out.hasCategory(Intent.CATEGORY_BROWSABLE));
        // a link that no app on the device opens stays out of the page too
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Under checkActivities, starting an intent that nothing resolves fails. The client still
        // returns true here without throwing.
        assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://dl/chat"));
    }

    /** The e-journal page shares its address and offers a permitted user the link push. */
    @Test
    public void webPageSharesAndPushesItsAddress() {
        HomeActivity home = homeMe("13800000001", "admin123");
        tapRow(home, R.id.row_book);
        BaseWebViewActivity page = next(home);
        // The address carries a random query value, so the loaded URL is kept and compared with
        // the share text and the push screen instead of a fixed string.
        String url = web(page).getLastLoadedUrl();
        assertTrue(url.startsWith("https://www.portal.example/weixin-new/index.html?type=1&random="));
        Intent send = share(page);
        // The subject is the page title plus the suffix seen on every share subject here; the push
        // screen below gets the bare title.
        assertEquals("《特肥观察》电子刊-农业资讯", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));

        // The push button is polled with waitFor rather than asserted at once, since it may show
        // later than the page.
        assertTrue(waitFor(() -> page.findViewById(R.id.push).isShown()));
        click(page, R.id.push);
        PushUrlActivity push = next(page);
        assertEquals(url, text(push.getWindow().getDecorView(), R.id.url));
        // the page title arrives under "content", as BaseWebViewActivity sends it
        assertEquals("《特肥观察》电子刊", text(push.getWindow().getDecorView(), R.id.content));
    }

    /** An article, a dynamic, a post and a subject go to the share sheet with their links. */
    @Test
    public void articleDynamicPostAndSubjectShare() {
        // Each detail screen starts from its id extra. The regex requires the text to end in a
        // newline and then the link, whose random parameter is digits followed by the literal
        // randomend.
        Intent article = share(Host.start(new Intent(app, ArticleDetailActivity.class).putExtra("articleId", 101)));
        assertEquals("今年春耕农资价格总体平稳-农业资讯", article.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(article.getStringExtra(Intent.EXTRA_TEXT).matches(
                "(?s).*\nhttps://www\\.agri-share\\.example/weixin-new/index\\.html\\?articleId=101&random=\\d+randomend"));
        Intent dynamic = share(Host.start(new Intent(app, DynamicDetailActivity.class).putExtra("articleId", 301)));
        assertEquals("老张种地分享了一条农友圈动态，快去围观吧-农业资讯", dynamic.getStringExtra(Intent.EXTRA_SUBJECT));
        Intent post = share(Host.start(new Intent(app, PostDetailActivity.class).putExtra("articleId", 311)));
        assertEquals("【农友圈帖子】玉米苗期管理三件事-农业资讯", post.getStringExtra(Intent.EXTRA_SUBJECT));
        Intent subject = share(Host.start(new Intent(app, SubjectActivity.class).putExtra("subjectKey", "zhuanti-yumi")));
        assertEquals("【专栏】玉米专题-农业资讯", subject.getStringExtra(Intent.EXTRA_SUBJECT));
        // For a subject, the key given as the extra reappears in the shared link's query.
        assertTrue(subject.getStringExtra(Intent.EXTRA_TEXT).contains("/weixin-new/subject/index.html?subjectKey=zhuanti-yumi&"));
    }

    /** A link inside an article opens in the web page, without the share icon. */
    @Test
    public void articleLinkOpensInTheWebPage() {
        ArticleDetailActivity detail = Host.start(new Intent(app, ArticleDetailActivity.class).putExtra("articleId", 101));
        WebView body = detail.findViewById(R.id.webview);
        // The article body's client claims the outside link and opens it in a separate web page
        // activity instead of loading it in the body.
        assertTrue(shadowOf(body).getWebViewClient().shouldOverrideUrlLoading(body, "https://www.moa.example/notice.html"));
        BaseWebViewActivity page = next(detail);
        assertEquals("https://www.moa.example/notice.html", web(page).getLastLoadedUrl());
        assertFalse(page.findViewById(R.id.actionbar_right_icon_outer).isShown());
    }

    /** WeChat finds the entry under <package>.wxapi; a request from WeChat opens the app. */
    @Test
    public void weChatEntryOpensTheApp() {
        // The intent names the class under the package's wxapi path, as WeChat would address it,
        // not the real class.
        Intent fromWeChat = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity");
        // That name resolves to an alias whose targetActivity is the real WXEntryActivity. It must
        // be exported so another app can start it.
        ActivityInfo declared = app.getPackageManager().resolveActivity(fromWeChat, 0).activityInfo;
        assertEquals(WXEntryActivity.class.getName(), declared.targetActivity);
        assertTrue(declared.exported);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
        entry.onGetMessageFromWXReq(new WXMediaMessage());
        // A message request from WeChat makes the entry start the splash screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the share icon once the screen has what it shares; returns what goes to the share sheet. */
    private static Intent share(Activity screen) {
        View icon = screen.findViewById(R.id.actionbar_right_icon_outer);
        // One-slot array so the lambda can pass the started intent out; a lambda can only capture
        // effectively final locals.
        Intent[] chooser = new Intent[1];
        // Each poll clicks only while the icon shows, and it succeeds once a started activity is
        // found. The && chain stops early, so a click that is not handled does not read an intent.
        assertTrue(waitFor(() -> icon.isShown() && icon.performClick()
                && (chooser[0] = shadowOf(screen).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // The real ACTION_SEND intent travels inside the chooser as EXTRA_INTENT.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }
}
