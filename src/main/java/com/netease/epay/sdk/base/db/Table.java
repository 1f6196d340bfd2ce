package com.netease.epay.sdk.base.db;

/**
 * A table of an SDK database: its name and how it is created.
 */
public interface Table {
    String getName();

    String getCreateSql();
}
