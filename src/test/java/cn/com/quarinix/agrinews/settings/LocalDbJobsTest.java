/*
 * Tests that data written through several screens is still present after a simulated process
 * restart. Before the restart the test logs in, opens an article, runs a search and leaves an
 * unsent post through back and its confirmation; after it, fresh screens must show the login, the
 * read article, the keyword and the draft text.
 */
package cn.com.quarinix.agrinews.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.activity.AddDynamicActivity;
import cn.com.quarinix.agrinews.activity.ArticleDetailActivity;
import cn.com.quarinix.agrinews.activity.HistoryListActivity;
import cn.com.quarinix.agrinews.activity.SearchActivity;
import cn.com.quarinix.agrinews.activity.SettingsActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubs.host.Host;

/** Jobs P: what the local database keeps across a restart of the app. */
public class LocalDbJobsTest extends ScreenTest {

    /** Read history, the login session, a draft and the search keywords after a restart. */
    @Test
    public void historySessionDraftAndKeywordsSurviveARestart() throws Exception {
        login("13800000002", "123456");
        // Opening the article by id is what puts it in the read history checked after the restart.
        ArticleDetailActivity detail = Host.start(new Intent(RuntimeEnvironment.getApplication(),
                ArticleDetailActivity.class).putExtra("articleId", 102));
        assertTrue(waitFor(() -> texts(detail).contains("小麦返青期田间管理要点")));
        SearchActivity search = start(SearchActivity.class);
        type(search, R.id.search_text, "尿素");
        click(search, R.id.search_btn);
        // The editor is built through an ActivityController so the test can drive its full
        // lifecycle itself after pressing back.
        ActivityController<AddDynamicActivity> editor = Robolectric.buildActivity(AddDynamicActivity.class).setup();
        type(editor.get(), R.id.edit_text, "今天给三十亩小麦追了肥");
        editor.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press(DialogInterface.BUTTON_POSITIVE, "确定");
        // The editor is taken through pause, stop and destroy before the restart, so it is gone
        // when the process is restarted.
        editor.pause().stop().destroy();

        // Everything asserted after this point must come from storage that outlives the restart.
        restartProcess();

        // The logout label on Settings stands for the kept login session.
        assertTrue(texts(start(SettingsActivity.class)).contains("退出登录"));
        HistoryListActivity history = start(HistoryListActivity.class);
        assertTrue(waitFor(() -> texts(history).contains("小麦返青期田间管理要点")));
        assertTrue(texts(start(SearchActivity.class)).contains("尿素"));
        assertEquals("今天给三十亩小麦追了肥", text(start(AddDynamicActivity.class).getWindow().getDecorView(), R.id.edit_text));
    }
}
