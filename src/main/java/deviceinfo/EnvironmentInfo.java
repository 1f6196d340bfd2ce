/*
 * Builds three separate JSON objects about the device environment. The v object holds
 * configuration: time zone, display language and the auto-rotate setting. The n object holds Wi-Fi
 * details from NetworkUtil. The e object holds system facts: boot time, current time, OS name, SDK
 * level and build time. Each method catches any exception, logs it, and returns the object with
 * whatever keys were set before the failure.
 */
package deviceinfo;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

import app.device3.DebugLogger;

/*
 * 获取环境信息
 * v表示配置信息
 * n表示网络信息
 * e表示系统信息
 */
public class EnvironmentInfo {

    /*
     * 获取配置信息，v打头
     */
    public static JSONObject getConfigInfo(Context context) {
        JSONObject infoObj = new JSONObject();
        try {
            //系统时区，如：Asia/Chongqing
            infoObj.put("v1", Calendar.getInstance().getTimeZone().getID());
            //系统语言，如：简体中文、English
            infoObj.put("v2", Locale.getDefault().getDisplayLanguage());
            //自动旋转屏幕全局开关，0表示关闭，1表示打开
            infoObj.put("v4", String.valueOf(Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION)));
        } catch (Exception e) {
            DebugLogger.log("cfgInfo ：" + e);
        }
        return infoObj;
    }

    /*
     * 获取网络信息,使用n打头
     */
    public static JSONObject getNetworkInfo(Context context) {
        JSONObject networkInfo = new JSONObject();
        try {
            networkInfo.put("n0", devicetools.NetworkUtil.getWifiName(context));
            networkInfo.put("n1", devicetools.NetworkUtil.isWifiConnected());
            networkInfo.put("n2", devicetools.NetworkUtil.getWifiMac(context));
        } catch (Exception e) {
            DebugLogger.log("netInfo ：" + e);
        }
        return networkInfo;
    }

    /**
     * 获取系统信息,使用e打头
     */
    public static JSONObject getSystemInfo(Context context) {
        JSONObject systemInfo = new JSONObject();
        try {
            //开机时间
            systemInfo.put("e0", getBootTimeMillis());
            //系统时间
            systemInfo.put("e1", System.currentTimeMillis());
            //系统类型
            systemInfo.put("e2", "android");
            //系统版本
            systemInfo.put("e3", android.os.Build.VERSION.SDK);
            //系统编译日期
            systemInfo.put("e4", android.os.Build.TIME);
        } catch (Exception e) {
            DebugLogger.log("sysInfo ：" + e);
        }
        return systemInfo;
    }

    /**
     * 开机时间戳-单位ms
     */
    private static long getBootTimeMillis() {
        // elapsedRealtimeNanos counts time since boot, deep sleep included; dividing by 1,000,000
        // gives milliseconds, and subtracting that from the wall clock gives the wall-clock boot
        // time. Example: now = 1,000,000 ms and elapsed = 250,000,000,000 ns = 250,000 ms gives
        // boot = 750,000 ms. The result shifts if the user changes the system clock.
        return System.currentTimeMillis() - (SystemClock.elapsedRealtimeNanos() / 1000000L);
    }
}
