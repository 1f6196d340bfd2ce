/*
 * Maps one offline package to one row of the OfflinePkgInfo table through annotations, with pkg_id
 * as the primary key. The static save, update and delete wrappers call the inherited DataSupport
 * operations and report a bad result as an error instead of throwing. queryAll reads every row
 * through the DbHelper looked up by this table's name.
 */
package com.netease.epay.sdk.h5c.turbo.offlinepkg;

import android.database.Cursor;

import com.netease.epay.sdk.base.db.DataSupport;
import com.netease.epay.sdk.base.db.DbHelper;
import com.netease.epay.sdk.base.db.anno.ColumnField;
import com.netease.epay.sdk.base.db.anno.PrimaryKey;
import com.netease.epay.sdk.base.db.anno.TableName;
import com.netease.epay.sdk.base.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线包信息数据库实体类
 * <p>
 * 主要功能：
 * - 定义离线包信息的数据库表结构
 * - 提供离线包信息的基本数据模型
 * - 支持数据库的增删改查
 */
@TableName(OfflinePkgInfo.TABLE_NAME)
public class OfflinePkgInfo extends DataSupport {
    public static final String TABLE_NAME = "OfflinePkgInfo";

    /**
     * Package id; checkUpdate sends it as packageId and uses it as the key of the local record
     * map.
     */
    @PrimaryKey("pkg_id")
    public String id;

    /**
     * 离线包名称
     */
    @ColumnField("pkg_name")
    public String name;

    /**
     * 离线包版本号
     */
    @ColumnField("pkg_version")
    public int version;

    /**
     * 离线包下载地址
     */
    @ColumnField("pkg_url")
    public String url;

    /**
     * 离线包文件MD5值
     */
    @ColumnField("pkg_md5")
    public String md5;

    /**
     * 保存记录
     *
     * @param pkg pkg
     */
    public static void save(OfflinePkgInfo pkg) {
        // A save result of -1 counts as failure; a null pkg is ignored without a report.
        if (pkg != null
                && pkg.save() == -1) {
            // Example: name pay and version 3 give the message pay-3 save failed.
            String desc = String.format("%s-%s save failed", pkg.name, pkg.version);
            ExceptionUtil.handleException(new Exception(desc), "EP5C29");
        }
    }

    /**
     * 更新本地记录
     */
    public static void update(OfflinePkgInfo pkg) {
        if (pkg != null
                && pkg.update() == 0) {
            String desc = String.format("%s-%s update failed", pkg.name, pkg.version);
            ExceptionUtil.handleException(new Exception(desc), "EP5C30");
        }
    }

    /**
     * 清除指定记录
     *
     * @param pkg pkg
     */
    public static void delete(OfflinePkgInfo pkg) {
        if (pkg != null
                && pkg.delete() <= 0) {
            String desc = String.format("%s-%s delete failed", pkg.name, pkg.version);
            ExceptionUtil.handleException(new Exception(desc), "EP5C44");
        }
    }

    /**
     * 查询本地所有的离线包记录
     *
     * @return List<OfflinePkgInfo>
     */
    public static List<OfflinePkgInfo> queryAll() {
        Cursor cursor = DbHelper.getDbHelper(OfflinePkgInfo.TABLE_NAME).query(
                OfflinePkgInfo.TABLE_NAME, null, null, null, null,
                null, null);
        List<OfflinePkgInfo> list = new ArrayList<>();
        try {
            // A null cursor ends the loop at once and yields an empty list.
            while (cursor != null && cursor.moveToNext()) {
                OfflinePkgInfo packages = new OfflinePkgInfo();
                packages.initFromCursor(cursor);
                list.add(packages);
            }
        } catch (Exception e) {
            // A row that fails to convert stops the loop, but rows read before it are still
            // returned.
            ExceptionUtil.handleException(e, "EP5C28");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Never null; an empty table or a read error gives a list that may be empty.
        return list;
    }

    @Override
    public String toString() {
        // Leaves out url and md5.
        return "OfflinePkgInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", version=" + version +
                '}';
    }

}
