/*
 * Opens the app's SQLite database through ORMLite. On first open onCreate makes a table for each
 * model class in TABLES; when DATABASE_VERSION rises, onUpgrade drops those tables and sort_item,
 * makes them anew, stores a preference flag and posts an event so the app can react.
 */
package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import cz.torvalin.android.medisalarm.core.App;
import cz.torvalin.android.medisalarm.event.ChangeStateEvent;
import cz.torvalin.android.medisalarm.model.DbAlarmArticle;
import cz.torvalin.android.medisalarm.model.DbLinkArticle;
import cz.torvalin.android.medisalarm.model.DbSearchItem;
import cz.torvalin.android.medisalarm.model.DbSortItem2;
import cz.torvalin.android.medisalarm.model.DbSortKeyItem;
import cz.torvalin.android.medisalarm.model.DbVersionItem;

import java.sql.SQLException;

/**
 * The app's one database helper. The sort_item table is not created here: parsing builds it as a
 * full-text table from sort_item2 and then drops sort_item2.
 */
public class AppComponent extends OrmLiteSqliteOpenHelper {
    public static final String DATABASE_NAME = "medisalarm.db";
    /**
     * Raising this makes onUpgrade run on existing installs, which wipes all stored data.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * Each class listed here is both created and dropped, so a new table has to be added here.
     */
    private static final Class<?>[] TABLES = {DbAlarmArticle.class, DbLinkArticle.class, DbSortItem2.class,
            DbSortKeyItem.class, DbVersionItem.class, DbSearchItem.class};

    public final Context context;

    public AppComponent(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            // The override cannot throw SQLException, so it is wrapped unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Drops all data; the empty version table makes the app load and parse its data again. The
     * user is told once through WAS_DB_UPGRADED.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // sort_item is not in TABLES, so TableUtils would never drop it.
        database.execSQL("DROP TABLE IF EXISTS `sort_item`");
        try {
            for (Class<?> table : TABLES) {
                // ignoreErrors is true, so a missing table does not stop the loop.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
        // commit writes synchronously, so the flag is stored before the event below is posted.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("WAS_DB_UPGRADED", true).commit();
        // Delivered synchronously on the thread that opened the database, since post calls
        // handlers on the posting thread.
        App.eventBus.post(ChangeStateEvent.DB_UPGRADED);
    }
}
