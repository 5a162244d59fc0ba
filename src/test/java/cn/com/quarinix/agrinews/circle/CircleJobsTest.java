/*
 * Drives the circle screens end to end under Robolectric: tests start activities, tap views by the
 * text they show, and check shown texts, toasts, started intents and the records held by the
 * `server` object, read through reflection. The @Before method gives each test a media store
 * provider and a GPS fix, and CountyGeocoder turns any position into one fixed address. Tests that
 * need an account log in before opening screens, while guest runs check that gated actions start
 * LoginActivity. Screens opened for a result are finished and then fed back to their caller by
 * hand through returnResult, so each such step runs as start, act in the child, then returnResult.
 */
package cn.com.quarinix.agrinews.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import cn.com.quarinix.agrinews.AppTest;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.AddArticleActivity;
import cn.com.quarinix.agrinews.activity.AddDynamicActivity;
import cn.com.quarinix.agrinews.activity.DynamicDetailActivity;
import cn.com.quarinix.agrinews.activity.HomeActivity;
import cn.com.quarinix.agrinews.activity.LoginActivity;
import cn.com.quarinix.agrinews.activity.MyPostActivity;
import cn.com.quarinix.agrinews.activity.PostDetailActivity;
import cn.com.quarinix.agrinews.activity.UserInfoActivity;
import cn.com.quarinix.agrinews.fragment.CircleArticleListFragment;
import cn.com.quarinix.agrinews.fragment.CircleFragment;
import cn.com.quarinix.agrinews.widget.PostDetail;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import jp.wasabeef.richeditor.RichEditor;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import stubs.host.Host;

/**
 * The farmers' circle and the gallery, media picker and upload, through the
 * app's screens on a device with a GPS fix, a geocoder and pictures in its media store.
 */
@Config(shadows = CircleJobsTest.CountyGeocoder.class)
public class CircleJobsTest extends AppTest {
    /**
     * Text of a row in the 最新 list, used by latest() to know the list has loaded and by the
     * up-vote and collect tests to find that row's buttons.
     */
    private static final String FERTILIZER = "新到一批缓释肥，用过的朋友说说效果怎么样？";
    /**
     * Text of a dynamic that appears both in the 晒收成 circle list and in the 我的发布 list of the
     * account 13800000003, so it links the my-posts and delete tests to the circle lists.
     */
    private static final String STRAWBERRY = "示范田的草莓熟了，个大味甜。";

