package cn.com.quarinix.agrinews.likes;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.com.quarinix.agrinews.AppTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubs.host.Host;

/** Helpers of the comment/like/follow tests: screens with an extra, rows of lists, other users' devices. */
abstract class LikesTestBase extends AppTest {

    static <T extends Activity> T open(Class<T> type, String key, int value) {
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value));
    }


    /** The shown views with this id (0: all) below root, in layout order (one per row of a list). */
    static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        if ((id == 0 || root.getId() == id) && root.isShown()) {
            out.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    static List<View> views(Activity activity, int id) {
        return views(activity.getWindow().getDecorView(), id);
    }

    /** The last shown view with this id (the bar below a list, the comment box opened last). */
    static View last(Activity activity, int id) {
        List<View> found = views(activity, id);
        return found.get(found.size() - 1);
    }

    static List<String> textsOf(Activity activity, int id) {
        List<String> out = new ArrayList<>();
        for (View v : views(activity, id)) {
            if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The count a tab shows next to its name. */
    static String tabCount(Activity activity, String tab) {
        List<String> texts = texts(activity);
        int at = texts.indexOf(tab) + 1;
        return at > 0 && at < texts.size() ? texts.get(at) : "";
    }

    /** Taps the shown text as a user does: the nearest view around it that listens to taps. */
    static void tap(Activity activity, String text) {
        View view = views(activity, 0).stream().filter(v -> v instanceof TextView
                && text.equals(((TextView) v).getText().toString())).findFirst().orElse(null);
        assertTrue("not shown: " + text, view != null);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue("not clickable: " + text, view.performClick());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String startedClass(Activity from) {
        return Host.nextStarted(from).getComponent().getClassName();
    }

    /** A call another device makes to the server (form post); returns the answer's data. */
    JsonObject call(String sessionKey, String fn, String... keysAndValues) {
        StringBuilder body = new StringBuilder("mobile=1&sessionKey=" + sessionKey);
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.append('&').append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/" + fn).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            JsonObject answer = new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            assertTrue(fn + ": " + answer.get("message"), answer.get("success").getAsBoolean());
            return answer.getAsJsonObject("data");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The session key of a user logged in on another device. */
    String sessionOf(String tel, String password) {
        String session = call("", "api/user/loginByPwd", "tel", tel, "password", password).get("session").getAsString();
        return new JsonParser().parse(session).getAsJsonObject().get("key").getAsString();
    }
}
