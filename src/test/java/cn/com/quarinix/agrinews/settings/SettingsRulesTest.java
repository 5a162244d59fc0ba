/*
 * Tests the version-update and notification rules by calling AppUpdateParser.parseJson,
 * VersionUtils.updateApk and AliyunPushUtils.openMessage directly, without going through the
 * screens. The version helper builds a server JSON reply around a version code and force flag, and
 * the bo helper builds the matching VersionBO; each test compares results against the installed
 * version name, which one test changes through the shadow package manager.
 */
package cn.com.quarinix.agrinews.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import cn.com.quarinix.agrinews.activity.SettingsActivity;
import cn.com.quarinix.agrinews.activity.UserDetailActivity;
import cn.com.quarinix.agrinews.ormlite.bean.VersionBO;
import cn.com.quarinix.agrinews.zlibrary.AppUpdateParser;
import cn.com.quarinix.agrinews.zlibrary.util.AliyunPushUtils;
import cn.com.quarinix.agrinews.zlibrary.util.VersionUtils;
import com.xuexiang.xupdate.entity.UpdateEntity;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the version update and the notifications rest on (the installed version is 1.0.0). */
public class SettingsRulesTest extends ScreenTest {

    @Test
    public void anUpdateIsAVersionCodeSortingAfterTheInstalledName() throws Exception {
        AppUpdateParser parser = new AppUpdateParser();
        UpdateEntity newer = parser.parseJson(version("1.1.0", 0));
        assertTrue(newer.isHasUpdate());
        assertFalse(newer.isForce());
        // The reply's mediaSize of 2500000 comes out as a size of 2500, so the size is reported in
        // units a thousand times larger than the server's.
        assertEquals(2500, newer.getSize());
        assertEquals("http://host/a.apk", newer.getDownloadUrl());
        // The last part of a version name is compared as a number, so 1.0.10 counts as newer than
        // 1.0.0; a forceUpdate of 2 is read as forced, while 0 is not.
        assertTrue(parser.parseJson(version("1.0.10", 2)).isForce());
        // An equal version and an older one both give no update.
        assertFalse(parser.parseJson(version("1.0.0", 0)).isHasUpdate());
        assertFalse(parser.parseJson(version("0.9.9", 0)).isHasUpdate());
        // A reply with success false yields null instead of an entity.
        assertNull(parser.parseJson("{\"success\":false,\"message\":\"x\"}"));
    }

    @Test
    public void versionNamesCompareTheirPartsAsNumbers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The installed version name is changed to 1.9 only for this test.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
        // Compared as text, 1.10 would sort before 1.9; compared part by part as numbers, 10 is
        // greater than 9, so it counts as an update.
        assertTrue(new AppUpdateParser().parseJson(version("1.10", 0)).isHasUpdate());
        // An empty version code gives the already-latest toast instead of an update dialog.
        VersionUtils.updateApk(start(SettingsActivity.class), bo("", 0), true);
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aForcedUpdateOffersOnlyToQuit() {
        SettingsActivity screen = start(SettingsActivity.class);
        // A forced flag alone does not cause an update: the same version as installed still gives
        // the already-latest toast.
        VersionUtils.updateApk(screen, bo("1.0.0", 1), true);
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        VersionUtils.updateApk(screen, bo("1.1.0", 1), false);
        // A newer forced version shows a dialog that cannot be cancelled, so quitting is the only
        // way out, and it finishes the screen.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        press(DialogInterface.BUTTON_NEGATIVE, "退出");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void notificationExtrasAreTypedByTheirNames() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> extMap = new HashMap<>();
        extMap.put("activityName", UserDetailActivity.class.getName());
        // Each parameter key has the form name;type, and the value is converted to that type even
        // when it arrives as a string, as with the float and the boolean; a key without a type is
        // dropped.
        extMap.put("activityParam", "{\"s;string\":\"x\",\"i;int\":7,\"f;float\":\"1.5\",\"d;double\":2.5,"
                + "\"l;long\":8000000000,\"b;boolean\":\"true\",\"untyped\":1,\"aliyunPush;int\":1}");
        // With false as the last argument, the aliyunPush parameter is left out even though the
        // map contains it.
        AliyunPushUtils.openMessage(app, extMap, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("x", intent.getStringExtra("s"));
        assertEquals(7, intent.getIntExtra("i", -1));
        assertEquals(1.5f, intent.getFloatExtra("f", -1f), 0f);
        assertEquals(2.5, intent.getDoubleExtra("d", -1), 0);
        // The value 8000000000 exceeds the int range, which is why it is declared as long.
        assertEquals(8000000000L, intent.getLongExtra("l", -1));
        assertTrue(intent.getBooleanExtra("b", false));
        assertFalse(intent.hasExtra("untyped"));
        assertFalse(intent.hasExtra("aliyunPush"));
        AliyunPushUtils.openMessage(app, extMap, true);
        // With true, the same map yields the aliyunPush extra set to 1.
        assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("aliyunPush", 0));
    }

    private static String version(String code, int force) {
        // The reply is a success with code 0 and fixed download data, so only the version code and
        // force flag vary between cases.
        return "{\"success\":true,\"code\":0,\"data\":{\"version\":{\"versionCode\":\"" + code + "\",\"forceUpdate\":"
                + force + ",\"mediaUrl\":\"http://host/a.apk\",\"mediaSize\":2500000}}}";
    }

    private static VersionBO bo(String code, int force) {
        // Only the version code and force flag are set; every other field keeps its default.
        VersionBO version = new VersionBO();
        version.setVersionCode(code);
        version.setForceUpdate(force);
        return version;
    }
}
