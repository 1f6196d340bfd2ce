/*
 * Opens the SQLite database behind the two cache tables and passes one writable handle to both
 * table managers, which ignore row calls until they hold an open handle. Schema work goes to the
 * managers: creation asks each to create its table, and any version change drops both tables and
 * rebuilds them, which discards all cached rows.
 */
package com.netease.httpdns.provider.dal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.netease.httpdns.provider.dal.manager.DNSCacheItemManager;
import com.netease.httpdns.provider.dal.manager.DNSServerManager;
import com.netease.httpdns.util.IpcServiceConstants;

public class DNSCacheOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "DNS_CACHE";

    /**
     * SQLiteOpenHelper calls onUpgrade when the version stored in the database file is lower than
     * this value.
     */
    private static final int CURRENT_VERSION = 1000;

    public DNSCacheOpenHelper(Context context) {
        super(context, DB_NAME, null, CURRENT_VERSION);
    }

    public void init() {
        try {
            // The first call creates the file and runs onCreate; if it fails, the error is logged
            // and both managers stay without a handle.
            SQLiteDatabase db = getWritableDatabase();
            DNSCacheItemManager.getInstance().setDatabase(db);
            DNSServerManager.getInstance().setDatabase(db);
        } catch (Throwable e) {
            IpcServiceConstants.LOG.b("[DNSCacheOpenHelper]init, error: ", e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        DNSCacheItemManager.getInstance().createTable(sqLiteDatabase);
        DNSServerManager.getInstance().createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Both tables are dropped here and then created again.
        DNSCacheItemManager.getInstance().dropTable(sqLiteDatabase);
        DNSServerManager.getInstance().dropTable(sqLiteDatabase);
        // Reusing onCreate makes the rebuilt schema the same as a fresh install's.
        onCreate(sqLiteDatabase);
    }
}
