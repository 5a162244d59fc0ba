/*
 * Exercises AgriSearchActivity, from its three tab forms through the result list to each detail
 * screen. query fills a tab's EditTexts by position, taps the last child button and returns the
 * next screen. sent reads the JSON params the results screen received, and rows binds each adapter
 * row itself to read its visible texts. Tests change what the server holds through addPesticides.
 * They synchronize on the server object both to add rows and, in the hints test, to delay its
 * replies until all tabs exist.
 */
package cn.com.quarinix.agrinews.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import cn.com.quarinix.agrinews.AppTest;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.AgriSearchActivity;
import cn.com.quarinix.agrinews.activity.HomeActivity;
import cn.com.quarinix.agrinews.fragment.SearchFertilizerFragment;
import cn.com.quarinix.agrinews.fragment.SearchPesticidesFragment;
import cn.com.quarinix.agrinews.fragment.SearchSeedFragment;
import cn.com.quarinix.agrinews.zlibrary.util.JsonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.db.SessionUtils;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import stubs.host.Host;
import stubs.server.StubServer;

/** Jobs of the agricultural product search: the form, the three searches, paging and the detail screens. */
public class AgriSearchJobsTest extends AppTest {

    private static AgriSearchActivity agriSearch(int index) {
        // Opens the query screen on the given tab index directly, without the home screen before
        // it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgriSearchActivity.class);
        intent.putExtra("index", index);
        return Host.start(intent);
    }

