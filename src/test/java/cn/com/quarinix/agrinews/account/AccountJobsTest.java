/*
 * Drives the account screens end to end as a user would: it types into fields, taps views, spans
 * and dialog buttons, then checks the session, toasts, broadcasts, started intents and the
 * server's own records. Each test starts from the fresh server and process state set up by the
 * base class. The tests rely on users the server already knows by phone number (13800000002 as
 * user 2 and 13800000003 as user 3, password 123456), and sendCode reads SMS codes back from the
 * server. Broadcasts are cleared just before the action under test, so only that action's
 * broadcasts are checked.
 */
package cn.com.quarinix.agrinews.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.com.quarinix.agrinews.AppTest;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.BaseWebViewActivity;
import cn.com.quarinix.agrinews.activity.ConfigActivity;
import cn.com.quarinix.agrinews.activity.FindPasswordActivity;
import cn.com.quarinix.agrinews.activity.HomeActivity;
import cn.com.quarinix.agrinews.activity.LoginActivity;
import cn.com.quarinix.agrinews.activity.ModifyPasswordActivity;
import cn.com.quarinix.agrinews.activity.ModifyUserDescActivity;
import cn.com.quarinix.agrinews.activity.ModifyUserNameActivity;
import cn.com.quarinix.agrinews.activity.RegisterActivity;
import cn.com.quarinix.agrinews.activity.SettingsActivity;
import cn.com.quarinix.agrinews.activity.UserInfoActivity;
import cn.com.quarinix.agrinews.bo.UserBO;
import cn.com.quarinix.agrinews.ormlite.bean.MediaBO;
import cn.com.quarinix.agrinews.zlibrary.gallery.GalleryActivity;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;
import cn.com.quarinix.agrinews.zlibrary.util.HttpUtils;
import cn.com.quarinix.agrinews.zlibrary.widget.uragreement.UrAgreementTextView;
import cn.jpush.im.android.api.model.Conversation;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.host.Host;

/** The user account jobs, run through the app's screens against the stand-in server. */
public class AccountJobsTest extends AppTest {
    /**
     * Intent actions compared with the recorded broadcasts; they must equal the actions the app
     * sends.
     */
    static final String LOGIN_STATE = "broadcastActionLoginStateChange";
    private static final String REFRESH_CIRCLE = "BROADCAST_REFRESH_CIRCLE_ARTICLE_LIST";

