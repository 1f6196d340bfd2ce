/*
 * Collects timing data for the offline package flow in static state and prints it to the debug
 * log. Flow-wide timestamps are kept in static fields, and per-package details live in a
 * concurrent map keyed by package name, where entries are created on first use.
 * recordCompareEndTime prints the flow summary and recordVerifyEndTime prints one package's
 * record, so the other steps must be recorded before those calls. A separate pair of methods keeps
 * an integer hedge factor in private SharedPreferences, apart from the in-memory records.
 */
package com.netease.epay.sdk.h5c.turbo.offlinepkg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.netease.epay.sdk.base.util.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 离线包性能记录
 */
public class OfflinePkgRecord {
    private static final String TAG = "OfflinePkgRecord";
    // 记录各个时间节点
    private static long initTime; // 离线包流程起点时间
    private static long checkUpdateStartTime; // 更新检查开始时间
    private static long checkUpdateEndTime; // 更新检查结束时间
    private static long compareStartTime; // 将传递的packageList和缓存的list进行对比的开始时间
    private static long compareEndTime; // 将传递的packageList和缓存的list进行对比的结束时间

    // 记录每个包的相关性能信息（以包名作为唯一标识）
    private static final Map<String, Record> updateTimeMap = new ConcurrentHashMap<>(8);

    /**
     * 清空所有历史记录
     */
    public static void clear() {
        // All timestamps return to 0 and every package record is dropped; a later record call on a
        // package starts a fresh Record.
        initTime = 0;
        checkUpdateStartTime = 0;
        checkUpdateEndTime = 0;
        compareStartTime = 0;
        compareEndTime = 0;

        updateTimeMap.clear();
    }

    private static final String OFFLINE_PKG_HEDGE_SP_NAME = "_nep_h5c_offline_pkg_hedge_";
    private static final String HEDGE_FACTOR_NAME = "hedge_factor";

    public static void recordOfflinePkgInitHedgeFactor(Activity activity, int hedgeFactor) {
        try {
            // apply() writes asynchronously; a null activity or any failure is caught and only
            // logged, so nothing is stored.
            activity.getSharedPreferences(OFFLINE_PKG_HEDGE_SP_NAME, Activity.MODE_PRIVATE).edit().putInt(HEDGE_FACTOR_NAME, hedgeFactor).apply();
        } catch (Throwable t) {
            LogUtil.e(t.getMessage());
        }
    }

    public static int getOfflinePkgInitHedgeFactor(Activity activity) {
        try {
            // A factor that was never written reads as 0.
            return activity.getSharedPreferences(OFFLINE_PKG_HEDGE_SP_NAME, Activity.MODE_PRIVATE).getInt(HEDGE_FACTOR_NAME, 0);
        } catch (Throwable t) {
            LogUtil.e(t.getMessage());
            // When reading throws, for example on a null activity, 1 is returned instead of the
            // default 0.
            return 1;
        }
    }

    /**
     * 记录初始化时间
     */
    public static void recordInitTime(long time) {
        initTime = time;
        // The thread name is logged so the log shows which thread reached each step.
        LogUtil.d(TAG, String.format("initTime in %s", Thread.currentThread().getName()));
    }

    /**
     * 记录更新任务的执行开始时间
     */
    public static void recordCheckUpdateStartTime(long time) {
        checkUpdateStartTime = time;
        LogUtil.d(TAG, String.format("recordCheckUpdateStartTime in %s", Thread.currentThread().getName()));
    }

    /**
     * 记录更新任务的执行结束时间
     */
    public static void recordCheckUpdateEndTime(long time) {
        checkUpdateEndTime = time;
        LogUtil.d(TAG, String.format("recordCheckUpdateEndTime in %s", Thread.currentThread().getName()));
    }

    /**
     * 记录更新信息对比的开始时间
     */
    public static void recordCompareStartTime(long time) {
        compareStartTime = time;
        LogUtil.d(TAG, String.format("recordCompareStartTime in %s", Thread.currentThread().getName()));
    }

    /**
     * 记录更新信息对比的结束时间
     */
    public static void recordCompareEndTime(long time) {
        compareEndTime = time;
        LogUtil.d(TAG, String.format("recordCompareEndTime in %s", Thread.currentThread().getName()));

        // The summary is printed here, so checkUpdateStartTime, checkUpdateEndTime and
        // compareStartTime should already be set; an unset one stays 0 and skews the differences.
        print();
    }

    /**
     * 记录离线包下载信息
     * @param isPatch true：差分包    false：全量包
     */
    public static void recordDownloadPkgType(String pkg, boolean isPatch) {
        // Null or empty names are ignored, which also keeps null out of the map.
        if (TextUtils.isEmpty(pkg)) return;
        getRecordByName(pkg).isPatch = isPatch;
        LogUtil.d(TAG, String.format("recordDownloadPkgType in %s", Thread.currentThread().getName()));
    }

