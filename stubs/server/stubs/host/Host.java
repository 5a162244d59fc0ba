package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import stubs.server.StubServer;

/**
 * Stand-in for the Android host's part under Robolectric, used by the start and by the tests:
 * it starts the activities the app asks for, runs the main looper while the app's background
 * work (AsyncTask, threads, timers) finishes, tells the device's media player about the videos
 * the stand-in server serves, reads the texts a screen shows and writes a screenshot. The app's
 * own classes do everything else.
 */
public final class Host {
    private Host() {
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs the main looper for a while, so that pending background answers arrive. */
    public static void idle(long millis) {
        idleUntil(() -> false, millis);
    }

    /** The next activity intent the app started, from an activity or from the application. */
    public static Intent nextStarted(Activity from) {
        Intent intent = from == null ? null : shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            Application app = RuntimeEnvironment.getApplication();
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    /** Starts the activity an intent names, as Android would, and brings it to the front. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Tells Robolectric's MediaPlayer, which plays no real media, each video file the server serves,
     * with the duration its MP4 header gives, so that a player given its address prepares.
     */
    public static void knowVideos(StubServer server) throws IOException {
        for (String url : server.getVideoUrls()) {
            byte[] mp4;
            try (InputStream in = new URL(url).openStream()) {
                mp4 = in.readAllBytes();
            }
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
                    new ShadowMediaPlayer.MediaInfo(durationMillis(mp4), 0));
        }
    }

    /** The duration of an MP4 from its movie header box (mvhd): version 1 has 64-bit times. */
    private static int durationMillis(byte[] mp4) {
        String text = new String(mp4, StandardCharsets.ISO_8859_1);
        int box = text.indexOf("mvhd");
        if (box < 0) {
            throw new IllegalArgumentException("not an MP4 file: no movie header");
        }
        ByteBuffer header = ByteBuffer.wrap(mp4, box + 4, mp4.length - box - 4);
        boolean wide = header.get() == 1;
        header.position(header.position() + 3 + (wide ? 16 : 8));
        long timescale = header.getInt() & 0xffffffffL;
        long duration = wide ? header.getLong() : header.getInt() & 0xffffffffL;
        return (int) (duration * 1000 / timescale);
    }

    /** The texts of every shown TextView below a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file (needs native graphics). */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
