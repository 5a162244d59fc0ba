/*
 * Drives the app's news screens end to end, starting from the home screen or from a directly
 * launched article screen. Each test checks what the lists, carousel, article detail, comments,
 * ads, read history and collections show, and which screen each tap asks for next. The tests reach
 * their screens through the NewsTest helpers: homeTab picks a bottom tab, page picks a top tab,
 * row and tap locate text, and started or open check the next Intent and may start it. Counts on
 * screen are server values plus a float count, so a read or follow made in one step shows up in
 * later steps of the same test. Some tests log in or post comments over HttpUtils first, which
 * changes what later screens load.
 */
package cn.com.quarinix.agrinews.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.AgriSearchActivity;
import cn.com.quarinix.agrinews.activity.ArticleDetailActivity;
import cn.com.quarinix.agrinews.activity.BaseWebViewActivity;
import cn.com.quarinix.agrinews.activity.CollectListActivity;
import cn.com.quarinix.agrinews.activity.CommentActivity;
import cn.com.quarinix.agrinews.activity.HistoryListActivity;
import cn.com.quarinix.agrinews.activity.HomeActivity;
import cn.com.quarinix.agrinews.activity.SubjectActivity;
import cn.com.quarinix.agrinews.bo.AdvtBO;
import cn.com.quarinix.agrinews.fragment.HomeArticleFragment;
import cn.com.quarinix.agrinews.fragment.HomeMeFragment;
import cn.com.quarinix.agrinews.zlibrary.util.HttpUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import java.lang.reflect.Method;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.host.Host;

/** Jobs of the news area, each from the screen a user starts it on. */
public class ArticleJobsTest extends NewsTest {
    /**
     * Title of article 101, which several tabs and screens show. Many rows and titles are matched
     * against this exact text, so changing the article's title breaks most tests here.
     */
    private static final String PRICES = "今年春耕农资价格总体平稳";

    /**
     * Opens bottom tab 0, the news tab host, then the named top tab, and returns that tab's page
     * fragment. The tab title must become visible, or page fails its assertion.
     */
    private static Fragment newsPage(HomeActivity home, String tab) {
        return page(homeTab(home, 0, HomeArticleFragment.class), tab);
    }

    /**
     * Resolves a color resource to its int through the application's resources, so it can be
     * compared with TextView.getCurrentTextColor in the read-state checks.
     */
    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    @Test
    public void scrollTabShowsTheCarouselTheAgriSearchAndThePicks() {
        HomeActivity home = start(HomeActivity.class);
        Fragment scrollPage = newsPage(home, "滚动");
        View scroll = scrollPage.getView();
        // 精选 rows show source and reads: read count plus float count (157 + 100)
        View picks = list(scrollPage);
        // The row is looked up once per assertion. Each lookup waits for the title again and walks
        // up to the same R.id.root view.
        assertEquals("257次浏览", text(row(picks, PRICES), R.id.news_read_count));
        assertEquals("本站", text(row(picks, PRICES), R.id.news_from));

        View carousel = scroll.findViewById(R.id.roll_view_pager);
        // Carousel slides are tapped by their title text. An article slide starts the detail
        // screen with articleId, and a link slide starts the web view screen with url and title
        // extras.
        tap(carousel, PRICES);
        assertEquals(101, started(home, ArticleDetailActivity.class).getIntExtra("articleId", -1));
        tap(carousel, "用户协议");
        Intent web = started(home, BaseWebViewActivity.class);
        assertEquals("https://www.farm-news.example/protocol/index.html", web.getStringExtra("url"));
        assertEquals("用户协议", web.getStringExtra("title"));

        String[] searches = {"农药查询", "化肥查询", "种子查询"};
        // The three search labels map in order to AgriSearchActivity's index extra: the i-th label
        // must start it with index i.
        for (int i = 0; i < searches.length; i++) {
            tap(scroll, searches[i]);
            assertEquals(i, started(home, AgriSearchActivity.class).getIntExtra("index", -1));
        }
    }

