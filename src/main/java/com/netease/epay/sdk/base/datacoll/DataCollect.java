package com.netease.epay.sdk.base.datacoll;

import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects tracking data points of a flow and hands them to the SDK's log pipeline when flushed.
 */
public class DataCollect {
    private static final List<DataPointWrapper> points = new ArrayList<>();

    public static synchronized void append(DataPointWrapper point) {
        if (point != null) points.add(point);
    }

    public static void flush() {
        List<DataPointWrapper> batch;
        synchronized (DataCollect.class) {
            batch = new ArrayList<>(points);
            points.clear();
        }
        for (DataPointWrapper point : batch) {
            SWBuilder builder = new SWBuilder();
            builder.action("dataPoint");
            for (Map.Entry<String, String> entry : point.toMap().entrySet()) {
                builder.extra(entry.getKey(), entry.getValue());
            }
            PacManHelper.eat(builder.build());
        }
    }

    /**
     * Sends what an earlier process left queued; the queue lives in memory, so it is the same as
     * flush.
     */
    public static void uploadDiskDps() {
        flush();
    }
}