    /** The device's geocoder: every position lies in one county. */
    @Implements(Geocoder.class)
    public static class CountyGeocoder {
        /**
         * Reports a geocoder as available, so code that checks Geocoder.isPresent() goes on to
         * call getFromLocation instead of skipping the address lookup.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // The coordinates and max are ignored: every call returns one address, whose three
            // levels the location line joins with spaces into "河南省 周口市 太康县".
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("河南省");
            address.setLocality("周口市");
            address.setSubLocality("太康县");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void device() {
        // Registers a fresh fake media provider for each test, so the pictures inserted by one
        // test are not seen by the next, and queries on EXTERNAL_CONTENT_URI hit this provider.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.06);
        fix.setLongitude(114.85);
        // Stamps the fix with the current time rather than leaving it at zero, so the last known
        // location reads as a recent one.
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    // ---------------------------------------------------------------- E: the circle tab and its add button

    @Test
    public void circleTabsFollowConfigAndSubjects() {
        CircleFragment circle = circleTab(start(HomeActivity.class));
        // Tab order gives the list indexes used below: 推荐 is 0, 最新 1, 关注 2, and 晒收成 6.
        assertEquals("[推荐, 最新, 关注, 种植交流, 病虫害求助, 农资点评, 晒收成]",
                Host.texts(circle.getView().findViewById(R.id.tab_layout)).toString());
        // The list fragments are fetched once and keep their positions, so lists.get(6) stays the
        // 晒收成 list while other tabs are tapped.
        List<CircleArticleListFragment> lists = lists(circle.getChildFragmentManager().getFragments());
        tap(circle.getView(), "最新");
        assertTrue(waitFor(() -> shows(lists.get(1), "今天把三十亩玉米都播完了，墒情不错，期待好收成！")));
        tap(circle.getView(), "晒收成");
        assertTrue(waitFor(() -> shows(lists.get(6), STRAWBERRY)));
        // The corn post shown under 最新 must be missing from 晒收成, which shows that each subject tab
        // filters by its own subject.
        assertFalse(shows(lists.get(6), "今天把三十亩玉米都播完了，墒情不错，期待好收成！"));
        tap(circle.getView(), "关注");
        // A followed-users list with nothing to show falls back to the empty-state text.
        assertTrue(waitFor(() -> shows(lists.get(2), "暂无记录")));
    }

    @Test
    public void noRecommendTabUnlessTheConfigSaysOne() {
        // The config map is changed before the activity starts, because the tab list is built
        // while the circle fragment is set up.
        this.<Map<String, Object>>field("config").put("KEY_SHOW_RECOMMEND_CIRCLE_ARTICLE_LIST", "0");
        CircleFragment circle = circleTab(start(HomeActivity.class));
        // With the recommend tab off, 最新 moves to index 0; latest() still uses index 1 and so only
        // fits the default config.
        assertEquals("最新", Host.texts(circle.getView().findViewById(R.id.tab_layout)).get(0));
    }

    @Test
    public void addButtonOpensThePickerAndIsLoginGated() {
        HomeActivity home = start(HomeActivity.class);
        CircleFragment circle = circleTab(home);
        tap(circle.getView(), "发布");
        tap(popup(), "发动态");
        // As a guest, the popup entry starts LoginActivity instead of the editor, and the next
        // line checks the popup was also dismissed.
        assertEquals(LoginActivity.class.getName(), Host.nextStarted(home).getComponent().getClassName());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // After login the same popup is opened again, this time through 写帖子, which now reaches the
        // post editor.
        login("13800000002", "123456");
        tap(circle.getView(), "发布");
        tap(popup(), "写帖子");
        assertEquals(AddArticleActivity.class.getName(), Host.nextStarted(home).getComponent().getClassName());
    }

    // ---------------------------------------------------------------- writing and uploads

    @Test
    public void writeDynamicWithPicturesLocationThemeAndDraft() {
        login("13800000002", "123456");
        pictures("field-a.png", "field-b.png");
        ActivityController<AddDynamicActivity> first = Robolectric.buildActivity(AddDynamicActivity.class).setup();
        // Typing then leaving through back and 确定 must store the text as the text draft before the
        // screen is destroyed.
        type(first.get(), R.id.edit_text, "麦苗返青了");
        leave(first);
        assertEquals("麦苗返青了", SessionUtils.getTextArticleDraft());

        AddDynamicActivity add = Robolectric.buildActivity(AddDynamicActivity.class).setup().get();
        // The second editor starts from the stored draft: 麦苗返青了 has 5 characters, giving the
        // counter 5/500.
        assertEquals("5/500", text(root(add), R.id.text_counter));
        // The location line comes from the GPS fix set in device(), turned into the county address
        // by CountyGeocoder.
        assertTrue(waitFor(() -> texts(add).contains("河南省 周口市 太康县")));
        tap(root(add), "+ 添加");
        Activity gallery = next(add);
        pick(gallery, 2);
        returnResult(add, gallery);
        // One 上传完成 label per picture, so two labels mean both uploads ended well.
        assertTrue(waitFor(() -> Collections.frequency(texts(add), "上传完成") == 2));
        tap(root(add), "+ 添加");
        // With 2 of 9 pictures already chosen, the gallery is opened allowing 9 − 2 = 7 more.
        assertEquals(7, Host.nextStarted(add).getIntExtra("maxCount", 0)); // nine pictures at most
        pickTheme(add, "晒收成");
        click(add, R.id.actionbar_right_text);
        assertTrue(waitFor(add::isFinishing));
        assertEquals("发布动态成功", ShadowToast.getTextOfLatestToast());
        // Publishing clears the text draft so the next editor starts empty.
        assertEquals("", SessionUtils.getTextArticleDraft());

        Map<String, Object> added = newest();
        // A dynamic is stored with articleSubType 1 and, having picked 晒收成, subjectId 33.
        assertEquals("[1, 33, 麦苗返青了, 河南省 周口市 太康县]", Arrays.asList(added.get("articleSubType"),
                added.get("subjectId"), added.get("content"), added.get("location")).toString());
        String[] urls = ((String) added.get("mediaUrls")).split(","); // the uploads' URLs, comma-joined
        // The URLs are sorted by their last path segment, since their order in the joined string
        // is not fixed; field-a then sorts before field-b.
        Arrays.sort(urls, Comparator.comparing(url -> url.substring(url.lastIndexOf('/'))));
        assertTrue(Arrays.toString(urls), urls.length == 2 && urls[0].matches("http://127.0.0.1:\\d+/upload/\\d+/field-a\\S*")
                && urls[1].matches("http://127.0.0.1:\\d+/upload/\\d+/field-b\\S*"));
    }

    @Test
    public void writePostWithTitleRichHtmlPictureAndDraft() {
        login("13800000002", "123456");
        pictures("harvest.png");
        ActivityController<AddArticleActivity> first = Robolectric.buildActivity(AddArticleActivity.class).setup();
        AddArticleActivity post = first.get();
        type(post, R.id.title, "今年小麦长势喜人");
        // Stands for typing into the rich editor page, which reports its HTML through the
        // JavaScript bridge.
        edit(post, "<p>返青水要浇足。</p>");
        click(post, R.id.action_insert_image_outer);
        Activity gallery = next(post);
        pick(gallery, 1);
        returnResult(post, gallery);
        // Waits for the upload to finish, since the picture tag is only inserted once its URL is
        // known.
        assertTrue(waitFor(() -> html(post).contains("<img")));
        // The picture is appended after the typed paragraph, with its uploaded URL plus a
        // resize-to-720-wide query.
        assertTrue(html(post).matches("<p>返青水要浇足。</p><img src=\"http://127\\.0\\.0\\.1:\\d+/upload/\\d+/harvest\\.png"
                + "\\?x-oss-process=image/resize,w_720\".*"));
        // Leaving saves both title and HTML as the post draft; the second editor below must
        // restore both exactly.
        leave(first);

        AddArticleActivity again = Robolectric.buildActivity(AddArticleActivity.class).setup().get();
        assertEquals("今年小麦长势喜人", text(root(again), R.id.title));
        assertEquals(html(post), html(again));
        pickTheme(again, "种植交流");
        click(again, R.id.actionbar_right_text);
        assertTrue(waitFor(again::isFinishing));
        assertEquals("发布帖子成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> added = newest();
        // A post is stored with articleSubType 0, the typed title, the editor's HTML, and
        // subjectId 30 for 种植交流.
        assertEquals(Arrays.asList(0, "今年小麦长势喜人", html(post), 30), Arrays.asList(added.get("articleSubType"),
                added.get("title"), added.get("content"), added.get("subjectId")));
        // As with dynamics, publishing a post empties its own draft.
        assertEquals("", SessionUtils.getHtmlArticleDraft());
    }

    @Test
    public void themePickerListsCircleSubjectsAndMarksTheChosenOne() {
        login("13800000002", "123456");
        AddDynamicActivity add = Robolectric.buildActivity(AddDynamicActivity.class).setup().get();
        pickTheme(add, "种植交流");
        // The chosen theme's name appears on the editor once the picker returns.
        assertTrue(texts(add).contains("种植交流"));
        click(add, R.id.select_theme);
        Activity themes = next(add);
        // The picker lists the circle subjects under its heading once they load.
        assertTrue(waitFor(() -> texts(themes).containsAll(List.of("选择主题", "种植交流", "病虫害求助", "农资点评", "晒收成"))));
        // Exactly one row carries the chosen marker, and the next line checks it sits in the same
        // row as 种植交流.
        assertEquals(1, Collections.frequency(texts(themes), "已选"));
        // The marker's parent view holds the whole row, so its texts include the theme name.
        assertTrue(Host.texts((View) find(root(themes), "已选").getParent()).contains("种植交流"));
    }

    // ---------------------------------------------------------------- reading, reporting and the picture browser

    @Test
    public void openDynamicFromTheList() {
        // Adds an up-vote record for article 302 to the server's data before the screen loads, so
        // the detail's 点赞 count reads 1 and up_layout is shown.
        this.<List<int[]>>field("articleUps").add(new int[]{4, 302});
        HomeActivity home = start(HomeActivity.class);
        tap(latest(home).getView(), "麦叶上出现黄色条纹，是不是条锈病？请专家帮忙看看。");
        // Tapping the row's text in the 最新 list opens DynamicDetailActivity, the activity next()
        // expects.
        DynamicDetailActivity detail = next(home);
        assertTrue(waitFor(() -> texts(detail).containsAll(
                List.of("从照片看像条锈病，建议用三唑酮喷雾。", "老张种地", "病虫害求助", "23次浏览", "绿丰农资店"))));
        List<String> shown = texts(detail);
        // Each tab's count follows its label in view order, so the entry after 评论 is the comment
        // count.
        assertEquals("1", shown.get(shown.indexOf("评论") + 1)); // the tabs' counts
        assertEquals("1", shown.get(shown.indexOf("点赞") + 1));
        assertTrue(detail.findViewById(R.id.up_layout).isShown());
        click(detail, R.id.user_outer);
        // Tapping the author area opens that user's page with the author's id, 2, as the userId
        // extra.
        assertEquals(2, Host.nextStarted(detail).getIntExtra("userId", -1));
        ViewGroup pictures = detail.findViewById(R.id.pics);
        // This dynamic has one picture, so tapping it opens the browser at position 1 of 1.
        assertEquals(1, pictures.getChildCount());
        pictures.getChildAt(0).performClick();
        assertTrue(waitFor(() -> browserShows(detail, "1/1")));
    }

    @Test
    public void openPostAndItsPictureFullScreen() {
        PostDetailActivity post = open(PostDetailActivity.class, 311);
        assertTrue(waitFor(() -> texts(post).containsAll(
                List.of("玉米苗期管理三件事", "李农技", "种植交流", "32次浏览", "评论", "点赞"))));
        WebView web = post.findViewById(R.id.webview);
        // The post body is loaded as data into the WebView rather than from a URL.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("<p>玉米苗期管理要抓好三件事"));
        // what the page's script calls when a picture of the post is tapped
        ((PostDetail.JavaScriptInterface) shadowOf(web).getJavascriptInterface("imagelistner"))
                .openImage("http://p/b.png", "[\"http://p/a.png\",\"http://p/b.png\"]");
        // b.png is the second of the two URLs in the list, so the browser opens at 2/2.
        assertTrue(waitFor(() -> browserShows(post, "2/2")));
    }

    @Test
    public void reportIsLoginGatedAndOnlyOnce() {
        // As a guest, the report button shows a login prompt toast and starts LoginActivity.
        DynamicDetailActivity guest = open(DynamicDetailActivity.class, 303);
        click(guest, R.id.report);
        assertEquals("请先登录农资头条账号", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), Host.nextStarted(guest).getComponent().getClassName());

        login("13800000003", "123456");
        // A fresh detail screen is opened after login so it reads the logged-in session from the
        // start.
        click(open(DynamicDetailActivity.class, 303), R.id.report);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Host.texts(sheet).containsAll(List.of("选择举报原因", "垃圾广告", "虚假信息", "取消")));
        // Choosing a reason sends the report, and the success toast arrives once the server has
        // answered.
        tap(sheet, "虚假信息");
        assertTrue(waitFor(() -> "举报成功，感谢您的积极参与".equals(ShadowToast.getTextOfLatestToast())));
        // A third screen on the same article checks that the first report is remembered: the
        // button now only shows 你已举报过.
        click(open(DynamicDetailActivity.class, 303), R.id.report);
        assertEquals("你已举报过", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- my posts and list buttons

    @Test
    public void myPostsShowOwnDynamicsAndPosts() {
        login("13800000003", "123456");
        HomeActivity home = start(HomeActivity.class);
        tap(home.findViewById(R.id.fixedtab_bottom_tabs), "我的");
        // 我的发布 sits on the 我的 bottom tab, which must be selected first for the entry to be shown.
        tap(root(home), "我的发布");
        FragmentActivity mine = next(home);
        // Tab 0 of my posts lists dynamics and tab 1 lists posts.
        List<CircleArticleListFragment> tabs = lists(mine.getSupportFragmentManager().getFragments());
        assertTrue(waitFor(() -> shows(tabs.get(0), STRAWBERRY)));
        // Rows of the user's own items show no follow button.
        assertFalse(shows(tabs.get(0), "+ 关注"));
        tap(root(mine), "帖子");
        assertTrue(waitFor(() -> shows(tabs.get(1), "玉米苗期管理三件事") && shows(tabs.get(1), "如何识别小麦条锈病")));
        // The posts tab must not contain the dynamic, so each tab filters by type.
        assertFalse(shows(tabs.get(1), STRAWBERRY));
    }

    @Test
    public void deletingOwnDynamicRefreshesEveryCircleList() {
        login("13800000003", "123456");
        CircleFragment circle = circleTab(start(HomeActivity.class));
        // The 晒收成 list is taken before its tab is tapped; its fragment already exists once
        // circleTab returns.
        CircleArticleListFragment harvest = lists(circle.getChildFragmentManager().getFragments()).get(6);
        tap(circle.getView(), "晒收成");
        assertTrue(waitFor(() -> shows(harvest, STRAWBERRY)));
        // MyPostActivity is started while the home screen keeps running, so both screens hold live
        // lists of the same dynamic.
        FragmentActivity mine = Host.start(new Intent(RuntimeEnvironment.getApplication(), MyPostActivity.class));
        CircleArticleListFragment own = lists(mine.getSupportFragmentManager().getFragments()).get(0);
        assertTrue(waitFor(() -> shows(own, STRAWBERRY)));
        // A long press on the row's root view opens the menu with 删除.
        row(own, STRAWBERRY).findViewById(R.id.root).performLongClick();
        tap(popup(), "删除");
        confirm("确定要删除该动态吗？");
        assertTrue(waitFor(() -> shows(own, "暂无记录")));
        assertTrue(waitFor(() -> shows(harvest, "暂无记录"))); // the other list heard the broadcast
    }

    /**
     * upVoteInTheListIsLoginGatedAndCountsOnce: A guest tap on the up-vote button starts
     * LoginActivity; after login one tap raises the count to 1 and stores the record {2, 303}, and
     * a second tap only shows a toast.
     */
    @Test
    public void upVoteInTheListIsLoginGatedAndCountsOnce() {
        HomeActivity guest = start(HomeActivity.class);
        row(latest(guest), FERTILIZER).findViewById(R.id.up_article_btn).performClick();
        assertEquals(LoginActivity.class.getName(), Host.nextStarted(guest).getComponent().getClassName());

        login("13800000002", "123456");
        View up = row(latest(start(HomeActivity.class)), FERTILIZER).findViewById(R.id.up_article_btn);
        up.performClick();
        // The count changes on the tap itself, before the server has stored the vote that the next
        // line waits for.
        assertEquals("1", text(up, R.id.text));
        assertTrue(waitFor(() -> has("articleUps", 2, 303)));
        up.performClick();
        assertEquals("您已点过赞", ShadowToast.getTextOfLatestToast());
        // The repeated tap leaves the count at 1.
        assertEquals("1", text(up, R.id.text));
    }