    @Test
    public void topTabsListTheirSubjectsAndOpenSubjectPages() {
        HomeActivity home = start(HomeActivity.class);
        row(newsPage(home, "并购").getView(), "种业并购案例分析");
        row(newsPage(home, "打假").getView(), "多地查处无证经营农药案件");
        // 自媒体: the self-media articles only
        View self = newsPage(home, "自媒体").getView();
        row(self, "测土配方施肥，一亩地省下几十元");
        // find returns null both for absent text and for text that is not shown, so this holds as
        // long as the PRICES title is not visible on the 自媒体 page.
        assertEquals(null, find(self, PRICES));

        View quotation = newsPage(home, "行情").getView();
        row(quotation, "尿素出厂价格回落");
        int[] buttons = {R.id.pest, R.id.fert, R.id.product};
        String[] keys = {"nongyao", "huafei", "nongchanpin"};
        // buttons[i] must start SubjectActivity with keys[i], so a new button needs its key added
        // at the same index.
        for (int i = 0; i < buttons.length; i++) {
            quotation.findViewById(buttons[i]).performClick();
            assertEquals(keys[i], started(home, SubjectActivity.class).getStringExtra("subjectKey"));
        }

        // 专题: the swiper's subjects over the articles of every special subject
        View hot = newsPage(home, "专题").getView();
        row(hot, "春耕备耕农资选购指南");
        tap(hot, "绿色防控");
        // This subject page shows its subject title and then the 暂无记录 empty-list text, so both
        // waits have to succeed.
        SubjectActivity empty = open(home, SubjectActivity.class);
        assertTrue(waitFor(() -> find(empty.getWindow().getDecorView(), "病虫害绿色防控技术") != null));
        assertTrue(waitFor(() -> find(empty.getWindow().getDecorView(), "暂无记录") != null));

        // 名企: a grid of the companies; each opens its subject page with header, follow button and list
        View companies = newsPage(home, "名企").getView();
        // The company grid fills asynchronously, so the test waits for one company before tapping
        // another.
        assertTrue(waitFor(() -> find(companies, "沃土生物") != null));
        tap(companies, "金丰化肥");
        SubjectActivity subject = open(home, SubjectActivity.class);
        View page = subject.getWindow().getDecorView();
        row(page, "金丰化肥发布新型缓释肥");
        // Waiting for the action bar's right icon gives the subject's header time to load before
        // its name and follow-button text are read.
        assertTrue(waitFor(() -> page.findViewById(R.id.actionbar_right_icon).getVisibility() == View.VISIBLE));
        assertEquals("金丰化肥", text(page, R.id.name));
        assertEquals("+ 关注", text(page, R.id.focus_btn));
    }

