/*
 * Builds and caches one JSON object of device facts, and sets up the collectors it draws on.
 * initialize stores the Builder (which may turn on DebugLogger), initialises SystemInfo with the
 * Application and, unless SharedIdJava reports support, runs RuntimeInfo.collect. getDeviceInfo
 * then fills a single object with ids and with hardware, environment, app and runtime sections
 * under short keys. It keeps the result in DeviceFingerprint2.infoJson, a static shared with that
 * class and guarded by its class lock.
 */
package app.device3;

import android.app.Application;
import android.content.Context;

import app.device2.TimedFetcher;
import deviceid.DeviceIdHelper;
import deviceinfo.AppInfo;
import deviceinfo.EnvironmentInfo;
import deviceinfo.HardwareInfo;
import deviceinfo.RuntimeInfo;
import systeminfo.SystemInfo;

import com.netease.epay.brick.shareid.SharedIdJava;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public class DeviceFingerprint {
    // Collected once and cached in DeviceFingerprint2.infoJson.
    public static JSONObject getDeviceInfo(Context context, JSONObject base) {
        // Double-checked: the outer test skips the lock once a result is cached, and the inner
        // test stops a thread that waited on the lock from collecting a second time.
        if (DeviceFingerprint2.infoJson == null) {
            synchronized (DeviceFingerprint2.class) {
                if (DeviceFingerprint2.infoJson == null) {
                    // A base supplied by the caller is filled in place and, on success, becomes
                    // the cached object; once a result is cached, later base arguments are
                    // ignored.
                    JSONObject data = base == null ? new JSONObject() : base;
                    try {
                        data.put("id1", DeviceIdHelper.getId1(context));
                        // Only id2 goes through TimedFetcher.fetchWithTimeout, with the
                        // DeviceIdHelper.getId2 lookup wrapped in a Callable so that the call runs
                        // inside that helper.
                        data.put("id2", TimedFetcher.fetchWithTimeout(context, "id2", new Callable<String>() {
                            @Override
                            public String call() {
                                return DeviceIdHelper.getId2();
                            }
                        }));
                        data.put("id3", SystemInfo.getId3());
                        data.put("id4", SystemInfo.getId4());

                        data.put("h", HardwareInfo.getHardwareInfo(context));
                        data.put("c", HardwareInfo.getCpuInfo());
                        data.put("s", HardwareInfo.getStorageInfo());

                        data.put("v", EnvironmentInfo.getConfigInfo(context));
                        data.put("e", EnvironmentInfo.getSystemInfo(context));
                        data.put("n", EnvironmentInfo.getNetworkInfo(context));

                        data.put("a", AppInfo.getAppInfo(context));

                        data.put("r", RuntimeInfo.getRuntimeInfo());
                    } catch (Exception ex) {
                        DebugLogger.log("deviceInfo ：" + ex);
                        // A failure stops the remaining puts and returns the partly filled object
                        // without caching it, so the next call collects again.
                        return data;
                    }
                    DeviceFingerprint2.infoJson = data;
                }
            }
        }
        return DeviceFingerprint2.infoJson;
    }

    public static void initialize(Application application, DeviceFingerprint2.Builder builder) {
        // The Builder is stored first, so a cacheEnabled Builder turns logging on before the later
        // steps run.
        DeviceFingerprint2.setInfo(builder);

        SystemInfo.init(application);

        if (!SharedIdJava.supportSharedIdJava()) {
            RuntimeInfo.collect();
        }
    }

}
