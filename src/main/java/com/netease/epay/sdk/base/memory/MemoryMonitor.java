/*
 * Keeps one shared snapshot of memory figures taken by getMemoryInfo and uploads it once through
 * sentToSentry.
 */
package com.netease.epay.sdk.base.memory;

import android.app.ActivityManager;
import android.content.Context;

import com.netease.epay.sdk.base.util.ExceptionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's memory when the SDK starts (available, total, low-memory flag, this process's
 * heap), reported once with the SDK's start-up data.
 */
public class MemoryMonitor {
    private static final MemoryMonitor INSTANCE = new MemoryMonitor();
    private Map<String, String> info;

    public static MemoryMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Each call replaces the previous snapshot; with a null context or no service, any earlier
     * snapshot stays.
     */
    public void getMemoryInfo(Context context) {
        ActivityManager manager = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        Runtime runtime = Runtime.getRuntime();
        Map<String, String> values = new HashMap<>();
        values.put("availMem", String.valueOf(memoryInfo.availMem));
        values.put("totalMem", String.valueOf(memoryInfo.totalMem));
        values.put("lowMemory", String.valueOf(memoryInfo.lowMemory));
        // Heap in use is allocated minus free, in bytes: 64 MB allocated with 16 MB free gives 48
        // MB.
        values.put("heapUsed", String.valueOf(runtime.totalMemory() - runtime.freeMemory()));
        values.put("heapMax", String.valueOf(runtime.maxMemory()));
        info = values;
    }

    /**
     * Sends the collected values once; nothing is sent before getMemoryInfo ran.
     */
    public void sentToSentry() {
        Map<String, String> values = info;
        if (values == null) {
            return;
        }
        // Cleared before uploading, so a second call sends nothing until getMemoryInfo runs again.
        info = null;
        ExceptionUtil.uploadSentry("EP_MEMORY", null, values);
    }
}
