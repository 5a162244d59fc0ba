package cn.com.quarinix.agrinews.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import cn.com.quarinix.agrinews.AppTest;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.HomeActivity;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import org.junit.Before;
import stubs.host.Host;

/** What the news, video and live tests share: the home screen, its tabs, and finding and tapping what a screen shows. */
abstract class NewsTest extends AppTest {

    @Before
    public void userHasAgreedAndGrantedCameraAndStorage() throws Exception {
        SessionUtils.saveSignPrivateProtocol();
    }

    /** Taps the home screen's bottom tab at index and returns its fragment once shown. */
    static <T extends Fragment> T homeTab(HomeActivity home, int index, Class<T> type) {
        ((ViewGroup) home.findViewById(R.id.fixedtab_bottom_tabs)).getChildAt(index).performClick();
        assertTrue(waitFor(() -> shown(home, type) != null && shown(home, type).getView() != null));
        return shown(home, type);
    }

    private static <T extends Fragment> T shown(HomeActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Taps a top tab's title in a tab host and returns the page it shows. */
    static Fragment page(Fragment host, String title) {
        assertTrue("no tab " + title, waitFor(() -> find(host.getView(), title) != null));
        tap(host.getView(), title);
        ViewPager pager = host.getView().findViewById(R.id.base_tab_viewpager);
        return host.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
    }

    static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.swipe_target);
    }

    /** The shown text view below root with exactly this text, or null. */
    static TextView find(View root, String text) {
        if (root == null || !root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a text below root and returns the list row (R.id.root) that holds it. */
    static View row(View root, String text) {
        assertTrue("not shown: " + text, waitFor(() -> find(root, text) != null));
        View view = find(root, text);
        while (view.getId() != R.id.root) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps a shown text as a finger would: the clickable view or list item that holds it. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("not shown: " + text, view);
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView && !view.isClickable()) {
            AdapterView<?> items = (AdapterView<?>) view.getParent();
            int position = items.getPositionForView(view);
            items.performItemClick(view, position, items.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    /** The screen the app asked for next, checked to be of that class, started as Android would. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        return Host.start(started(from, type));
    }

    static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = Host.nextStarted(from);
        assertNotNull("no screen was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
