/*
 * Stores resolved-host cache entries in the dns_cache_item table, one row per config id, host and
 * network type, through one shared instance. The owner must call setDatabase with an open handle
 * first; until then reads return false or null and row writes do nothing. createOrUpdate picks
 * INSERT or UPDATE by probing with isExist first, and both query methods build DNSCacheItem
 * objects through parseFromCursor. SQL failures are caught and logged, not thrown.
 */
package com.netease.httpdns.provider.dal.manager;

import function.Function;

import logging.HttpDnsLogger;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.httpdns.provider.dal.model.DNSCacheItem;
import com.netease.httpdns.util.CollectionUtil;
import com.netease.httpdns.util.IpcServiceConstants;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class DNSCacheItemManager implements StorageDatabaseManager {

    private static DNSCacheItemManager instance = new DNSCacheItemManager();

    public static DNSCacheItemManager getInstance() {
        return instance;
    }

    /**
     * Set only through setDatabase; isDBAvailable also requires the handle to be open, so a closed
     * handle turns every row operation into a no-op.
     */
    private SQLiteDatabase db;

    private DNSCacheItemManager() {
    }

    private boolean isDBAvailable() {
        return db != null && db.isOpen();
    }

    /**
     * Columns are read by name, so column order does not matter here; the cursor must already sit
     * on a row.
     */
    private DNSCacheItem parseFromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        DNSCacheItem  item = new DNSCacheItem();
        item.setConfigId(cursor.getString(cursor.getColumnIndex("config_id")));
        item.setHost(cursor.getString(cursor.getColumnIndex("host")));
        item.setNetworkType(cursor.getString(cursor.getColumnIndex("network_type")));
        item.setContentJson(cursor.getString(cursor.getColumnIndex("content_json")));
        item.setCreatedAt(cursor.getLong(cursor.getColumnIndex("created_at")));

        return item;
    }

    public void clearTable() {
        if (!isDBAvailable()) {
            return;
        }

        HttpDnsLogger LOG = IpcServiceConstants.LOG;

        if (LOG.e()) {
            LOG.c("[DNSCacheItemManager]clearTable: dns_cache_item");
        }

        try {
            db.execSQL("DELETE FROM dns_cache_item");
        } catch (Throwable e) {
            LOG.b("[DNSCacheItemManager]clearTable, error: ", e);
        }
    }


    public void create(DNSCacheItem cacheItem) {
        if (!isDBAvailable() || cacheItem == null) {
            return;
        }

        try {
            // Values bind by position, so their order must match createTable's columns: config_id,
            // host, network_type, content_json, created_at. A second row with the same three key
            // values breaks the UNIQUE constraint, and that exception is only logged, so callers
            // that want replace behaviour go through createOrUpdate.
            db.execSQL("INSERT INTO dns_cache_item VALUES(?, ?, ?, ?, ?)", new Object[]{cacheItem.getConfigId(), cacheItem.getHost(), cacheItem.getNetworkType(), cacheItem.getContentJson(), cacheItem.getCreatedAt()});
        } catch (Throwable e) {
            IpcServiceConstants.LOG.a("[DNSCacheItemDatabaseManager]save error: " + e.getMessage());
        }
    }

    public void createOrUpdate(DNSCacheItem cacheItem) {
        if (!isDBAvailable() || cacheItem == null) {
            return;
        }

        // Example: an item with config c, host h and network wifi updates the row (c, h, wifi) if
        // one exists, and is inserted otherwise; the probe and the write are separate statements.
        if (isExist(cacheItem.getConfigId(), cacheItem.getHost(), cacheItem.getNetworkType())) {
            update(cacheItem);
        } else {
            create(cacheItem);
        }
    }


    @Override
    public void createTable(SQLiteDatabase db) {
        if (db == null) {
            return;
        }

        HttpDnsLogger LOG = IpcServiceConstants.LOG;

        if (LOG.e()) {
            LOG.c("[DNSCacheItemManager]createTable: dns_cache_item");
        }

        try {
            // The UNIQUE clause over the three key columns means isExist followed by update
            // addresses exactly one row.
            db.execSQL("CREATE TABLE IF NOT EXISTS `dns_cache_item` (`config_id` text,`host` varchar(20),`network_type` varchar(20),`content_json` text,`created_at` long, UNIQUE(config_id, host, network_type) );");
        } catch (Throwable e) {
            LOG.b("[DNSCacheItemManager]createTable, error: ", e);
        }
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        if (db == null) {
            return;
        }

        HttpDnsLogger LOG = IpcServiceConstants.LOG;

        if (LOG.e()) {
            LOG.c("[DNSCacheItemManager]dropTable: dns_cache_item");
        }
        try {
            db.execSQL("DROP TABLE IF EXISTS dns_cache_item");
        } catch (Throwable e) {
            LOG.b("[DNSCacheItemManager]dropTable, error: ", e);
        }
    }

    public boolean isExist(String configId, String host, String networkType) {
        if (!isDBAvailable()) {
            return false;
        }
        Cursor cursor = null;
        boolean exist = false;
        try {
            // Only presence matters, so moveToFirst is enough; an exception is logged and reported
            // as false, which makes createOrUpdate try an insert.
            cursor = db.rawQuery("SELECT * FROM dns_cache_item where config_id= ? and host= ? and network_type= ? ", new String[]{configId, host, networkType});
            if (cursor.moveToFirst()) {
                exist = true;
            }
        } catch (Throwable e) {
            IpcServiceConstants.LOG.b("[DNSCacheItemManager]isExist, error: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return exist;
    }

    public DNSCacheItem queryByHost(String networkType, String host) {
        if (!isDBAvailable()) {
            return null;
        }

        Cursor cursor = null;
        DNSCacheItem DNSCacheItem = null;

        try {
            // Uniqueness also covers config_id, so one host and network type can match several
            // rows that differ only in config id.
            cursor = db.rawQuery("SELECT * FROM dns_cache_item WHERE network_type = ? AND host = ?", new String[]{networkType, host});
            // the last matching row wins
            while (cursor.moveToNext()) {
                DNSCacheItem = parseFromCursor(cursor);
            }
            return DNSCacheItem;

        } catch (Throwable t) {
            // Query failures are logged and fall through to the null return below, the same result
            // as an unavailable database.
            IpcServiceConstants.LOG.b("[DNSCacheItemDatabaseManager]queryAll, error: ", t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    public List<DNSCacheItem> queryByHosts(String networkType, List<String> hosts) {
        if (!isDBAvailable()) {
            return null;
        }

        Cursor cursor = null;
        List<DNSCacheItem> allDNSCacheItems = new ArrayList<DNSCacheItem>();

        try {
            // Slot 0 binds network_type and slots 1..n bind the hosts in list order, matching the
            // placeholder order in the SQL. Example: hosts [a, b] give filters [type, a, b] and
            // placeholders "?, ?". A null hosts list throws here, is logged, and null is returned.
            String[] filters = new String[hosts.size() + 1];
            filters[0] = networkType;
            for (int i = 0; i < hosts.size(); i++) {
                filters[i + 1] = hosts.get(i);
            }
            String placeholders = CollectionUtil.join(hosts, ", ", new Function<String, String>() {
                @Override
                public String call(String input) {
                    return "?";
                }
            });

            cursor = db.rawQuery("SELECT * FROM dns_cache_item WHERE network_type = ?  AND host IN (" + placeholders + ")", filters);
            while (cursor.moveToNext()) {
                DNSCacheItem DNSCacheItem = parseFromCursor(cursor);
                if (DNSCacheItem != null) {
                    allDNSCacheItems.add(DNSCacheItem);
                }
            }

            // Rows follow the database's order, not necessarily the order of hosts, and hosts with
            // no row are simply absent.
            return allDNSCacheItems;
        } catch (Throwable t) {
            IpcServiceConstants.LOG.b("[DNSCacheItemDatabaseManager]queryAll, error: ", t);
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

    public void update(DNSCacheItem DNSCacheItem) {
        if (!isDBAvailable() || DNSCacheItem == null) {
            return;
        }

        try {
            // Only content_json changes; created_at keeps its value from the first insert, and the
            // three key columns select the row.
            db.execSQL("UPDATE dns_cache_item SET content_json = ?  WHERE config_id = ? and host = ? and network_type = ?", new Object[]{DNSCacheItem.getContentJson(), DNSCacheItem.getConfigId(), DNSCacheItem.getHost(), DNSCacheItem.getNetworkType()});
        } catch (Throwable t) {
            IpcServiceConstants.LOG.b("[DNSCacheItemDatabaseManager]save error: ", t);
        }
    }

}
