package cn.com.quarinix.agrinews;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import cn.com.quarinix.agrinews.activity.LoginActivity;
import cn.com.quarinix.agrinews.ormlite.DatabaseHelper;
import cn.com.quarinix.agrinews.ormlite.dao.BaseDao;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import cn.com.quarinix.agrinews.zlibrary.widget.uragreement.UrAgreementTextView;
import com.karumi.dexter.Dexter;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubs.host.Host;
import stubs.server.StubServer;

/**
 * Base of the tests that run the app's screens: a fresh stand-in server for each test, the app
 * pointed at it, and the app's process-wide state (the ORMLite helper) dropped after each test,
 * as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    protected StubServer server;
    private Throwable crash;

    @Before
    public void startServer() throws Exception {
        restartProcess();
        // the user has granted what the app asks for; Dexter answers at once
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO);
        server = new StubServer();
        System.setProperty("agrinews.server", server.start());
        System.setProperty("superplayer.playinfo", server.getPlayInfoUrl());
        Host.knowVideos(server);
        // the app's crash handler would end the test JVM: record the crash and fail the test instead
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash = e);
    }

    @After
    public void stopServer() throws Exception {
        // the answers still on their way belong to this test: let them arrive before the next one starts
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        Host.idleUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 10000);
        Host.idle(100);
        server.stop();
        restartProcess();
        if (crash != null) {
            throw new AssertionError("crash in a background thread", crash);
        }
    }

    /** Drops what a new process would not have: the open database and its DAOs, a pending permission request. */
    protected static void restartProcess() throws Exception {
        Field dexter = Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        DatabaseHelper helper = (DatabaseHelper) instance.get(null);
        if (helper != null) {
            helper.close();
        }
        instance.set(null, null);
        Field daoMap = BaseDao.class.getDeclaredField("daoMap");
        daoMap.setAccessible(true);
        ((Map<?, ?>) daoMap.get(null)).clear();
    }

    protected static boolean waitFor(BooleanSupplier condition) {
        return Host.idleUntil(condition, 30000);
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next screen the app started, from an activity or the application, started as Android would. */
    protected static <T extends Activity> T next(Activity from) {
        Intent intent = Host.nextStarted(from);
        assertTrue("no screen was started", intent != null);
        return Host.start(intent);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("not clickable: " + activity.getResources().getResourceEntryName(id), view.performClick());
    }

    protected static List<String> texts(Activity activity) {
        return Host.texts(activity.getWindow().getDecorView());
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Logs in through the app's login screen by password, as a user does. */
    protected static LoginActivity login(String tel, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.tel, tel);
        type(login, R.id.password, password);
        ((UrAgreementTextView) login.findViewById(R.id.tv_agreement)).setChecked(true);
        click(login, R.id.action);
        assertTrue("login did not finish", waitFor(SessionUtils::isLogin));
        return login;
    }
}