    @Test
    public void listsLoadMoreByTwentyArticlesAndRefreshWhenPulled() {
        HomeActivity home = start(HomeActivity.class);
        Fragment jobs = newsPage(home, "招聘");
        RecyclerView list = list(jobs);
        // the first page: 20 articles and an ad, then the footer; the next page starts after the 20 articles
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 22));
        // Scrolling to the footer at position 21 asks for the next page. The count then grows from
        // 22 to 24, which means the second page added two rows.
        list.scrollToPosition(21);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 24));
        // Position 23 is the new footer. Scrolling there brings the second page's rows into view,
        // so row can find the last article.
        list.scrollToPosition(23);
        row(jobs.getView(), "丰收农服招聘农技推广员");
        // that page was short: the list ends
        assertTrue(waitFor(() -> find(jobs.getView(), "没有更多了") != null));

        // read an article, then pull the list down: it is loaded again from the first page
        list.scrollToPosition(0);
        View job = row(jobs.getView(), "金丰化肥招聘区域销售经理");
        // The list shows 167 reads before the article is opened. The detail screen then shows 168
        // because opening counts one read.
        assertEquals("167次浏览", text(job, R.id.news_read_count));
        job.performClick();
        ArticleDetailActivity detail = open(home, ArticleDetailActivity.class);
        assertTrue(waitFor(() -> "168次浏览".equals(text(detail.getWindow().getDecorView(), R.id.read_num))));
        detail.finish();
        // The pull reloads from the first page, so the count drops back to 22. The row now carries
        // the 168 read count from the server instead of the earlier 167.
        pullDown(jobs.getView().findViewById(R.id.swipe_refresh_layout));
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 22));
        assertEquals("168次浏览", text(row(jobs.getView(), "金丰化肥招聘区域销售经理"), R.id.news_read_count));
    }

    /** A finger drags the list down from its top and lets go. */
    private static void pullDown(View swipe) {
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // Every event shares downTime t. The moves run 30 steps from y=30 to y=900, with event
        // times offset by the same amounts, and the finger lifts at t+1000 at y=900.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 900; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 900, 0));
        // Idling the main looper for one second runs the work and animations that the release
        // posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the spinner is drawn to the end of its animation: Robolectric runs it without the view's end callback
        ViewGroup layout = (ViewGroup) swipe;
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Children are matched by simple class name because the spinner's class is not
            // referenced here. Each match gets View.onAnimationEnd called through reflection.
            if (layout.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                try {
                    Method end = View.class.getDeclaredMethod("onAnimationEnd");
                    end.setAccessible(true);
                    end.invoke(layout.getChildAt(i));
                } catch (ReflectiveOperationException e) {
                    // A missing method or a failed call fails the test, so the spinner is never
                    // silently left mid-animation.
                    throw new AssertionError(e);
                }
            }
        }
    }

    @Test
    public void readingAnArticleShowsItsDetailAdRelatedReadingCommentsAndActions() {
        HomeActivity home = start(HomeActivity.class);
        row(list(newsPage(home, "滚动")), PRICES).performClick();
        ArticleDetailActivity detail = open(home, ArticleDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        assertTrue(waitFor(() -> PRICES.equals(text(screen, R.id.title))));
        // this read is counted: 157 + 1 read, plus 100 float
        assertEquals("258次浏览", text(screen, R.id.read_num));
        assertEquals("本站", text(screen, R.id.source));
        assertEquals("2024-03-20", text(screen, R.id.time));
        // The body is loaded into the WebView as data, not as a URL. The shadow's last loaded data
        // therefore holds the whole HTML page built around the article body.
        String html = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadData().data;
        assertTrue(html.startsWith("<!DOCTYPE html>"));
        assertTrue(html.contains("<body>\n<p>多地农资市场调查显示"));
        assertEquals("精选", text(screen, R.id.subject_name));
        assertEquals("+ 关注", text(screen, R.id.focus_btn));
        assertTrue(waitFor(() -> screen.findViewById(R.id.advt).getVisibility() == View.VISIBLE));
        // related reading: three of its subject; the latest comments, all of them, so no "more"
        View relation = screen.findViewById(R.id.relation_list);
        row(relation, "合作社带头人谈规模种植经验");
        assertTrue(waitFor(() -> find(screen, "按需采购是对的，不要盲目囤货。") != null));
        // The next test posts four more comments to article 101 and expects this view VISIBLE.
        // Together the two tests cover both sides of the rule.
        assertEquals(View.GONE, screen.findViewById(R.id.more).getVisibility());
        // the bottom bar: up-votes 2 + 3 float, one collect
        assertEquals("5", text(screen, R.id.up_count));
        assertEquals("1", text(screen, R.id.collect_count));

        // a link in the text opens in the web page screen, without share
        WebView web = detail.findViewById(R.id.webview);
        // Calling shouldOverrideUrlLoading directly acts as a tap on a link in the text. True
        // means the app handled the URL itself by starting the web view screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.farm-news.example/a.html"));
        Intent link = started(detail, BaseWebViewActivity.class);
        assertEquals("https://www.farm-news.example/a.html", link.getStringExtra("url"));
        // The default of true makes the check fail when the extra is missing, so the app must send
        // showShare=false explicitly.
        assertEquals(false, link.getBooleanExtra("showShare", true));

        row(relation, "小麦返青期田间管理要点").performClick();
        // 102 is the id of the related article. The subject row below opens the 精选 subject shown
        // on this screen under the key jingxuan.
        assertEquals(102, started(detail, ArticleDetailActivity.class).getIntExtra("articleId", -1));
        screen.findViewById(R.id.subject).performClick();
        assertEquals("jingxuan", started(detail, SubjectActivity.class).getStringExtra("subjectKey"));
    }

    @Test
    public void moreCommentsOpenTheCommentListAndTheSubjectCanBeFollowed() {
        login("13800000003", "123456");
        // Four comments are posted as the logged-in user before the screen opens, so it loads with
        // 第4条评论 among the latest comments and shows the more link.
        for (int i = 1; i <= 4; i++) {
            RequestParam comment = new RequestParam("api/comment/replyArticle");
            comment.put("articleId", 101);
            comment.put("content", "第" + i + "条评论");
            // Each post must report success. Otherwise a failed post would surface later as a
            // missing comment.
            assertTrue(new HttpUtils(RuntimeEnvironment.getApplication()).request(comment).isSuccess());
        }
        ArticleDetailActivity detail = article(101);
        View screen = detail.getWindow().getDecorView();
        assertTrue(waitFor(() -> screen.findViewById(R.id.more).getVisibility() == View.VISIBLE));
        assertTrue(find(screen, "第4条评论") != null);
        screen.findViewById(R.id.more).performClick();
        assertEquals(101, started(detail, CommentActivity.class).getIntExtra("articleId", -1));

        // Following changes the button text at once. Reopening article 101 in a fresh screen then
        // checks that the follow was kept by the server, not just drawn.
        screen.findViewById(R.id.focus_btn).performClick();
        assertEquals("已关注", text(screen, R.id.focus_btn));
        ArticleDetailActivity again = article(101);
        assertTrue(waitFor(() -> "已关注".equals(text(again.getWindow().getDecorView(), R.id.focus_btn))));
    }

    /** The article screen as a push or a link opens it. */
    private static ArticleDetailActivity article(int articleId) {
        // Starts the detail screen from an application Intent carrying only articleId, with no
        // list screen before it.
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra("articleId", articleId));
    }

    @Test
    public void adsInListsAndArticlesCountTheHitAndOpenWhatTheirArgumentsName() {
        HomeActivity home = start(HomeActivity.class);
        Fragment picks = newsPage(home, "滚动");
        // Position 5 scrolls the list's ad row into view so row can find its title.
        list(picks).scrollToPosition(5);
        row(list(picks), "绿源种业玉米新品种").performClick();
        // The ad names the subject qiye-lvyuan, so the tap opens SubjectActivity. The hit of ad 4
        // is then read back from the server, and the test waits for it because it is recorded
        // after the tap.
        assertEquals("qiye-lvyuan", started(home, SubjectActivity.class).getStringExtra("subjectKey"));
        assertTrue(waitFor(() -> hits(4) == 1));

        ArticleDetailActivity detail = article(101);
        View ad = detail.findViewById(R.id.advt);
        assertTrue(waitFor(() -> ad.getVisibility() == View.VISIBLE));
        ad.findViewById(R.id.pic).performClick();
        assertEquals("qiye-jinfeng", started(detail, SubjectActivity.class).getStringExtra("subjectKey"));
        // The article screen's ad is ad 3; its picture tap counts one hit and opens the
        // qiye-jinfeng subject.
        assertTrue(waitFor(() -> hits(3) == 1));
    }

    private static int hits(int advtId) {
        // Fetches every ad from api/advt/search and returns the hit count of the one with advtId.
        // It returns -1 when that ad is absent, so a missing ad fails the == 1 check instead of
        // throwing.
        for (AdvtBO ad : new HttpUtils(RuntimeEnvironment.getApplication()).request(new RequestParam("api/advt/search"))
                .getDataList(AdvtBO.getAdvtMapProcessor())) {
            if (ad.getAdvtId() == advtId) {
                return ad.getAdvtHitCount();
            }
        }
        return -1;
    }

    @Test
    public void aReadArticleIsGreyedAndKeptInTheLocalHistory() {
        HomeActivity home = start(HomeActivity.class);
        View scroll = list(newsPage(home, "滚动"));
        TextView title = row(scroll, PRICES).findViewById(R.id.news_title);
        // Before the click the title uses article_title_color. The click switches this row to
        // article_title_read_color without reloading the list.
        assertEquals(color(R.color.article_title_color), title.getCurrentTextColor());
        row(scroll, PRICES).performClick();
        assertTrue(waitFor(() -> color(R.color.article_title_read_color)
                == ((TextView) row(scroll, PRICES).findViewById(R.id.news_title)).getCurrentTextColor()));
        ArticleDetailActivity detail = open(home, ArticleDetailActivity.class);
        assertTrue(waitFor(() -> PRICES.equals(text(detail.getWindow().getDecorView(), R.id.title))));

        // a new list load greys what the local history holds
        HomeActivity again = start(HomeActivity.class);
        View list = list(newsPage(again, "滚动"));
        assertEquals(color(R.color.article_title_read_color),
                ((TextView) row(list, PRICES).findViewById(R.id.news_title)).getCurrentTextColor());
        // The article that was not opened keeps the unread color, so the greying follows the
        // history article by article.
        assertEquals(color(R.color.article_title_color),
                ((TextView) row(list, "小麦返青期田间管理要点").findViewById(R.id.news_title)).getCurrentTextColor());

        // Bottom tab 3 holds HomeMeFragment, whose 浏览记录 entry opens the history list.
        tap(homeTab(again, 3, HomeMeFragment.class).getView(), "浏览记录");
        HistoryListActivity history = open(again, HistoryListActivity.class);
        View screen = history.getWindow().getDecorView();
        row(screen, PRICES).performClick();
        assertEquals(101, started(history, ArticleDetailActivity.class).getIntExtra("articleId", -1));
        screen.findViewById(R.id.actionbar_right_icon_outer).performClick();
        // The right action bar icon asks to clear the history. Confirming with the positive button
        // empties it, after which the screen shows 暂无浏览记录 and no longer shows the article.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> find(screen, "暂无浏览记录") != null));
        assertEquals(null, find(screen, PRICES));
    }

    @Test
    public void collectedArticlesListWhatTheUserCollected() {
        // This user's collection holds one article, article 101, as the count of 1 and the opened
        // articleId below show.
        login("13800000002", "123456");
        HomeActivity home = start(HomeActivity.class);
        View me = homeTab(home, 3, HomeMeFragment.class).getView();
        assertTrue(waitFor(() -> "1".equals(text(me, R.id.collect_num))));
        // The count's outer view, not the number itself, carries the click that opens
        // CollectListActivity.
        me.findViewById(R.id.collect_num_outer).performClick();
        CollectListActivity collected = open(home, CollectListActivity.class);
        View screen = collected.getWindow().getDecorView();
        assertTrue(find(screen, "我的收藏") != null);
        row(screen, PRICES).performClick();
        assertEquals(101, started(collected, ArticleDetailActivity.class).getIntExtra("articleId", -1));
    }
}
