/*
 * Opens the app's local SQLite database through ORMLite as one process-wide instance, created on
 * first use from the application context. On first creation it builds the version, article and
 * session tables. On a schema version change it drops and recreates only the version and article
 * tables, so session rows are kept. Table errors are logged and not rethrown, so callers get no
 * exception from either step.
 */
package cn.com.quarinix.agrinews.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.constance.Directory;
import cn.com.quarinix.agrinews.ormlite.bean.ArticleBO;
import cn.com.quarinix.agrinews.ormlite.bean.SessionBO;
import cn.com.quarinix.agrinews.ormlite.bean.VersionBO;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMlite数据库实例
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Database file name: the product name plus a .db suffix.
     */
    private static final String TABLE_NAME = Directory.PRODUCT_NAME.toString() + ".db";

    private static DatabaseHelper instance;
    protected Context context;

    private DatabaseHelper(Context context) {
        // Schema version 15; raising it makes SQLite call onUpgrade on the next open.
        super(context, TABLE_NAME, null, 15);
        this.context = context;
    }

    public static DatabaseHelper getHelper() {
        // Creation runs under the class lock, so callers that arrive together on first use all get
        // the same instance.
        synchronized (DatabaseHelper.class) {
            if (null == instance) {
                synchronized (DatabaseHelper.class) {
                    if (null == instance) {
                        instance = new DatabaseHelper(App.getContext());
                    }
                }
            }
            return instance;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, VersionBO.class);
            TableUtils.createTable(connectionSource, ArticleBO.class);
            // The session table uses the if-not-exists form because onUpgrade calls onCreate
            // without dropping it, so the table still exists at that point.
            TableUtils.createTableIfNotExists(connectionSource, SessionBO.class);
        } catch (SQLException e) {
            Logger.error("创建本地数据库表异常", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors from the drop, so a table that does not exist does not
            // stop the upgrade.
            TableUtils.dropTable(connectionSource, VersionBO.class, true);
            TableUtils.dropTable(connectionSource, ArticleBO.class, true);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            Logger.error("更新本地数据库表异常", e);
        }
    }
}
