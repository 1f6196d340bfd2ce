/*
 * Describes the offline-package database, named OfflinePkgDb at version 1 with a single table
 * mapped from OfflinePkgInfo, and registers it with DbHelper. OfflinePkgManager.init calls init
 * before checkUpdate reads the stored package records through DbHelper.
 */
package com.netease.epay.sdk.h5c.turbo.offlinepkg;

import android.content.Context;

import com.netease.epay.sdk.base.db.Database;
import com.netease.epay.sdk.base.db.DbHelper;
import com.netease.epay.sdk.base.db.DbTable;
import com.netease.epay.sdk.base.db.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线包数据库管理类
 *
 * 主要功能：
 * - 初始化数据库
 * - 管理离线包相关的数据库表
 * - 提供数据库访问接口
 *
 */
public class OfflinePkgDb implements Database {
    /**
     * 数据库名称
     */
    private static final String NAME = "OfflinePkgDb";
    /**
     * 数据库版本
     */
    private static final int VERSION = 1;

    /**
     * 初始化数据库
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        ArrayList<Database> databases = new ArrayList<>();
        // 这里可以添加多个数据库，目前只有离线包一个数据库
        databases.add(new OfflinePkgDb());
        // Registration hands DbHelper the list of databases, so other databases would be added to
        // this list here.
        DbHelper.init(context, databases);
    }

    /**
     * 获取数据库名称
     *
     * @return 数据库名称
     */
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * 获取数据库版本
     *
     * @return 数据库版本
     */
    @Override
    public int getVersion() {
        return VERSION;
    }

    /**
     * 获取数据库表
     *
     * @return 数据库表列表
     */
    @Override
    public List<Table> getTables() {
        List<Table> tables = new ArrayList<>();
        // 这里可以添加多个表，目前只有一个表
        tables.add(new DbTable(OfflinePkgInfo.class));
        return tables;
    }
}
