/*
 * Tests the article search screen through Robolectric by starting screens, tapping views and
 * reading back what they show, with SessionUtils holding the keyword history. Each test starts its
 * own screen, and the private helpers turn a keyword panel's grid into a list of strings, tap one
 * of its entries, or decide whether the results panel is what is on screen. Loading and searching
 * finish asynchronously, so results are checked inside waitFor and never right after a click.
 */
package cn.com.quarinix.agrinews.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import cn.com.quarinix.agrinews.AppTest;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.HomeActivity;
import cn.com.quarinix.agrinews.activity.SearchActivity;
import cn.com.quarinix.agrinews.fragment.CircleFragment;
import cn.com.quarinix.agrinews.fragment.HomeArticleFragment;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import stubs.host.Host;

/** Jobs of the article search: the search boxes, typed, hot and history keywords, clearing the history. */
public class SearchJobsTest extends AppTest {

    private static HomeActivity home() {
        // The signed-protocol flag is stored before Home is started, so Home is created with that
        // state already saved.
        SessionUtils.saveSignPrivateProtocol();
        return start(HomeActivity.class);
    }

    private static Fragment fragment(HomeActivity home, Class<?> type) {
        // Only fragments the manager currently holds are searched, and the class must match
        // exactly, so a subclass would not count; if none matches, the AssertionError fails the
        // test.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The keywords a keyword panel (hot or history) shows. */
    private static List<String> keywords(SearchActivity search, int panel) {
        // The hot and history panels both hold a grid under the same id, so the grid is looked up
        // inside the given panel and not in the whole screen.
        GridView grid = search.findViewById(panel).findViewById(R.id.gridview);
        List<String> out = new ArrayList<>();
        // A grid without an adapter, for example before the hot keywords have loaded, gives an
        // empty list instead of failing.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            out.add((String) grid.getAdapter().getItem(i));
        }
        return out;
    }

    private static void tapKeyword(SearchActivity search, int panel, String keyword) {
        GridView grid = search.findViewById(panel).findViewById(R.id.gridview);
        // Positions come from the adapter's item order, so the tapped index matches what the
        // keywords helper reports.
        int position = keywords(search, panel).indexOf(keyword);
        // The position is passed as the row id too, so a listener reading either one sees the same
        // index.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static boolean showsResults(SearchActivity search, String title) {
        // All three checks are needed: the content panel is visible, the keyword panels are
        // hidden, and the given title is among the shown texts, so a stale or empty results panel
        // does not pass.
        return search.findViewById(R.id.content).getVisibility() == View.VISIBLE
                && search.findViewById(R.id.keyword).getVisibility() == View.GONE
                && Host.texts(search.findViewById(R.id.content)).contains(title);
    }

