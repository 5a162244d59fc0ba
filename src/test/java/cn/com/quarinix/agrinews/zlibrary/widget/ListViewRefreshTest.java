/*
 * Drives ListViewRefresh through its touch methods and follows the header and footer states from
 * NORMAL to WILL_RELEASE, LOADING and back. The ILoadEvents instance records each currentPage
 * passed to LoadAction and counts DealLoadResult calls. The result comes back asynchronously, so
 * waitForResult sleeps and idles the main looper until it has been dealt.
 */
package cn.com.quarinix.agrinews.zlibrary.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;

import cn.com.quarinix.agrinews.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Pull-to-refresh and load-more of ListViewRefresh, set up as BaseListUtil does. */
@RunWith(RobolectricTestRunner.class)
public class ListViewRefreshTest {

    private ListViewRefresh list;
    private final List<Integer> loadOffsets = new ArrayList<>();
    private int dealt = 0;

    private final ILoadEvents<Object> events = new ILoadEvents<Object>() {
        @Override
        public boolean DealLoadResult(Object obj) {
            dealt++;
            return true;
        }

        @Override
        public Object LoadAction(int currentPage, int pageSize) {
            loadOffsets.add(currentPage);
            return new Object();
        }
    };

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new ListViewRefresh(activity);
        activity.setContentView(list);
    }

    private void showRows(int count) {
        list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1,
                Collections.nCopies(count, "row")));
        settle();
    }

    private void settle() {
        // Advances the main looper by 300 ms of fake time so that posted steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void waitForResult() throws InterruptedException {
        // Polls up to 200 times, 10 ms apart (about 2 s), then requires exactly one dealt result.
        for (int i = 0; i < 200 && dealt == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, dealt);
    }

    @Test
    public void pullPastHeaderRefreshesShortPullDoesNot() throws InterruptedException {
        list.setRefreshEvents(events, "test");
        showRows(5);
        // The header view is two parents up from its content view.
        HeaderView header = (HeaderView) ((View) list.findViewById(R.id.header_content).getParent()).getParent();

        // A 20 px pull stays NORMAL, and releasing it loads nothing.
        list.onTouchMove(20);
        assertEquals(LoadState.NORMAL, header.getCurrentState());
        list.onTouchUp(0);
        settle();
        assertEquals(0, loadOffsets.size());

        // A 300 px pull passes the release point, so the header shows WILL_RELEASE and the release
        // starts loading.
        list.onTouchMove(300);
        assertEquals(LoadState.WILL_RELEASE, header.getCurrentState());
        list.onTouchUp(0);
        assertEquals(LoadState.LOADING, header.getCurrentState());
        waitForResult();
        assertEquals(LoadState.NORMAL, header.getCurrentState());
        assertEquals(1, loadOffsets.size());
    }

    @Test
    public void pullUpAtLastRowLoadsNextPage() throws InterruptedException {
        list.setLoadMoreEvents(events);
        showRows(20);
        list.setLastLoadNum(20);
        list.setTotalNum(40, 20);
        list.setSelection(20);
        settle();
        ListViewFooterView footer = (ListViewFooterView) list.findViewById(R.id.footer_content).getParent();
        // Position 21 is the footer: the header takes 0 and the rows take 1 to 20.
        assertEquals(21, list.getLastVisiblePosition());

        list.onTouchMove(-300);
        assertEquals(LoadState.WILL_RELEASE, footer.getCurrentState());
        list.onTouchUp(0);
        assertEquals(LoadState.LOADING, footer.getCurrentState());
        waitForResult();
        assertEquals(LoadState.NORMAL, footer.getCurrentState());
        // LoadAction receives 20, the number of rows already shown, as its currentPage argument.
        assertEquals(20, (int) loadOffsets.get(0));
    }
}
