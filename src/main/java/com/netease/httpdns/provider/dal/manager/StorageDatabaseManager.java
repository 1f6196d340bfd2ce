package com.netease.httpdns.provider.dal.manager;

import android.database.sqlite.SQLiteDatabase;

/**
 * One table of the SDK's database.
 */
public interface StorageDatabaseManager {

    void createTable(SQLiteDatabase db);

    void dropTable(SQLiteDatabase db);

    void setDatabase(SQLiteDatabase db);
}