    @Test
    public void collectInTheListToggles() {
        login("13800000002", "123456");
        View collect = row(latest(start(HomeActivity.class)), FERTILIZER).findViewById(R.id.collect_btn);
        collect.performClick();
        assertEquals("1", text(collect, R.id.text));
        // Each collect record is {2, 1, 303}; has compares whole arrays, so it cannot be mistaken
        // for the up-vote record {2, 303}.
        assertTrue(waitFor(() -> has("likes", 2, 1, 303)));
        collect.performClick();
        assertEquals("0", text(collect, R.id.text));
        // The second tap removes the record and takes the count back to 0.
        assertTrue(waitFor(() -> !has("likes", 2, 1, 303)));
    }

    // ---------------------------------------------------------------- camera and crop

    @Test
    public void cameraShotIsPickedAndUploaded() {
        login("13800000002", "123456");
        AddDynamicActivity add = Robolectric.buildActivity(AddDynamicActivity.class).setup().get();
        tap(root(add), "+ 添加");
        Activity gallery = next(add);
        GridView grid = gallery.findViewById(R.id.gridview);
        assertTrue(waitFor(() -> grid.getChildCount() > 0));
        // Cell 0 of the grid opens the camera instead of holding a picture.
        grid.getChildAt(0).findViewById(R.id.image).performClick(); // the camera cell
        Intent camera = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The shot is written to the file the camera intent named as its output, since no real
        // camera runs.
        write(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), "photo");
        // Delivers the camera's result to the gallery, which then finishes with the new picture
        // chosen.
        shadowOf(gallery).receiveResult(camera, Activity.RESULT_OK, null);
        returnResult(add, gallery);
        assertTrue(waitFor(() -> texts(add).contains("上传完成")));
    }

