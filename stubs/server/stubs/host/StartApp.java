package stubs.host;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import cn.com.quarinix.agrinews.R;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.StubServer;

/**
 * The start: runs the stand-in server, points the app at it, launches the manifest's
 * MAIN/LAUNCHER intent under Robolectric, lets the splash count down to the home screen, opens
 * each home tab, prints what the screen shows and writes screenshots to target/screenshots/.
 * Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        System.setProperty("agrinews.server", server.start());
        System.setProperty("superplayer.playinfo", server.getPlayInfoUrl());
        Host.knowVideos(server);
        File shots = new File("target/screenshots");
        try {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity splash = Host.start(launcher);
            Host.idle(1500);
            show("splash", splash, shots);
            // the splash counts down on its own and then opens the home screen
            assertTrue("the splash did not finish", Host.idleUntil(splash::isFinishing, 15000));
            Activity home = Host.start(Host.nextStarted(splash));
            ViewGroup tabs = home.findViewById(R.id.fixedtab_bottom_tabs);
            for (int i = 0; i < tabs.getChildCount(); i++) {
                View tab = tabs.getChildAt(i);
                tab.performClick();
                Host.idle(2500);
                show("home-" + i, home, shots);
            }
        } finally {
            server.stop();
        }
    }

    private static void show(String name, Activity activity, File folder) throws Exception {
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName());
        System.out.println(String.join(" | ", Host.texts(activity.getWindow().getDecorView())));
        Host.screenshot(activity, new File(folder, name + ".png"));
    }
}