    /** The form of a tab: its inputs, then the 查询 button. */
    private static ViewGroup form(AgriSearchActivity activity, int tab) {
        // Tab index 0, 1 and 2 map to the pesticide, fertilizer and seed fragments. The matched
        // fragment's root view holds the inputs followed by the button.
        Class<?>[] tabs = {SearchPesticidesFragment.class, SearchFertilizerFragment.class, SearchSeedFragment.class};
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == tabs[tab]) {
                return fragment.getView().findViewById(R.id.root);
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    private static List<String> hints(ViewGroup form) {
        // Collects the hints of the form's EditText children in order and skips other children
        // such as the button. String.valueOf turns a missing hint into the text null.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof EditText) {
                out.add(String.valueOf(((EditText) form.getChildAt(i)).getHint()));
            }
        }
        return out;
    }

    /** Fills the form's inputs (null leaves one empty), taps 查询 and opens the result screen. */
    private static Activity query(AgriSearchActivity activity, int tab, String... values) {
        ViewGroup form = form(activity, tab);
        // values[i] goes into child i, so the inputs must be the form's first children. A null
        // writes an empty text, which also clears anything typed earlier.
        for (int i = 0; i < values.length; i++) {
            ((EditText) form.getChildAt(i)).setText(values[i] == null ? "" : values[i]);
        }
        // The form's last child is the 查询 button. performClick returns true only when a click
        // listener ran.
        assertTrue(((Button) form.getChildAt(form.getChildCount() - 1)).performClick());
        return next(activity);
    }

    /** The search fields the result screen was given to send. */
    private static Map<?, ?> sent(Activity results) {
        // Parses the params extra as JSON into a map. Tests compare it with a single-entry map to
        // show that empty fields are left out.
        return JsonUtil.getObject(results.getIntent().getStringExtra("params"), Map.class);
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.swipe_target);
    }

    /** The texts of each row the list's adapter binds, one string per row. */
    private static List<String> rows(Activity activity) {
        RecyclerView list = list(activity);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        // The adapter's last item is left out of the strings. Each row is created and bound
        // through the adapter, so rows outside the visible area are read as well.
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(String.join(" ", texts((ViewGroup) holder.itemView)));
        }
        return out;
    }

    private static List<String> texts(ViewGroup row) {
        List<String> out = new ArrayList<>();
        // Only direct TextView children that are VISIBLE count. So a row with an empty value still
        // yields its label, and joining 官方网站 with an empty text gives 官方网站 followed by a space.
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child instanceof TextView) {
                out.add(((TextView) child).getText().toString());
            }
        }
        return out;
    }

    /** Opens the detail screen of a result row and waits for its rows. */
    private static Activity detail(Activity results, int row, int rowCount) {
        // The row must have a view holder, meaning it has been laid out, before its item view can
        // be clicked.
        assertTrue(waitFor(() -> list(results).findViewHolderForAdapterPosition(row) != null));
        assertTrue(list(results).findViewHolderForAdapterPosition(row).itemView.performClick());
        Activity detail = next(results);
        // Waiting for an exact row count keeps the caller from reading a detail list that is still
        // loading.
        assertTrue(waitFor(() -> rows(detail).size() == rowCount));
        return detail;
    }

    private static String title(Activity activity) {
        return text(activity.getWindow().getDecorView(), R.id.actionbar_title);
    }

    @Test
    public void buttonsOfTheFirstHomeTabOpenTheQueryOnTheirTab() {
        SessionUtils.saveSignPrivateProtocol();
        HomeActivity home = start(HomeActivity.class);
        int[] buttons = {R.id.left, R.id.middle, R.id.right};
        for (int index = 0; index < 3; index++) {
            assertTrue(home.findViewById(buttons[index]).performClick());
            AgriSearchActivity agri = next(home);
            assertEquals(index, agri.getIntent().getIntExtra("index", -1));
            assertEquals(index, ((ViewPager) agri.findViewById(R.id.base_tab_viewpager)).getCurrentItem());
            assertEquals("查询", title(agri));
        }
    }

    @Test
    public void formsShowTheirFieldsWithTheServersExamples() {
        AgriSearchActivity agri;
        // the tip is broadcast once to the tabs that exist: it waits, as over a network, until they are laid out
        synchronized (server) {
            agri = agriSearch(1);
            // Three fragments means every tab exists before the server is allowed to answer.
            assertTrue(waitFor(() -> agri.getSupportFragmentManager().getFragments().size() == 3));
        }
        // The seed tab's first hint gains ，如 and an example once the tip arrives, which marks the
        // broadcast as done.
        assertTrue(waitFor(() -> hints(form(agri, 2)).get(0).contains("，如")));
        assertEquals(Arrays.asList("登记证号，如PD20180001", "企业名称，如康田农药股份有限公司", "农药类别，如杀菌剂"),
                hints(form(agri, 0)));
        assertEquals(Arrays.asList("登记证号，如农肥(2019)准字0001号", "企业名称，如金丰化肥有限公司", "产品名称，如缓释复合肥"),
                hints(form(agri, 1)));
        assertEquals(Arrays.asList("审定编号，如国审玉20210001", "作物类型，如玉米", "品种名称，如绿源588"),
                hints(form(agri, 2)));
        // Child 3 follows the three inputs, so it is the 查询 button.
        assertEquals("查询", ((Button) form(agri, 0).getChildAt(3)).getText().toString());
    }

    @Test
    public void pesticideSearchListsMatchesAndOpensTheirDetail() {
        // Only the middle input is set; the other two are null, so the params hold companyName
        // alone.
        Activity results = query(agriSearch(0), 0, null, "沃土", null);
        assertEquals("api/agriquery/pesticide", results.getIntent().getStringExtra("functionName"));
        assertEquals(Collections.singletonMap("companyName", "沃土"), sent(results));
        assertTrue(waitFor(() -> rows(results).equals(Arrays.asList("草甘膦 PD20190003 沃土生物科技有限公司"))));

        Activity detail = detail(results, 0, 15);
        assertEquals("草甘膦", title(detail));
        List<String> rows = rows(detail);
        assertEquals("登记证号 PD20190003", rows.get(0));
        assertEquals("农药类别 除草剂", rows.get(1));
        assertEquals("防治对象 非耕地/杂草", rows.get(5));
        assertEquals("官方网站 ", rows.get(13));
        // a row that showed a value and is reused for the empty one shows it empty
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list(detail).getAdapter();
        RecyclerView.ViewHolder reused = adapter.createViewHolder(list(detail), adapter.getItemViewType(0));
        adapter.bindViewHolder(reused, 0);
        // Binding row 0 first fills the value view. Binding row 13 on the same holder must then
        // clear it.
        adapter.bindViewHolder(reused, 13);
        assertEquals("", text(reused.itemView, R.id.row_value));
    }

    @Test
    public void fertilizerSearchListsMatchesAndOpensTheirDetail() {
        Activity results = query(agriSearch(1), 1, null, null, "复合肥");
        assertEquals("api/agriquery/fertilizer", results.getIntent().getStringExtra("functionName"));
        assertEquals(Collections.singletonMap("productName", "复合肥"), sent(results));
        assertTrue(waitFor(() -> rows(results).equals(Arrays.asList("缓释复合肥 农肥(2019)准字0001号 金丰化肥有限公司"))));

        Activity detail = detail(results, 0, 6);
        assertEquals("缓释复合肥", title(detail));
        assertEquals(Arrays.asList("登记证号 农肥(2019)准字0001号", "通用名称 缓释复合肥", "企业名称 金丰化肥有限公司",
                "适宜作物 玉米、小麦", "产品形态 颗粒", "技术指标 N-P2O5-K2O: 26-10-12"), rows(detail));
    }

    @Test
    public void seedSearchListsMatchesAndOpensTheirDetail() {
        // The second seed input is the crop type, so 小麦 is sent as productType.
        Activity results = query(agriSearch(2), 2, null, "小麦", null);
        assertEquals("api/agriquery/seed", results.getIntent().getStringExtra("functionName"));
        assertEquals(Collections.singletonMap("productType", "小麦"), sent(results));
        assertTrue(waitFor(() -> rows(results).equals(Arrays.asList("小麦 国审麦20200003 丰田种业有限公司"))));

        Activity detail = detail(results, 0, 10);
        assertEquals("丰麦18", title(detail));
        List<String> rows = rows(detail);
        assertEquals("品种名称 丰麦18", rows.get(2));
        assertEquals("审定年份 2021-12-01", rows.get(5));
        assertEquals("特征特性 半冬性，抗条锈病。", rows.get(8));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextRowsOnce() throws Exception {
        // Twenty-five rows for one maker exceed a page of 20. The first load shows 20, and
        // scrolling to the last item loads the remaining 5.
        addPesticides(25);
        Activity results = query(agriSearch(0), 0, null, "批量农药厂", null);
        assertTrue(waitFor(() -> rows(results).size() == 20));
        RecyclerView list = list(results);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(waitFor(() -> rows(results).size() == 25));
        // Idling 300 ms more would catch a second load of the same page, which would duplicate
        // rows and break the count of 25.
        Host.idle(300);
        List<String> rows = rows(results);
        assertEquals(25, rows.size());
        for (int i = 0; i < 25; i++) {
            // Rows keep the order they were added in: row i reads 药i with registry PD2099 followed
            // by 100+i. For example, i=0 gives 药0 PD2099100.
            assertEquals("药" + i + " PD2099" + (100 + i) + " 批量农药厂", rows.get(i));
        }
    }

    @Test
    public void aFieldEmptiedAgainIsNotSent() {
        AgriSearchActivity agri = agriSearch(0);
        ((EditText) form(agri, 0).getChildAt(0)).setText("PD");
        Activity results = query(agri, 0, "", null, "杀虫剂");
        assertEquals(Collections.singletonMap("pesticideType", "杀虫剂"), sent(results));
    }

    @Test
    public void detailFieldsTheServerLeavesOutStillGetTheirRow() throws Exception {
        // The added pesticide carries only registry, name and company. The detail screen still
        // lists all 15 rows, with empty values for the missing fields.
        addPesticides(1);
        Activity detail = detail(query(agriSearch(0), 0, "PD2099100"), 0, 15);
        List<String> rows = rows(detail);
        assertEquals("登记证号 PD2099100", rows.get(0));
        assertEquals("农药类别 ", rows.get(1));
        assertEquals("其他信息 ", rows.get(14));
    }

    /** More pesticides of one maker in the stand-in server than one page holds. */
    @SuppressWarnings("unchecked")
    private void addPesticides(int count) throws Exception {
        // Reaches the server's private pesticides list by reflection and appends to it while
        // holding the server's monitor, the same lock the hints test holds.
        Field field = StubServer.class.getDeclaredField("pesticides");
        field.setAccessible(true);
        List<Map<String, Object>> pesticides = (List<Map<String, Object>>) field.get(server);
        synchronized (server) {
            for (int i = 0; i < count; i++) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("registry", "PD2099" + (100 + i));
                row.put("name", "药" + i);
                row.put("companyName", "批量农药厂");
                pesticides.add(row);
            }
        }
    }
}
