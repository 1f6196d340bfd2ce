/*
 * Keeps one cached server entry per network type in the dns_server table, using the same
 * shared-instance, setDatabase-first pattern as the cache item manager. A row holds the network
 * type, the environment stored as an integer code, a JSON body and a creation time. createOrUpdate
 * probes by network type, then either updates content and environment in place or inserts a new
 * row; query rebuilds a DNSServer from the row. SQL errors are caught and logged.
 */
package com.netease.httpdns.provider.dal.manager;

import logging.HttpDnsLogger;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.httpdns.module.NetworkEnvironment;
import com.netease.httpdns.provider.dal.model.DNSServer;
import com.netease.httpdns.util.IpcServiceConstants;

public class DNSServerManager implements StorageDatabaseManager {

    private static DNSServerManager instance = new DNSServerManager();

    public static DNSServerManager getInstance() {
        return instance;
    }

    /**
     * Null until setDatabase runs; each row operation checks it again through isDBAvailable rather
     * than caching the result.
     */
    private SQLiteDatabase db;

    private DNSServerManager() {

    }

    private boolean isDBAvailable() {
        return db != null && db.isOpen();
    }

    private DNSServer parseFromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        DNSServer  server = new DNSServer();

        server.setNetworkType(cursor.getString(cursor.getColumnIndex("network_type")));
        server.setContentJson(cursor.getString(cursor.getColumnIndex("content_json")));
        // The integer written from getEnvironment().getCode() in create and update is passed to
        // NetworkEnvironment.parse to rebuild the environment.
        server.setEnvironment(NetworkEnvironment.parse(cursor.getInt(cursor.getColumnIndex("network_environment"))));
        server.setCreatedAt(cursor.getLong(cursor.getColumnIndex("created_at")));

        return server;
    }

    public void clearTable() {
        HttpDnsLogger LOG = IpcServiceConstants.LOG;

        if (!isDBAvailable()) {
            return;
        }

        if (LOG.e()) {
            LOG.c("[DNSServerManager]clearTable: dns_server");
        }

        try {
            // Deletes every row but keeps the table, unlike dropTable, so later inserts need no
            // new createTable call.
            db.execSQL("DELETE FROM dns_server");
        } catch (Throwable t) {
            LOG.b("[DNSServerManager]clearTable, error: ", t);
        }
    }

    public void create(DNSServer server) {
        if (!isDBAvailable() || server == null) {
            return;
        }

        try {
            // Positional values must follow createTable's columns: network_type,
            // network_environment, content_json, created_at. A null environment makes getCode
            // throw inside the try, so the error is logged and nothing is written; a second row
            // for the same network type fails the UNIQUE constraint and is handled the same way.
            db.execSQL("INSERT INTO dns_server VALUES(?, ?, ?, ?)", new Object[]{server.getNetworkType(), server.getEnvironment().getCode(),  server.getContentJson(), server.getCreatedAt()});

            HttpDnsLogger LOG = IpcServiceConstants.LOG;

            if (LOG.e()) {
                LOG.c("[DNSServerManager]create");
            }

        } catch (Throwable e) {
            IpcServiceConstants.LOG.a("[DNSServerDatabaseManager]save error: " + e.getMessage());
        }
    }

    public void createOrUpdate(DNSServer server) {
        if (!isDBAvailable() || server == null) {
            return;
        }

        HttpDnsLogger LOG = IpcServiceConstants.LOG;

        if (LOG.e()) {
            LOG.c("[DNSServerManager]createOrUpdate");
        }

        // Because network_type is UNIQUE, the probe chooses between changing the single existing
        // row and inserting the first one.
        if (isExist(server.getNetworkType())) {
            update(server);
        } else {
            create(server);
        }
    }


    @Override
    public void createTable(SQLiteDatabase db) {
        if (db == null) {
            return;
        }

        HttpDnsLogger LOG = IpcServiceConstants.LOG;

        if (LOG.e()) {
            LOG.c("[DNSServerManager]createTable: dns_server");
        }

        try {
            // UNIQUE(network_type) limits the table to one row per network type, which query and
            // update rely on.
            db.execSQL("CREATE TABLE IF NOT EXISTS `dns_server` ("
                    + "`network_type` varchar(20),"
                    + "`network_environment` integer,"
                    + "`content_json` text,"
                    + "`created_at` long, UNIQUE(network_type) );"
            );
        } catch (Throwable t) {
            LOG.b("[DNSServerManager]createTable, error", t);
        }
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        if (db == null) {
            return;
        }

        HttpDnsLogger LOG = IpcServiceConstants.LOG;

        if (LOG.e()) {
            LOG.c("[DNSServerManager]dropTable: dns_server");
        }
        try {
            db.execSQL("DROP TABLE IF EXISTS dns_server");
        } catch (Throwable t) {
            LOG.b("[DNSServerManager]dropTable, error: ", t);
        }
    }

    public boolean isExist(String networkType) {
        if (!isDBAvailable()) {
            return false;
        }
        Cursor cursor = null;
        boolean exist = false;

        try {
            // Any failure is logged and reported as false, which sends createOrUpdate toward an
            // insert.
            cursor = db.rawQuery("SELECT * FROM dns_server where network_type= ? ", new String[]{networkType});
            if (cursor.moveToFirst()) {
                exist = true;
            }
        } catch (Throwable t) {
            IpcServiceConstants.LOG.b("[DNSServerManager]isExist, error: ", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return exist;
    }

    public DNSServer query(String networkType) {
        if (!isDBAvailable()) {
            return null;
        }

        Cursor cursor = null;
        DNSServer DNSServer = null;

        try {
            cursor = db.rawQuery("SELECT * FROM dns_server WHERE network_type = ?", new String[]{networkType});
            // the last matching row wins
            while (cursor.moveToNext()) {
                DNSServer = parseFromCursor(cursor);
            }
            // Returns null when no row matches; with the UNIQUE constraint the loop body runs at
            // most once.
            return DNSServer;

        } catch (Throwable t) {
            IpcServiceConstants.LOG.b("[DNSServerDatabaseManager]queryAll, error: ", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    @Override
    public void setDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    public void update(DNSServer DNSServer) {
        if (!isDBAvailable() || DNSServer == null) {
            return;
        }

        try {
            // Rewrites content_json and network_environment, while created_at and network_type
            // stay as first inserted; a null environment throws inside the try and is only logged.
            db.execSQL("UPDATE dns_server"
                    + " SET content_json = ? "
                    + ",network_environment = ? "
                    + " WHERE network_type = ?", new Object[]{DNSServer.getContentJson(), DNSServer.getEnvironment().getCode(),  DNSServer.getNetworkType()});
        } catch (Throwable t) {
            IpcServiceConstants.LOG.b("[DNSServerDatabaseManager]save error: ", t);
        }
    }

}
