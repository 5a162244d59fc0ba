package cn.com.quarinix.agrinews.settings;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.BaseWebViewActivity;
import cn.com.quarinix.agrinews.activity.ConfigActivity;
import cn.com.quarinix.agrinews.activity.HomeActivity;
import cn.com.quarinix.agrinews.activity.SettingsActivity;
import cn.com.quarinix.agrinews.activity.UpdateApkActivity;
import cn.com.quarinix.agrinews.constance.Directory;
import java.io.File;
import org.junit.Test;
import stubs.host.Host;

/** Jobs K (settings and config pages) and L (version update). */
public class SettingsJobsTest extends ScreenTest {

    /** From the Me tab to the self-media page and Settings; help, contact and about from config values. */
    @Test
    public void settingsRowsOpenTheConfigPages() {
        HomeActivity home = homeMe("13800000002", "123456");
        home.findViewById(R.id.me_self_media).performClick();
        shows(next(home), "自媒体申请", "<h3>自媒体入驻</h3>");
        tapRow(home, R.id.row_settings);
        SettingsActivity settings = next(home);
        assertTrue(texts(settings).containsAll(asList("个人资料", "修改密码", "找回密码", "用户协议", "隐私政策",
                "帮助中心", "联系我们", "关于我们", "当前版本", "账号注销", "退出登录")));
        tapRow(settings, R.id.row_contact_us);
        shows(next(settings), "联系我们", "客服电话：400-000-0000");
        tapRow(settings, R.id.about);
        shows(next(settings), "关于我们", "<h3>关于我们</h3>");
        tapRow(settings, R.id.row_help);
        ConfigActivity help = shows(next(settings), "帮助中心", "<h3>帮助中心</h3>");
        // only the help page offers the feedback page, for the logged-in user
        click(help, R.id.bottom_btn);
        BaseWebViewActivity feedback = next(help);
        assertEquals("https://www.farm-news.example/#/add-feedback/2", web(feedback).getLastLoadedUrl());
    }

    /** The version row flags the server's newer version and hands the update to XUpdate and AppUpdateParser. */
    @Test
    public void versionRowUpdatesThroughXUpdate() {
        SettingsActivity settings = start(SettingsActivity.class);
        assertTrue(waitFor(() -> texts(settings).contains("有新版本")));
        assertTrue(texts(settings).contains("V1.0.0"));
        tapRow(settings, R.id.version);
        assertTrue(waitFor(() -> dialogTexts().contains("立即更新")));
        press(DialogInterface.BUTTON_POSITIVE, "立即更新");
        Intent download = Host.nextStarted(settings);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.getBaseUrl() + "/download/agrinews-1.1.0.apk", download.getDataString());
    }

    /** After the privacy consent Home offers the update; UpdateApkActivity downloads it and asks to install. */
    @Test
    public void updatePromptDownloadsAndInstallsTheApk() throws Exception {
        HomeActivity home = start(HomeActivity.class);
        press(DialogInterface.BUTTON_POSITIVE, "同意");
        assertTrue(waitFor(() -> dialogTexts().contains("立即更新(1.1.0)")));
        assertTrue(dialogTexts().contains("1. 新增农资查询\n2. 优化农友圈发布\n3. 修复已知问题"));
        press(DialogInterface.BUTTON_POSITIVE, "立即更新(1.1.0)");
        UpdateApkActivity update = next(home);
        assertTrue(waitFor(() -> shadowOf(update).peekNextStartedActivity() != null));
        Intent install = shadowOf(update).getNextStartedActivity();
        File apk = new File(Directory.UPDATE_APK.toString());
        ProgressBar bar = update.findViewById(R.id.apk_downloadbar);
        assertTrue(apk.length() > 0 && bar.getMax() == apk.length() && bar.getProgress() == apk.length());
        assertTrue(text(update.getWindow().getDecorView(), R.id.progress_result).endsWith("(100%)"));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        assertTrue(update.isFinishing());
    }

    /** Without a version to download, back and its confirmation still leave the update screen. */
    @Test
    public void updateWithoutAVersionCanBeLeft() {
        UpdateApkActivity update = start(UpdateApkActivity.class);
        update.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press(DialogInterface.BUTTON_POSITIVE, "确定");
        assertTrue(update.isFinishing());
    }

    /** A config page: its title, and the server's config value inside head.html. */
    private static ConfigActivity shows(ConfigActivity page, String title, String value) {
        assertTrue(waitFor(() -> html(page) != null));
        assertTrue(texts(page).contains(title));
        assertTrue(html(page).contains("<meta charset=\"utf-8\">") && html(page).contains(value));
        return page;
    }
}
