package cn.com.quarinix.agrinews.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import cn.com.quarinix.agrinews.AppTest;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.HomeActivity;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import stubs.host.Host;

/** The few things this area's tests do on a screen besides AppTest's: dialogs, rows, the web view. */
abstract class ScreenTest extends AppTest {

    /** Taps the button of the dialog shown last, after checking its label. */
    static void press(int which, String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog is shown", dialog != null && dialog.isShowing());
        Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which);
        assertEquals(label, button.getText().toString());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in, opens Home as the login does, agrees to the privacy terms, puts the update off and opens the Me tab. */
    static HomeActivity homeMe(String tel, String password) {
        HomeActivity home = next(login(tel, password));
        press(DialogInterface.BUTTON_POSITIVE, "同意");
        assertTrue(waitFor(() -> dialogTexts().contains("稍后更新")));
        press(DialogInterface.BUTTON_NEGATIVE, "稍后更新");
        ((ViewGroup) home.findViewById(R.id.fixedtab_bottom_tabs)).getChildAt(HomeActivity.ME_TAB_INDEX).performClick();
        Host.idle(300);
        return home;
    }


    /** The texts the dialog shown last shows, or none. */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<>() : Host.texts(dialog.getWindow().getDecorView());
    }

    /** Taps a NavRow (its listener sits on the inflated row). */
    static void tapRow(Activity activity, int rowId) {
        assertTrue(activity.findViewById(rowId).findViewById(R.id.item_root).performClick());
    }

    static ShadowWebView web(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    /** The HTML the screen loaded with loadData, or null. */
    static String html(Activity activity) {
        ShadowWebView.LoadData data = web(activity).getLastLoadData();
        return data == null ? null : data.data;
    }
}