    @Test
    public void galleryCropsTheAvatar() {
        login("13800000002", "123456");
        pictures("face.png");
        Activity info = start(UserInfoActivity.class);
        tap(root(info), "头像");
        Activity gallery = next(info);
        pick(gallery, 1);
        Intent crop = shadowOf(gallery).getNextStartedActivityForResult().intent;
        // Picking for the avatar sends the picture to the crop action before the gallery returns.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The cropped result is written where the crop intent asked, so the gallery can read it.
        write(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), "square face");
        shadowOf(gallery).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(shadowOf(gallery).getResultIntent().getStringExtra("jsonMediaList").contains("CropMedia"));
        returnResult(info, gallery);
        List<Map<String, Object>> users = field("users");
        // The server sets the second user's mediaUrl to an upload path once the cropped avatar is
        // uploaded.
        assertTrue(waitFor(() -> String.valueOf(users.get(1).get("mediaUrl")).contains("/upload/")));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void dynamicTextIsCutAt500Characters() {
        AddDynamicActivity add = Robolectric.buildActivity(AddDynamicActivity.class).setup().get();
        // 510 characters are typed, and the field keeps only the first 500.
        type(add, R.id.edit_text, "田".repeat(510));
        assertEquals(500, ((TextView) add.findViewById(R.id.edit_text)).length());
        assertEquals("500/500", text(root(add), R.id.text_counter));
    }

