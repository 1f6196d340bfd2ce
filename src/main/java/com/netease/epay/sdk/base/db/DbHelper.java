/*
 * Maps each table name to the open helper of the database that declares it, so DataSupport can
 * reach a table's database by name alone. init must run before any lookup, because getDbHelper
 * throws for a table that was never registered. Creation runs each table's create SQL.
 */
package com.netease.epay.sdk.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the SDK's databases and finds the one that holds a table. An upgrade drops and recreates
 * the tables (they hold caches only).
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final Map<String, DbHelper> byTable = new HashMap<>();
    private final Database database;

    private DbHelper(Context context, Database database) {
        super(context.getApplicationContext(), database.getName(), null, database.getVersion());
        this.database = database;
    }

    public static synchronized void init(Context context, List<Database> databases) {
        for (Database database : databases) {
            DbHelper helper = null;
            for (Table table : database.getTables()) {
                // A table name that is already registered keeps its first database, and a database
                // whose tables are all taken gets no helper at all.
                if (byTable.containsKey(table.getName())) continue;
                if (helper == null) helper = new DbHelper(context, database);
                byTable.put(table.getName(), helper);
            }
        }
    }

    /**
     * The writable database holding the table.
     */
    public static synchronized SQLiteDatabase getDbHelper(String tableName) {
        DbHelper helper = byTable.get(tableName);
        if (helper == null) {
            throw new IllegalStateException("table " + tableName + " is not registered");
        }
        return helper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Table table : database.getTables()) {
            db.execSQL(table.getCreateSql());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop covers every table of the database, so their rows are lost on any version
        // change, upward or downward in number.
        for (Table table : database.getTables()) {
            db.execSQL("DROP TABLE IF EXISTS " + table.getName());
        }
        onCreate(db);
    }
}
