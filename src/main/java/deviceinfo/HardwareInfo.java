/*
 * Collects hardware facts into three JSON objects. The h object holds product system properties,
 * supported ABIs, screen size and an identifier from HardwareUtil. The s object holds storage
 * totals from StorageUtil. The c object holds CPU name, architecture, core count and frequency
 * range. Only JSONException is caught, so any other exception thrown by a helper reaches the
 * caller.
 */
package deviceinfo;

import devicetools.HardwareUtil;
import devicetools.StorageUtil;
import devicetools.SystemPropertiesUtil;

import android.content.Context;
import android.os.Build;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import app.device3.DebugLogger;

public class HardwareInfo {

    /**
     * 获取硬件信息，产品信息以及屏幕尺寸，使用h打头
     */
    public static JSONObject getHardwareInfo(Context context) {
        JSONObject softwareInfo = new JSONObject();
        try {
            // null is passed as the fallback; if get returns it for an absent property, put
            // removes the key, so h0 is simply missing.
            softwareInfo.put("h0", SystemPropertiesUtil.get("ro.product.manufacturer", null));
            softwareInfo.put("h1", SystemPropertiesUtil.get("ro.product.board", null));
            softwareInfo.put("h2", SystemPropertiesUtil.get("ro.product.device", null));
            softwareInfo.put("h3", SystemPropertiesUtil.get("ro.product.name", null));
            softwareInfo.put("h4", SystemPropertiesUtil.get("ro.product.model", null));
            softwareInfo.put("h5", SystemPropertiesUtil.get("ro.product.brand", null));
            // Arrays.toString renders the ABI list in the platform's preference order, e.g.
            // "[arm64-v8a, armeabi-v7a]".
            softwareInfo.put("h6", Arrays.toString(Build.SUPPORTED_ABIS));

            //屏幕尺寸
            softwareInfo.put("h7", getScreenSize(context));
            softwareInfo.put("h8", HardwareUtil.getIdentifier());
        } catch (JSONException e) {
            DebugLogger.log("hardwareInfo ：" + e);
        }
        return softwareInfo;
    }

    private static String getScreenSize(Context context) {
        int width = HardwareUtil.getScreenWidth(context);
        int height = HardwareUtil.getScreenHeight(context);
        // Joined as width*height, e.g. 1080 and 2400 give "1080*2400"; the unit is whatever
        // HardwareUtil returns.
        return width + "*" + height;
    }

    /**
     * 获取硬盘信息，使用s打头
     */
    public static JSONObject getStorageInfo() {
        JSONObject inforObj = new JSONObject();
        try {
            inforObj.put("s0", StorageUtil.getTotalStorage());
            inforObj.put("s1", StorageUtil.getAvailableStorage());
        } catch (JSONException e) {
            DebugLogger.log("stoInfo ：" + e);
        }
        return inforObj;
    }

    /**
     * 获取CPU信息，c打头
     */
    public static JSONObject getCpuInfo() {
        JSONObject inforObj = new JSONObject();
        try {
            inforObj.put("c0", devicetools.CpuUtil.getCpuName());
            inforObj.put("c1", devicetools.CpuUtil.getCpuArch());
            // availableProcessors counts processors available to the JVM at this moment and can
            // differ between calls.
            inforObj.put("c2", Runtime.getRuntime().availableProcessors());
            inforObj.put("c3", devicetools.CpuUtil.getMaxFrequency());
            inforObj.put("c4", devicetools.CpuUtil.getMinFrequency());
        } catch (JSONException e) {
            DebugLogger.log("cpuinfo ：" + e);
        }

        return inforObj;
    }
}