    @Test
    public void postTitleNeeds5To30Characters() {
        login("13800000002", "123456");
        AddArticleActivity post = Robolectric.buildActivity(AddArticleActivity.class).setup().get();
        // Four characters, one short of the minimum of 5.
        type(post, R.id.title, "小麦返青");
        click(post, R.id.actionbar_right_text);
        assertEquals("标题至少要5个字符", ShadowToast.getTextOfLatestToast());
        // 31 characters, one over the maximum of 30.
        type(post, R.id.title, "麦".repeat(31));
        click(post, R.id.actionbar_right_text);
        assertEquals("标题最多30个字符", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishWaitsWhileUploadsRun() {
        login("13800000002", "123456");
        pictures("slow.png");
        AddDynamicActivity add = Robolectric.buildActivity(AddDynamicActivity.class).setup().get();
        type(add, R.id.edit_text, "等图片传完");
        tap(root(add), "+ 添加");
        Activity gallery = next(add);
        pick(gallery, 1);
        // While this block runs the upload cannot complete, so publish is clicked while it is
        // still pending.
        synchronized (server) { // the stand-in server answers nothing while this lock is held
            returnResult(add, gallery);
            click(add, R.id.actionbar_right_text);
            assertEquals("有图片正在上传中，请耐心等待...", ShadowToast.getTextOfLatestToast());
        }
        // Once the lock is released the held upload goes through.
        assertTrue(waitFor(() -> texts(add).contains("上传完成")));
    }

    @Test
    public void aPictureThatCannotBeReadFailsItsUpload() {
        login("13800000002", "123456");
        pictures("gone.png");
        AddDynamicActivity add = Robolectric.buildActivity(AddDynamicActivity.class).setup().get();
        tap(root(add), "+ 添加");
        Activity gallery = next(add);
        pick(gallery, 1);
        // The gallery has already chosen the picture; deleting its file now, before the editor
        // gets the result, makes the upload unable to read it.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // This is the only picture inserted in this test's fresh media store, so the first row
            // is gone.png.
            c.moveToFirst();
            assertTrue(new File(c.getString(0)).delete());
        }
        returnResult(add, gallery);
        assertTrue(waitFor(() -> texts(add).contains("上传失败")));
    }

    // ---------------------------------------------------------------- helpers

    private CircleFragment circleTab(HomeActivity home) {
        // circleTab: Selects 农友圈 on the bottom bar and waits until at least 6 list fragments
        // exist, which holds with the recommend tab (7 lists) and without it (6 lists).
        tap(home.findViewById(R.id.fixedtab_bottom_tabs), "农友圈");
        CircleFragment circle = (CircleFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CircleFragment).findFirst().get();
        assertTrue(waitFor(() -> lists(circle.getChildFragmentManager().getFragments()).size() >= 6));
        return circle;
    }

    /** The 最新 list of the circle tab, once it shows its first rows. */
    private CircleArticleListFragment latest(HomeActivity home) {
        CircleFragment circle = circleTab(home);
        CircleArticleListFragment latest = lists(circle.getChildFragmentManager().getFragments()).get(1);
        tap(circle.getView(), "最新");
        assertTrue(waitFor(() -> shows(latest, FERTILIZER)));
        return latest;
    }

    /**
     * lists: Keeps only the list fragments, in the order the fragment manager holds them, which
     * matches the tab order the tests index by.
     */
    private static List<CircleArticleListFragment> lists(List<Fragment> fragments) {
        return fragments.stream().filter(f -> f instanceof CircleArticleListFragment)
                .map(f -> (CircleArticleListFragment) f).collect(Collectors.toList());
    }

    /**
     * shows: True only when a shown TextView in the list has exactly that text, trimmed.
     */
    private static boolean shows(Fragment list, String text) {
        return find(list.getView(), text) != null;
    }

    /** The row of a list that shows a text. */
    private static View row(Fragment list, String text) {
        // Climbs from the matched text to the view whose parent is the RecyclerView, so the
        // returned view is the whole row holding its buttons.
        View view = find(list.getView(), text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * open: Starts a detail screen for one article id and waits until its detail view is shown,
     * meaning the article has loaded.
     */
    private static <T extends Activity> T open(Class<T> screen, int articleId) {
        T detail = Host.start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("articleId", articleId));
        assertTrue(waitFor(() -> detail.findViewById(R.id.detail).isShown()));
        return detail;
    }

    /**
     * browserShows: Looks up the picture browser by its fragment tag; both null checks are needed
     * because it may not be added yet or may not have built its view.
     */
    private static boolean browserShows(FragmentActivity activity, String text) {
        Fragment browser = activity.getSupportFragmentManager().findFragmentByTag("GalleryBrowserDialog");
        return browser != null && browser.getView() != null && Host.texts(browser.getView()).contains(text);
    }

    /**
     * popup: Returns the content of the latest popup window the application shadow has recorded,
     * which is where the menus in these tests appear.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * confirm: Checks that the latest alert dialog asks the expected question, then presses its
     * positive button.
     */
    private static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Back, 确定 in "确定要退出编辑吗？", and the screen goes away as Android ends it. */
    private static void leave(ActivityController<? extends Activity> controller) {
        // The back key goes through dispatchKeyEvent so the activity's own back handling runs and
        // raises the exit prompt.
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirm("确定要退出编辑吗？");
        assertTrue(waitFor(controller.get()::isFinishing));
        // Running the rest of the lifecycle lets the screen do its end-of-life work, such as
        // keeping the draft the caller checks next.
        controller.pause().stop().destroy();
    }

    /** PNG pictures on the device's storage, known to the media store. */
    private static void pictures(String... names) {
        // pictures: For each name, inserts a PNG row, reads back the DATA path the provider gave
        // it, and writes a small file there, so the gallery sees the row and the uploader finds
        // bytes.
        for (String name : names) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.SIZE, 1);
            Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                    .query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                c.moveToFirst();
                write(c.getString(0), "picture " + name);
            }
        }
    }

    private static void write(String path, String content) {
        // write: Creates the parent folders first, since the paths from the media store or intents
        // may point into folders that do not exist yet.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes());
        } catch (Exception e) {
            // Any write error becomes an AssertionError, failing the test at the write instead of
            // at a later upload.
            throw new AssertionError(e);
        }
    }

    /** Checks the first pictures of the gallery's grid (after the camera cell) and taps 完成. */
    private static void pick(Activity gallery, int count) {
        // pick: Waits for count + 1 cells because cell 0 is the camera, then checks cells 1 to
        // count; picking 2 checks cells 1 and 2.
        GridView grid = gallery.findViewById(R.id.gridview);
        assertTrue(waitFor(() -> grid.getChildCount() > count));
        for (int i = 1; i <= count; i++) {
            grid.getChildAt(i).findViewById(R.id.checkbox).performClick();
        }
        click(gallery, R.id.actionbar_right_text);
    }

    /**
     * pickTheme: Opens the theme picker, taps the named theme, and hands the picker's result back
     * to the editor.
     */
    private static void pickTheme(Activity editor, String name) {
        click(editor, R.id.select_theme);
        Activity themes = next(editor);
        tap(root(themes), name);
        returnResult(editor, themes);
    }

    private static void returnResult(Activity caller, Activity finished) {
        // The child must have finished, meaning it has set its result before this copies it.
        assertTrue(finished.isFinishing());
        // Passing the child's own intent lets the shadow match it to the request the caller made,
        // so the caller gets the request code it started the child with.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** What the editor's page reports to the app after the user typed into it. */
    private static void edit(AddArticleActivity post, String html) {
        // The editor page's bridge object is called directly, standing for the page's script
        // reporting a change.
        Object bridge = shadowOf((WebView) post.findViewById(R.id.editor)).getJavascriptInterface("editorBridge");
        ReflectionHelpers.callInstanceMethod(bridge, "onChange", ClassParameter.from(String.class, html));
    }

    private static String html(AddArticleActivity post) {
        return ((RichEditor) post.findViewById(R.id.editor)).getHtml();
    }

    /** A part of the stand-in server's data. */
    private <T> T field(String name) {
        // field: Reads a field of the server object by name through reflection; the caller picks
        // the type, so a wrong type shows up as a ClassCastException at use.
        return ReflectionHelpers.getField(server, name);
    }

    private Map<String, Object> newest() {
        // reduce((a, b) -> b) keeps the last element, so for [A, B, C] it returns C, the article
        // added most recently; an empty list makes get() throw.
        return this.<List<Map<String, Object>>>field("articles").stream().reduce((a, b) -> b).get();
    }

    private boolean has(String name, int... entry) {
        // has: Arrays.equals needs equal length and values, so has("articleUps", 2, 303) matches
        // {2, 303} but not {2, 1, 303}.
        return this.<List<int[]>>field(name).stream().anyMatch(row -> Arrays.equals(row, entry));
    }

    /**
     * root: The decor view covers the whole window, so searches from it reach the action bar as
     * well as the content.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * find: Depth-first search that returns the first shown TextView whose trimmed text equals the
     * given one; a view inside a hidden parent is not shown, so hidden tabs and pages are skipped.
     */
    static View find(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        // Recurses into the children of any ViewGroup, whether or not it is a TextView.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the control a shown text belongs to. */
    static void tap(View root, String text) {
        // Waits until the text appears, with the text in the failure message so a failed tap says
        // what was missing.
        assertTrue("not shown: " + text, waitFor(() -> find(root, text) != null));
        View view = find(root, text);
        // A label is often not clickable itself, so this walks up to the first clickable ancestor,
        // such as the tab or the row holding it.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