    @Test
    public void searchBoxesOfHomeAndCircleTabsOpenSearch() {
        HomeActivity home = home();
        View homeTab = fragment(home, HomeArticleFragment.class).getView();
        assertTrue(homeTab.findViewById(R.id.actionbar_home_search).performClick());
        assertEquals(SearchActivity.class.getName(), Host.nextStarted(home).getComponent().getClassName());

        ((ViewGroup) home.findViewById(R.id.fixedtab_bottom_tabs)).getChildAt(1).performClick();
        // Switching tabs does not finish at once; without this wait the circle fragment may not be
        // attached yet and the lookup would fail.
        Host.idle(300);
        View circleTab = fragment(home, CircleFragment.class).getView();
        assertTrue(circleTab.findViewById(R.id.actionbar_home_search).performClick());
        assertEquals(SearchActivity.class.getName(), Host.nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void typedHotAndHistoryKeywordsListArticlesAndEnterTheHistoryOnce() {
        SearchActivity search = start(SearchActivity.class);
        // With no saved keywords the history panel starts hidden.
        assertEquals(View.GONE, search.findViewById(R.id.history_keyword).getVisibility());
        type(search, R.id.search_text, "玉米螟");
        click(search, R.id.search_btn);
        assertTrue(waitFor(() -> showsResults(search, "玉米螟的绿色防控方法")));
        // The second assertion checks that the results are filtered by the keyword and are not the
        // whole article list.
        assertFalse(Host.texts(search.findViewById(R.id.content)).contains("本周玉米价格小幅上涨"));

        // an empty search goes back to the keyword panels, the history now showing the keyword
        click(search, R.id.search_clear);
        assertEquals(View.VISIBLE, search.findViewById(R.id.keyword).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.content).getVisibility());
        assertEquals(Arrays.asList("玉米螟"), keywords(search, R.id.history_keyword));

        // Hot keywords load asynchronously; the tap below needs the grid filled, so the test waits
        // until the wanted keyword is shown.
        waitFor(() -> keywords(search, R.id.hot_keyword).contains("除草剂"));
        tapKeyword(search, R.id.hot_keyword, "除草剂");
        assertTrue(waitFor(() -> showsResults(search, "除草剂使用注意事项")));
        // Tapping a hot keyword also writes it into the search box.
        assertEquals("除草剂", text(search.getWindow().getDecorView(), R.id.search_text));

        click(search, R.id.search_clear);
        tapKeyword(search, R.id.history_keyword, "玉米螟");
        assertTrue(waitFor(() -> showsResults(search, "玉米螟的绿色防控方法")));
        // Searching the first keyword again leaves the history unchanged: entries stay in the
        // order of their first search and none appears twice, both on screen and in storage.
        assertEquals(Arrays.asList("玉米螟", "除草剂"), keywords(search, R.id.history_keyword));
        assertEquals(Arrays.asList("玉米螟", "除草剂"), SessionUtils.getSearchKeywordList());
    }

    @Test
    public void hotKeywordsAreTheConfigValue() {
        SearchActivity search = start(SearchActivity.class);
        // Both the exact list and its order are checked, not just membership.
        assertTrue(waitFor(() -> keywords(search, R.id.hot_keyword).equals(
                Arrays.asList("玉米", "小麦", "复合肥", "除草剂", "种子"))));
        assertTrue(texts(search).containsAll(Arrays.asList("玉米", "小麦", "复合肥", "除草剂", "种子")));
    }

    @Test
    public void clearingTheHistoryAsksFirst() {
        // The keyword is saved before the screen starts, so the history panel is visible from the
        // start.
        SessionUtils.saveSearchKeyword("玉米");
        SearchActivity search = start(SearchActivity.class);
        View history = search.findViewById(R.id.history_keyword);
        assertEquals(View.VISIBLE, history.getVisibility());

        click(search, R.id.remove);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The idle lets the dialog's dismissal run before the test checks it.
        Host.idle(100);
        assertFalse(ask.isShowing());
        assertEquals(Arrays.asList("玉米"), SessionUtils.getSearchKeywordList());

        click(search, R.id.remove);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing completes asynchronously, and afterwards the stored list is null, not empty.
        assertTrue(waitFor(() -> SessionUtils.getSearchKeywordList() == null));
        assertEquals(View.GONE, history.getVisibility());
    }

    @Test
    public void historyKeepsFirstSearchOrderAndEachKeywordOnce() {
        // saveSearchKeyword returns true for a new keyword and false for one already stored, which
        // is left where it was; the comparison is case-sensitive, so the two spellings of the
        // English word are both kept.
        assertTrue(SessionUtils.saveSearchKeyword("小麦"));
        assertTrue(SessionUtils.saveSearchKeyword("玉米"));
        assertFalse(SessionUtils.saveSearchKeyword("小麦"));
        assertTrue(SessionUtils.saveSearchKeyword("Corn"));
        assertTrue("case counts", SessionUtils.saveSearchKeyword("corn"));
        assertEquals(Arrays.asList("小麦", "玉米", "Corn", "corn"), SessionUtils.getSearchKeywordList());
    }
}
