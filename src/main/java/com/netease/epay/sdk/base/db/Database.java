package com.netease.epay.sdk.base.db;

import java.util.List;

/**
 * An SDK database: name, schema version (raised on any schema change) and tables.
 */
public interface Database {
    String getName();

    int getVersion();

    List<Table> getTables();
}
