/*
 * Describes the SDK database to the base Database interface: the name EpaySdkDb, schema version 5,
 * and one table mapped from ConfigObj.
 */
package com.netease.epay.sdk.db;

import com.netease.epay.sdk.base.db.Database;
import com.netease.epay.sdk.base.db.DbTable;
import com.netease.epay.sdk.base.db.Table;
import com.netease.epay.sdk.base.qconfig.ConfigObj;

import java.util.ArrayList;
import java.util.List;

public class EpaySdkDb implements Database {

    @Override
    public int getVersion() {
        return 5;
    }

    @Override
    public String getName() {
        return "EpaySdkDb";
    }

    @Override
    public List<Table> getTables() {
        List<Table> tables = new ArrayList<Table>();
        tables.add(new DbTable(ConfigObj.class));
        return tables;
    }
}
