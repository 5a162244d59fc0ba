/*
 * Checks three rules the account jobs rely on: how DesUtil wraps the SMS parameters, what a lost
 * session does to the stored login when no screen made the call, and that a login survives
 * restartProcess. The first test works only with DesUtil and the JDK's own Cipher and Base64. The
 * other two use AppTest's login, start and restartProcess, and the request and broadcast helpers
 * of AccountJobsTest. A server-side logout is made first so that a later call with the old key
 * fails.
 */
package cn.com.quarinix.agrinews.account;

import static cn.com.quarinix.agrinews.account.AccountJobsTest.LOGIN_STATE;
import static cn.com.quarinix.agrinews.account.AccountJobsTest.broadcasts;
import static cn.com.quarinix.agrinews.account.AccountJobsTest.clearBroadcasts;
import static cn.com.quarinix.agrinews.account.AccountJobsTest.desc;
import static cn.com.quarinix.agrinews.account.AccountJobsTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import cn.com.quarinix.agrinews.AppTest;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.SettingsActivity;
import cn.com.quarinix.agrinews.activity.UserInfoActivity;
import cn.com.quarinix.agrinews.zlibrary.util.DesUtil;
import cn.com.quarinix.agrinews.zlibrary.util.HttpUtils;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import stubs.host.Host;

/** The rules the account jobs rest on. */
public class AccountRulesTest extends AppTest {

    /** The SMS parameters go as one DES/CBC/PKCS5 block in plain Base64, even past one Base64 line. */
    @Test
    public void smsParametersAreDesWrappedInPlainBase64() throws Exception {
        String json = "{\"android\":\"1\",\"random\":\"-1234567890\",\"tel\":\"13800000001\"}";
        String wrapped = DesUtil.encrypt(json);
        // The 58-byte JSON pads to 64 bytes under PKCS5, which encodes to 88 Base64 characters.
        // That is past the 76 at which MIME encoders break lines, and the basic decoder used below
        // rejects such breaks.
        assertTrue(wrapped.length() > 76);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // Decrypting with the JDK's Cipher, with the key and IV given here, pins the algorithm,
        // mode, padding, IV and charset that DesUtil must use. A change to any one of them fails
        // this line.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("CHANGEME".getBytes(StandardCharsets.US_ASCII), "DES"),
                new IvParameterSpec(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}));
        assertEquals(json, new String(cipher.doFinal(Base64.getDecoder().decode(wrapped)), StandardCharsets.UTF_8));
        // DesUtil must also read its own output back unchanged.
        assertEquals(json, DesUtil.decrypt(wrapped));
    }

    /** A -404 on a call without a screen clears the login but tells no screen and calls no logout. */
    @Test
    public void lostSessionWithoutAScreenClearsTheLoginOnly() {
        login("13800000002", "123456");
        // Ends the session on the server while the key stays stored on the device, so the next
        // call answers as a login error.
        request(new RequestParam("api/user/loginOut"));
        // Clears earlier broadcasts, so the check below sees only what the editRemark call sent.
        clearBroadcasts();
        RequestParam param = new RequestParam("api/user/editRemark");
        param.put("remark", "x");
        // Built on the Application rather than an Activity: this is the call without a screen.
        ResultInfo result = new HttpUtils(RuntimeEnvironment.getApplication()).request(param);
        assertTrue(result.isLoginError());
        assertFalse(SessionUtils.isLogin());
        assertEquals("", SessionUtils.getSessionKey());
        // Gives any broadcast posted late the time to arrive before its absence is checked.
        Host.idle(300);
        assertFalse(broadcasts().contains(LOGIN_STATE));
    }

    /** The stored login is read back by screens built after a restart, and its key still works. */
    @Test
    public void loginIsReadBackAfterARestart() throws Exception {
        login("13800000002", "123456");
        // The login must now come from persisted storage, not from memory.
        restartProcess();
        SettingsActivity settings = start(SettingsActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.exit).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.accountDestroy).getVisibility());
        UserInfoActivity info = start(UserInfoActivity.class);
        assertEquals("老张种地", desc(info, R.id.name));
        assertEquals("种植户", desc(info, R.id.identity));
        // The restored session key must still be accepted by the server.
        request(new RequestParam("api/message/unReadCount"));
    }
}