    /**
     * 记录离线包下载开始时间
     */
    public static void recordDownloadStartTime(String pkg, long time) {
        if (TextUtils.isEmpty(pkg)) return;
        getRecordByName(pkg).downloadStartTime = time;
        LogUtil.d(TAG, String.format("recordDownloadStartTime in %s", Thread.currentThread().getName()));
    }

    /**
     * 记录离线包下载结束时间
     */
    public static void recordDownloadEndTime(String pkg, long time) {
        if (TextUtils.isEmpty(pkg)) return;
        getRecordByName(pkg).downloadEndTime = time;
        LogUtil.d(TAG, String.format("recordDownloadEndTime in %s", Thread.currentThread().getName()));
    }

    /**
     * 记录离线包安装开始时间
     */
    public static void recordInstallStartTime(String pkg, long time) {
        if (TextUtils.isEmpty(pkg)) return;
        getRecordByName(pkg).installStartTime = time;
        LogUtil.d(TAG, String.format("recordInstallStartTime in %s", Thread.currentThread().getName()));
    }

    /**
     * 记录离线包安装结束时间
     */
    public static void recordInstallEndTime(String pkg, long time) {
        if (TextUtils.isEmpty(pkg)) return;
        getRecordByName(pkg).installEndTime = time;
        LogUtil.d(TAG, String.format("recordInstallEndTime in %s", Thread.currentThread().getName()));
    }


    /**
     * 记录MD5校验开始时间
     */
    public static void recordVerifyStartTime(String pkg, long time) {
        if (TextUtils.isEmpty(pkg)) return;
        getRecordByName(pkg).verifyStartTime = time;
        LogUtil.d(TAG, String.format("recordVerifyStartTime in %s", Thread.currentThread().getName()));
    }

    /**
     * 记录MD5校验结束时间
     */
    public static void recordVerifyEndTime(String pkg, long time) {
        if (TextUtils.isEmpty(pkg)) return;
        Record record = getRecordByName(pkg);
        record.verifyEndTime = time;
        LogUtil.d(TAG, String.format("recordVerifyEndTime in %s", Thread.currentThread().getName()));

        // The package's line is printed at this point, so its download, install and verify-start
        // times should be recorded first; a verify result recorded afterwards is not in this
        // output.
        printRecord(record);
    }

    /**
     * 记录MD5校验成功与否
     */
    public static void recordVerifyResult(String pkg, boolean result) {
        if (TextUtils.isEmpty(pkg)) return;
        getRecordByName(pkg).isVerifySuccess = result;
        LogUtil.d(TAG, String.format("recordVerifyResult in %s", Thread.currentThread().getName()));
    }

    /**
     * 获取某个包的历史记录
     */
    public static Record getRecordByName(String pkg) {
        // Creates and stores an empty Record on first lookup, so callers can set fields without a
        // null check. pkg must be non-null, as ConcurrentHashMap rejects null keys.
        if (updateTimeMap.containsKey(pkg)) {
            return updateTimeMap.get(pkg);
        }

        Record record = new Record();
        updateTimeMap.put(pkg, record);
        return record;
    }

    /**
     * Holds per-package timestamps as plain public fields; any time never recorded stays 0.
     */
    public static class Record {
        // 下载信息
        public boolean isPatch; // false：全量包；true：差分包

        public long downloadStartTime; // 下载开始时间
        public long downloadEndTime;   // 下载结束时间

        // 安装信息
        public long installStartTime;  // 安装开始时间
        public long installEndTime;    // 安装结束时间

        // 校验信息
        public long verifyStartTime; // 校验开始时间
        public long verifyEndTime;   // 校验结束时间
        public boolean isVerifySuccess;
    }

    /**
     * 打印各阶段时间节点
     */
    @SuppressLint("DefaultLocale")
    private static void print() {
        // Each figure is a difference of two recorded timestamps: with initTime 1000 and
        // checkUpdateStartTime 1150, initTime prints 150 ms. The ms label assumes callers pass
        // millisecond values.
        LogUtil.d(TAG, String.format("initTime: %d ms, checkUpdateTime: %d ms, compareTime: %d ms",
                checkUpdateStartTime - initTime, checkUpdateEndTime - checkUpdateStartTime, compareEndTime - compareStartTime));
    }

    /**
     * 打印某个包的性能信息
     */
    @SuppressLint("DefaultLocale")
    public static void printRecord(Record record) {
        // Same subtraction per stage, e.g. downloadStartTime 200 and downloadEndTime 650 print
        // downloadTime 450 ms; isPatch and the verify result print as true or false.
        LogUtil.d(TAG, String.format("isPatch: %s, downloadTime: %d ms, installTime: %d ms, verifyTime: %d ms, verifyResult: %s",
                record.isPatch, record.downloadEndTime - record.downloadStartTime, record.installEndTime - record.installStartTime,
                record.verifyEndTime - record.verifyStartTime, record.isVerifySuccess));
    }
}
