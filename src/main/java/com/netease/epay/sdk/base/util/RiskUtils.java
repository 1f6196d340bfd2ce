/*
 * Gathers device and interaction signals: estimated boot time, touch-down points on labeled views,
 * and battery readings. Touch points are appended to the shared static BaseData.riskTouchArray,
 * which is created on first use; this class only adds to it.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.netease.epay.sdk.base.core.BaseConstants;
import com.netease.epay.sdk.base.core.BaseData;

import org.json.JSONArray;
import org.json.JSONObject;

public class RiskUtils {

    public static long bootTime() {
        // Wall-clock now minus milliseconds since boot. For example, now 1,000,000 ms and 300,000
        // ms elapsed gives 700,000. The result shifts if the wall clock is changed.
        return System.currentTimeMillis() - SystemClock.elapsedRealtimeNanos() / 1000000;
    }

    public static void collectFingerTouch(View view, MotionEvent motionEvent) {
        Object tag = view.getTag(BaseConstants.VIEW_TAG_KEY_RISK_LABEL);
        String label = tag instanceof String ? (String) tag : null;
        // Records only ACTION_DOWN on views tagged with a non-empty String label; moves, ups and
        // untagged views are ignored.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && !TextUtils.isEmpty(label)) {
            JSONObject touchInfo = new JSONObject();
            try {
                touchInfo.put("l", label);
                // Raw screen coordinates, truncated to int.
                touchInfo.put("x", (int) motionEvent.getRawX());
                touchInfo.put("y", (int) motionEvent.getRawY());
                if (BaseData.riskTouchArray == null) {
                    BaseData.riskTouchArray = new JSONArray();
                }
                BaseData.riskTouchArray.put(touchInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public static String getBatteryInfo(Context context) {
        if (context == null) {
            return "0.00";
        }
        try {
            // A null receiver reads the sticky battery intent without registering anything.
            Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
// 精确到百分位
            return scale == 0 ? "0.00" : String.format("%.2f", (double) level / scale);
        }catch (Exception e){
            ExceptionUtil.handleException(e, "EP01C9");
        }

        return "0.00";
    }

    public static int getBatteryLevel(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // Returns the raw level, not divided by EXTRA_SCALE as getBatteryInfo does.
            return batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        } catch (Exception e) {
            LogUtil.d(e, null);
        }
        return 0;
    }
}