    @Test
    public void registerWithSmsCodeThenLogInByPassword() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.register);
        RegisterActivity register = next(login);
        String code = sendCode(register, "13900000009");
        TextView send = register.findViewById(R.id.send_code);
        // Matches 0s to 29s, so at least one tick has passed since sendCode saw the countdown
        // start.
        assertTrue("the countdown ticks", waitFor(() -> send.getText().toString().matches("[12]?[0-9]s")));
        type(register, R.id.code, code);
        type(register, R.id.user_name, "新农人");
        type(register, R.id.password, "abc123");
        click(register, R.id.action);
        // unticked: the notice ticks the box and nothing is sent (the code is still unused)
        clickInDialog(R.id.sure_btn, "请阅读并勾选协议");
        // The notice's confirm button ticks the box, so the next tap on action goes ahead without
        // tapAgreement.
        assertTrue(((UrAgreementTextView) register.findViewById(R.id.tv_agreement)).isChecked());
        assertEquals(code, server.getSmsCode("13900000009"));
        click(register, R.id.action);
        // Confirming the success box starts the login screen, which next() then picks up.
        confirm("恭喜您注册成功，现在去登录？");

        LoginActivity again = next(register);
        type(again, R.id.tel, "13900000009");
        type(again, R.id.password, "abc123");
        // null taps the plain stretch at offset 0, which ticks the box.
        tapAgreement(again, null);
        // Cleared just before login, so assertLoggedIn sees only the broadcasts of this login.
        clearBroadcasts();
        click(again, R.id.action);
        assertTrue(waitFor(SessionUtils::isLogin));
        UserBO user = SessionUtils.getLoginUser();
        assertEquals("新农人", user.getUserName());
        assertLoggedIn(again, user);
    }

    @Test
    public void logInBySmsCode() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.toggle);
        // After the toggle the label offers the way back, which shows the screen is now in code
        // mode.
        assertEquals("密码登录", text(login.getWindow().getDecorView(), R.id.toggle));
        type(login, R.id.code, sendCode(login, "13800000003"));
        tapAgreement(login, null);
        clearBroadcasts();
        click(login, R.id.action);
        assertTrue(waitFor(SessionUtils::isLogin));
        // 13800000003 logs in as user 3.
        assertEquals(3, SessionUtils.getLoginUserId());
        assertLoggedIn(login, SessionUtils.getLoginUser());
    }

    @Test
    public void findPasswordBySmsCode() {
        // Logs in first, so the test also shows that finding the password ends the current
        // session.
        login("13800000003", "123456");
        SettingsActivity settings = start(SettingsActivity.class);
        row(settings, R.id.find_password);
        FindPasswordActivity find = next(settings);
        type(find, R.id.code, sendCode(find, "13800000003"));
        type(find, R.id.password, "newpass1");
        clearBroadcasts();
        click(find, R.id.action);
        confirm("找回密码成功，现在去登录？");
        assertFalse(SessionUtils.isLogin());
        assertTrue(broadcasts().contains(LOGIN_STATE));
        // After the confirm the app starts the login screen, and login() then proves the new
        // password works.
        assertEquals(LoginActivity.class.getName(), Host.nextStarted(find).getComponent().getClassName());
        login("13800000003", "newpass1");
    }

    @Test
    public void modifyPassword() {
        login("13800000002", "123456");
        SettingsActivity settings = start(SettingsActivity.class);
        row(settings, R.id.password);
        ModifyPasswordActivity modify = next(settings);
        type(modify, R.id.old_pwd, "123456");
        type(modify, R.id.new_pwd, "654321");
        type(modify, R.id.new_pwd_repeat, "654322");
        click(modify, R.id.action);
        // A repeat that differs is caught locally with a toast, before any request.
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.new_pwd_repeat, "654321");
        clearBroadcasts();
        click(modify, R.id.action);
        // Success logs the user out, so waiting for isLogin to turn false waits for the request.
        assertTrue(waitFor(() -> !SessionUtils.isLogin()));
        assertEquals("修改密码成功，请使用新密码重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(broadcasts().contains(LOGIN_STATE));
        assertEquals(LoginActivity.class.getName(), Host.nextStarted(modify).getComponent().getClassName());
        login("13800000002", "654321");
    }

    @Test
    public void profileEditorChangesNicknameSignatureAndIdentity() {
        login("13800000002", "123456");
        SettingsActivity settings = start(SettingsActivity.class);
        row(settings, R.id.info);
        UserInfoActivity info = next(settings);
        // User 2's starting name, signature and identity as the info screen shows them; desc gives
        // "" for a hidden value.
        assertEquals(Arrays.asList("老张种地", "种了二十年玉米", "种植户"),
                Arrays.asList(desc(info, R.id.name), desc(info, R.id.desc), desc(info, R.id.identity)));

        row(info, R.id.name);
        ModifyUserNameActivity name = next(info);
        assertEquals("老张种地", text(name.getWindow().getDecorView(), R.id.text));
        // Blank input counts as empty: three spaces give the enter-a-nickname toast.
        type(name, R.id.text, "   ");
        click(name, R.id.action);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        // Eleven characters, one over the limit of 10 named in the toast.
        type(name, R.id.text, "一二三四五六七八九十一");
        click(name, R.id.action);
        assertEquals("昵称不能超过10个字", ShadowToast.getTextOfLatestToast());
        type(name, R.id.text, "老张的玉米地");
        click(name, R.id.action);
        // The editor finishes on success; the info screen only updates on a broadcast, hence the
        // wait.
        assertTrue(waitFor(name::isFinishing));
        assertEquals("老张的玉米地", SessionUtils.getLoginUser().getUserName());
        assertTrue("the editor refreshes on the broadcast", waitFor(() -> "老张的玉米地".equals(desc(info, R.id.name))));

        row(info, R.id.desc);
        ModifyUserDescActivity signature = next(info);
        // 101 characters, one over the limit of 100.
        type(signature, R.id.text, String.join("", Collections.nCopies(101, "字")));
        click(signature, R.id.action);
        assertEquals("个性签名不能超过100个字", ShadowToast.getTextOfLatestToast());
        type(signature, R.id.text, "只种有机玉米");
        click(signature, R.id.action);
        assertTrue(waitFor(() -> "只种有机玉米".equals(desc(info, R.id.desc))));
        assertEquals("只种有机玉米", SessionUtils.getLoginUser().getRemark());

        row(info, R.id.identity);
        // Waits until the latest dialog shows the option, since the options can arrive after the
        // tap.
        assertTrue("the action sheet opens", waitFor(() -> ShadowDialog.getLatestDialog() != null
                && Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("农技专家")));
        assertTrue(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "农技专家").performClick());
        assertTrue(waitFor(() -> "农技专家".equals(desc(info, R.id.identity))));
        // The chosen option is stored in the session user as identity id 3.
        assertEquals(3, SessionUtils.getLoginUser().getIdentityId());
        // Reads user 2 back from the server, so the three edits are checked where they were saved
        // and not only in the session.
        Map<?, ?> user = serverUser(2);
        assertEquals(Arrays.asList("老张的玉米地", "只种有机玉米", "农技专家"),
                Arrays.asList(user.get("userName"), user.get("remark"), user.get("identityName")));
    }

    @Test
    public void changeAvatarWithCroppedPicture() throws Exception {
        login("13800000002", "123456");
        UserInfoActivity info = start(UserInfoActivity.class);
        row(info, R.id.head);
        ShadowActivity.IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // The gallery is asked for one picture (maxCount 1) with cropping, under request code 100;
        // the default 9 would only show if the extra were missing.
        assertEquals(100, gallery.requestCode);
        assertEquals(1, gallery.intent.getIntExtra("maxCount", 9));
        assertTrue(gallery.intent.getBooleanExtra("isCrop", false));

        // the gallery's answer after the crop: one picture with its local path
        File cropped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "media_1.jpg");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            // A few fixed bytes, so the upload has a real file to send.
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0});
        }
        MediaBO picture = new MediaBO();
        picture.setLocalPath(cropped.getPath());
        Intent result = new Intent().putExtra("jsonMediaList", JsonUtil.toJson(Arrays.asList(picture)));
        clearBroadcasts();
        // Feeds the result straight to the activity, which skips the gallery and crop screens.
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, result);
        assertTrue(waitFor(() -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast())));
        String url = SessionUtils.getLoginUser().getMediaUrl();
        // The new URL must lie under the server's /upload/ path and keep the .jpg ending; passing
        // the URL as the message makes a failure readable.
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/upload/") && url.endsWith(".jpg"));
        assertEquals(url, serverUser(2).get("mediaUrl"));
        assertTrue(broadcasts().contains(LOGIN_STATE));
    }

    @Test
    public void logOutFromSettings() {
        login("13800000002", "123456");
        SettingsActivity settings = start(SettingsActivity.class);
        // The exit button is visible while logged in; after logout it and accountDestroy are GONE.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.exit).getVisibility());
        clearBroadcasts();
        click(settings, R.id.exit);
        confirm("确定要退出登录吗？");
        assertFalse(SessionUtils.isLogin());
        assertEquals("", SessionUtils.getSessionKey());
        assertTrue(broadcasts().containsAll(Arrays.asList(LOGIN_STATE, REFRESH_CIRCLE)));
        assertEquals(View.GONE, settings.findViewById(R.id.exit).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.accountDestroy).getVisibility());
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        // createSingleConversation gives null after logout and an object after login, which is how
        // these tests read the IM login state.
        assertNull("IM logged out", Conversation.createSingleConversation("1"));
        // unbindPushAccount returns "" when the unbind fails, which counts here as no account
        // bound.
        assertEquals("push account unbound", "", unbindPushAccount());
    }

    @Test
    public void lostSessionClearsTheLoginAnywhere() {
        login("13800000002", "123456");
        UserInfoActivity info = start(UserInfoActivity.class);
        // Ends the session with a direct request through the app's own HTTP client, so the app
        // still believes it is logged in.
        request(new RequestParam("api/user/loginOut")); // the session ends on the server
        ModifyUserNameActivity name = start(ModifyUserNameActivity.class);
        type(name, R.id.text, "老张");
        clearBroadcasts();
        // The app's next request meets the ended session; the app then clears the login,
        // broadcasts and shows the failure in its toast.
        click(name, R.id.action);
        assertTrue(waitFor(() -> !SessionUtils.isLogin()));
        assertTrue(waitFor(() -> broadcasts().contains(LOGIN_STATE)));
        assertTrue(waitFor(() -> "修改昵称失败:登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
        // The info screen opened earlier reacts to the broadcast and hides its name value, as it
        // does for a guest.
        assertTrue("the open editor shows a guest", waitFor(() -> info.findViewById(R.id.name)
                .findViewById(R.id.item_desc).getVisibility() == View.GONE));
    }

    @Test
    public void accountDeletionRequest() {
        login("13800000002", "123456");
        SettingsActivity settings = start(SettingsActivity.class);
        row(settings, R.id.accountDestroy);
        ConfigActivity config = next(settings);
        assertEquals("https://www.farm-news.example/protocol/userDestroy.html",
                shadowOf((android.webkit.WebView) config.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, config.findViewById(R.id.ll_user_destroy).getVisibility());
        // The action stays disabled until the agreement box is ticked.
        assertFalse(config.findViewById(R.id.action).isEnabled());
        tapAgreement(config, null);
        assertTrue(config.findViewById(R.id.action).isEnabled());
        // With the box ticked the action starts a web page for the deletion request.
        click(config, R.id.action);
        Intent request = Host.nextStarted(config);
        assertEquals(BaseWebViewActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("https://www.farm-news.example/#/add-feedback/2", request.getStringExtra("url"));
        assertEquals("账号注销申请", request.getStringExtra("title"));
    }

    @Test
    public void agreementLinksOpenTheProtocolPages() {
        LoginActivity login = start(LoginActivity.class);
        // Tapping a 《…》 link opens its page without ticking the box, as the unticked register view
        // below shows.
        tapAgreement(login, "《用户协议》");
        assertTrue(opened(login).endsWith("/protocol/user.html"));
        RegisterActivity register = start(RegisterActivity.class);
        tapAgreement(register, "《隐私政策》");
        assertTrue(opened(register).endsWith("/protocol/index.html"));
        assertFalse(((UrAgreementTextView) register.findViewById(R.id.tv_agreement)).isChecked());
        SettingsActivity settings = start(SettingsActivity.class);
        // The two settings rows open the same pages as the agreement links.
        row(settings, R.id.user_protocol);
        assertTrue(opened(settings).endsWith("/protocol/user.html"));
        row(settings, R.id.private_policy);
        assertTrue(opened(settings).endsWith("/protocol/index.html"));
    }

    @Test
    public void fieldChecksShowTheirMessagesAndSendNothing() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.tel, "13800000002");
        type(login, R.id.password, "123456");
        click(login, R.id.action);
        // Taps cancel on the notice that an unticked agreement shows.
        clickInDialog(R.id.cancel_btn, "请阅读并勾选协议");
        // An emptied phone field stops the login with a toast.
        type(login, R.id.tel, "");
        tapAgreement(login, null);
        click(login, R.id.action);
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        click(login, R.id.toggle);
        // In code mode, asking for a code without a phone gives the same toast.
        click(login, R.id.send_code);
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        // Idles so that any request sent by mistake could finish before the login check.
        Host.idle(300);
        assertFalse(SessionUtils.isLogin());

        RegisterActivity register = start(RegisterActivity.class);
        String code = sendCode(register, "13900000008");
        // A wrong code passes the local checks, is refused by the server, and the server's message
        // becomes the toast.
        type(register, R.id.code, "x" + code);
        type(register, R.id.user_name, "新农人");
        type(register, R.id.password, "abc123");
        tapAgreement(register, null);
        click(register, R.id.action);
        assertTrue("the server's message", waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        type(register, R.id.code, code);
        // Nine characters, one over the limit of 8, caught locally.
        type(register, R.id.user_name, "一二三四五六七八九");
        click(register, R.id.action);
        assertEquals("用户名不能超过8个字符", ShadowToast.getTextOfLatestToast());
        Host.idle(300);
        // The server still holds the same code after both failed tries.
        assertEquals("nothing was sent", code, server.getSmsCode("13900000008"));
    }

    // ------------------------------------------------------------------ helpers

    /** Asks for a code, checks the 30 s countdown started, and returns the code the server sent. */
    private String sendCode(Activity activity, String tel) {
        // Shared by the register, SMS-login and find-password screens, which use the same tel and
        // send_code ids.
        type(activity, R.id.tel, tel);
        click(activity, R.id.send_code);
        TextView send = activity.findViewById(R.id.send_code);
        // Matches 30s down to 20s, so the countdown must be caught within its first ten seconds.
        assertTrue("the countdown starts", waitFor(() -> send.getText().toString().matches("(30|2[0-9])s")));
        assertFalse(send.isEnabled());
        // The server keeps the code under the phone number, and the test reads it there instead of
        // from an SMS.
        assertNotNull(server.getSmsCode(tel));
        return server.getSmsCode(tel);
    }

    /** What every login does: push account bound, IM logged in, broadcasts, toast, back to HomeActivity. */
    private void assertLoggedIn(LoginActivity login, UserBO user) {
        // A successful login leaves a non-empty session key; logout leaves "".
        assertFalse(SessionUtils.getSessionKey().isEmpty());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(broadcasts().containsAll(Arrays.asList(LOGIN_STATE, REFRESH_CIRCLE)));
        assertTrue(login.isFinishing());
        // The login screen finishes and starts HomeActivity.
        assertEquals(HomeActivity.class.getName(), Host.nextStarted(login).getComponent().getClassName());
        assertNotNull("IM logged in", Conversation.createSingleConversation("1"));
        // The push account is bound to the user id as text, e.g. user 3 gives "3"; reading it also
        // unbinds it.
        assertEquals(String.valueOf(user.getUserId()), unbindPushAccount());
    }

    /** The account bound to the push service (it is unbound to read it); "" when none. */
    private static String unbindPushAccount() {
        // A one-slot array lets the callbacks store a result the lambda below can read; null means
        // no answer yet.
        String[] account = new String[1];
        PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                account[0] = response;
            }

            @Override
            public void onFailed(String code, String message) {
                // Storing "" on failure also ends the wait below.
                account[0] = "";
            }
        });
        // Waits for either callback.
        assertTrue(waitFor(() -> account[0] != null));
        return account[0];
    }

    /** The user as the server has it now. */
    private static Map<?, ?> serverUser(int userId) {
        RequestParam param = new RequestParam("api/user/detail");
        param.put("userId", userId);
        // The detail answer holds the user map under the key user.
        return (Map<?, ?>) request(param).getData("user");
    }

    static ResultInfo request(RequestParam param) {
        ResultInfo result = new HttpUtils(RuntimeEnvironment.getApplication()).request(param);
        // Any unsuccessful answer fails the test with the server's message.
        assertTrue(result.getMessage(), result.isSuccess());
        return result;
    }

    static void row(Activity activity, int id) {
        // These rows share an item layout, and the click goes to its item_root child rather than
        // to the row id.
        assertTrue(activity.findViewById(id).findViewById(R.id.item_root).performClick());
    }

    static String desc(Activity activity, int id) {
        View view = activity.findViewById(id).findViewById(R.id.item_desc);
        // A hidden item_desc reads as "", which the tests take as no value shown.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    /** Taps the agreement text: on the link with this text, or on the box when link is null. */
    private static void tapAgreement(Activity activity, String link) {
        TextView view = activity.findViewById(R.id.tv_agreement);
        Spanned text = (Spanned) view.getText();
        // Checks every clickable span; with link null it picks the one starting at 0, the plain
        // stretch holding the box.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            String part = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            if (link == null ? text.getSpanStart(span) == 0 : part.equals(link)) {
                // Calls onClick directly, as a tap on that span would, without any touch handling.
                span.onClick(view);
                return;
            }
        }
        // Reached when no span matches, e.g. a link text the view does not contain.
        throw new AssertionError("no such part: " + link);
    }

    /** The page the app opened last, in BaseWebViewActivity. */
    private static String opened(Activity from) {
        Intent intent = Host.nextStarted(from);
        assertEquals(BaseWebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Protocol pages open with sharing off; the default true makes a missing extra fail.
        assertFalse(intent.getBooleanExtra("showShare", true));
        return intent.getStringExtra("url");
    }

    private static void clickInDialog(int buttonId, String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Checks the notice text first, so pressing a button in the wrong dialog fails here.
        assertEquals(message, text(dialog.getWindow().getDecorView(), R.id.tv_notify));
        assertTrue(dialog.findViewById(buttonId).performClick());
    }

    /** Waits for the app's confirm box with this message and taps 确定. */
    private static void confirm(String message) {
        // Waits for a showing AlertDialog that contains the message, since the box can appear only
        // after a server answer.
        assertTrue("no box: " + message, waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(message)));
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        // A short idle lets the work started by the button run before the next step.
        Host.idle(50);
    }

    private static View findText(View root, String text) {
        // Depth-first search that returns the first TextView with exactly this text, or null when
        // there is none.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static List<String> broadcasts() {
        // Actions of every broadcast recorded since the last clearBroadcasts.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .map(Intent::getAction).collect(Collectors.toList());
    }

    static void clearBroadcasts() {
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
    }
}
