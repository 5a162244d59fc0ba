/*
 * Checks that SessionUtils keeps the login user and session key as rows of the ORMLite session
 * table. Values are read back both through SessionDao and with raw SQL. Clearing the login then
 * resets the derived values.
 */
package cn.com.quarinix.agrinews.zlibrary.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.quarinix.agrinews.bo.UserBO;
import cn.com.quarinix.agrinews.ormlite.DatabaseHelper;
import cn.com.quarinix.agrinews.ormlite.dao.SessionDao;

/**
 * Login, session key and config values kept in the ORMLite key/value table (SessionBO).
 */
@RunWith(RobolectricTestRunner.class)
public class SessionUtilsTest {

    @Test
    public void valuesSurviveInTheSessionTableOneRowPerKey() {
        UserBO user = new UserBO();
        user.setUserId(7);
        user.setUserName("farmer");
        SessionUtils.saveLoginUser(user);
        SessionUtils.saveSessionKey("first");
        // Saving the same key twice must replace the row, not add one; the raw count below
        // requires exactly one row.
        SessionUtils.saveSessionKey("second");

        assertTrue(SessionUtils.isLogin());
        assertEquals(7, SessionUtils.getLoginUserId());
        assertEquals("second", new SessionDao().getSessionValue(SessionUtils.KEY_SESSION_KEY));
        Cursor cursor = DatabaseHelper.getHelper().getReadableDatabase()
                .rawQuery("select value from session where key = ?", new String[] {"sessionKey"});
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("second", cursor.getString(0));
        cursor.close();

        SessionUtils.clearLoginUser();
        assertFalse(SessionUtils.isLogin());
        // After clearing, the user id falls back to -1 and the session key to an empty string.
        assertEquals(-1, SessionUtils.getLoginUserId());
        assertEquals("", SessionUtils.getSessionKey());
    }
}
