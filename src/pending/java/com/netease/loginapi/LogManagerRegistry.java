/*
 * Keeps one LogManager per product name in a static map. ensureStarted creates the manager on
 * first use and starts its writer thread, uploader thread and flush timer only once. Later calls
 * reuse the stored manager and ignore a differing config. get returns null for a product that was
 * never started, and ErrorReport.report then drops its record.
 */
package com.netease.loginapi;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LogManagerRegistry extends LogManager {
    public static final Map<String, LogManagerRegistry> managers = new HashMap<>();

    public LogManagerRegistry(Context context, SdkConfig2 config) {
        super(context, config);
    }

    public static void ensureStarted(Context context, SdkConfig2 config) {
        final String product = config.getProduct();
        LogManagerRegistry logManager = managers.get(product);
        if (logManager == null) {
            logManager = new LogManagerRegistry(context, config);
            managers.put(product, logManager);
        }

        if (!logManager.started) {
            new Thread(logManager.new LogWriter()).start();
            new Thread(logManager.new LogUploader()).start();
            logManager.scheduleFlush();
            logManager.started = true;
        }
    }

    public static LogManagerRegistry get(String product) {
        return managers.get(product);
    }

}
