/*
 * Walks the home screen's video and live tab. Each test goes through a bottom tab, a 视频 or 直播 top
 * tab, then a subject tab. It checks the list rows, the article screen's video player with full
 * screen and back, the status tags of lives, and the web page a live opens. livePage chains
 * homeTab and two page calls, so each lookup depends on the previous tab already being shown.
 */
package cn.com.quarinix.agrinews.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.ArticleDetailActivity;
import cn.com.quarinix.agrinews.activity.BaseWebViewActivity;
import cn.com.quarinix.agrinews.activity.HomeActivity;
import cn.com.quarinix.agrinews.fragment.HomeLiveFragment;
import com.tencent.liteav.demo.play.SuperPlayerView;
import java.util.Arrays;
import org.junit.Test;
import stubs.host.Host;

/** Jobs of the video and live tab, from the home screen's 视频 tab. */
public class VideoLiveJobsTest extends NewsTest {

    /**
     * Bottom tab 2 is the live host. The inner page call picks 视频 or 直播, and the outer one picks
     * the subject tab inside it.
     */
    private static Fragment livePage(HomeActivity home, String tab, String subject) {
        return page(page(homeTab(home, 2, HomeLiveFragment.class), tab), subject);
    }

    @Test
    public void videoTabListsTheVideosOfEachSubjectWithTheirAds() {
        HomeActivity home = start(HomeActivity.class);
        Fragment latest = livePage(home, "视频", "最新");
        View seeding = row(latest.getView(), "视频：玉米精量播种技术");
        // duration from tencentVideoUrls, plays = read count plus float count, ups = ups plus float ups
        assertEquals("03:05", text(seeding, R.id.duration));
        assertEquals("357次播放", text(seeding, R.id.news_read_count));
        assertEquals("3", text(seeding, R.id.up_count));
        // Position 4 brings the list's ad row into view so row can find it.
        list(latest).scrollToPosition(4);
        row(latest.getView(), "绿源种业玉米新品种");

        View technique = livePage(home, "视频", "种植技术").getView();
        row(technique, "视频：小麦一喷三防");
        // Subject tabs filter their lists: the spraying video appears under 种植技术, while the drone
        // video is absent there and shows under 田间实拍.
        assertNull(find(technique, "视频：无人机植保作业实拍"));
        row(livePage(home, "视频", "田间实拍").getView(), "视频：无人机植保作业实拍");
    }

    @Test
    public void aVideoPlaysInTheArticleAndBackLeavesFullScreen() {
        HomeActivity home = start(HomeActivity.class);
        row(livePage(home, "视频", "最新").getView(), "视频：玉米精量播种技术").performClick();
        ArticleDetailActivity video = open(home, ArticleDetailActivity.class);
        View screen = video.getWindow().getDecorView();
        assertTrue(waitFor(() -> screen.findViewById(R.id.tencent_player).getVisibility() == View.VISIBLE));
        // A video article shows both the player and the layout around it.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tencent_player_layout).getVisibility());
        // the player turns the article's file id into the served video and plays it: no label
        SuperPlayerView player = screen.findViewById(R.id.tencent_player);
        // Waiting for play state 1 lets the player finish starting before its labels are read. At
        // that point the labels are exactly 返回 and 全屏.
        assertTrue(waitFor(() -> player.getPlayState() == 1));
        assertEquals(Arrays.asList("返回", "全屏"), Host.texts(player));

        tap(screen.findViewById(R.id.tencent_player), "全屏");
        // Full screen hides the article's scroll view and bottom comment bar.
        assertEquals(View.GONE, screen.findViewById(R.id.scroll_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.bottom_comment).getVisibility());
        video.onBackPressed();
        // Back while in full screen leaves full screen instead of closing the activity, so both
        // hidden views return to VISIBLE.
        assertFalse(video.isFinishing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scroll_view).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_comment).getVisibility());
    }

    @Test
    public void liveTabTagsEachLiveByItsStatus() {
        HomeActivity home = start(HomeActivity.class);
        View latest = livePage(home, "直播", "最新").getView();
        View preview = row(latest, "小麦春季病虫害防治讲座");
        // Each row's tag follows its live state: 预告, 直播中 or 回放. The counts come out as given, with
        // a large one shown in 万 form such as 3.58万.
        assertEquals("预告", text(preview, R.id.status));
        assertEquals("讲座", text(preview, R.id.type_name));
        assertEquals("2024-04-10 19:30", text(preview, R.id.time));
        assertEquals("1260人次收听", text(preview, R.id.view_count));
        View live = row(latest, "无人机飞防现场直播");
        assertEquals("直播中", text(live, R.id.status));
        assertEquals("3.58万人次观看", text(live, R.id.view_count));
        View pictures = row(latest, "大棚草莓采摘图文直播");
        assertEquals("回放", text(pictures, R.id.status));
        assertEquals("36图", text(pictures, R.id.pic_count));

        View lectures = livePage(home, "直播", "专家讲座").getView();
        assertEquals("回放", text(row(lectures, "测土配方施肥技术讲解（回放）"), R.id.status));
        // The 专家讲座 subject holds only its lectures, so the running drone live is not shown there.
        assertNull(find(lectures, "无人机飞防现场直播"));
    }

    @Test
    public void aLiveOpensItsLivePage() {
        HomeActivity home = start(HomeActivity.class);
        row(livePage(home, "直播", "最新").getView(), "无人机飞防现场直播").performClick();
        Intent intent = started(home, BaseWebViewActivity.class);
        // Only the URL prefix is checked, which leaves the v parameter's value open. The title and
        // showPush extras travel with it.
        assertTrue(intent.getStringExtra("url").startsWith("https://wx.vzan.com/live/tvchat-880002?&v="));
        assertEquals("无人机飞防现场直播", intent.getStringExtra("title"));
        assertTrue(intent.getBooleanExtra("showPush", false));
        // Starting the screen proves that it loads exactly the Intent's URL into its WebView.
        BaseWebViewActivity page = Host.start(intent);
        assertEquals(intent.getStringExtra("url"),
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
