/*
 * Keeps one lazily created instance whose JSON object holds the results of runtime environment
 * checks. collect asks the bridge singleton for a list of report messages and maps each message
 * type (root, simulator, debug, hook) to key r0 to r3, holding that message's flag. getRuntimeInfo
 * returns null until collect has run once, because info is created only in fillInfo.
 */
package deviceinfo;

import com.netease.epay.brick.seclib.Reh;

import app.message.ServerMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.device3.DebugLogger;

public class RuntimeInfo {

    private JSONObject info;
    private static String hookTag = "hook";
    private static String debugTag = "debug";
    private static String rootTag = "root";
    private static String simulatorTag = "simulator";

    private String[] suspiciousLibs = {"netease", "substrate"};

    /**
     * The holder class is initialised on first access, so the instance is created lazily under the
     * JVM's class-initialisation locking.
     */
    private static class InstanceHolder {
        static final RuntimeInfo instance = new RuntimeInfo();
    }

    public static JSONObject getRuntimeInfo() {
        return InstanceHolder.instance.info;
    }

    /**
     * 收集运行时检测结果，使用r打头
     */
    public static void collect() {
        InstanceHolder.instance.fillInfo();
    }

    public void fillInfo() {
        // Later calls reuse the same object: new reports overwrite matching keys, and keys from
        // earlier runs stay.
        if (info == null) {
            info = new JSONObject();
        }

        Reh bridge = Reh.getInstance();
        // The exception is only passed as an argument and is never thrown. With no bridge, nothing
        // is filled and nothing is logged.
        List<ServerMessage> messageList = (bridge == null) ? null : bridge.buildReport(new Exception("for runtime info"), suspiciousLibs);

        if (messageList != null) {
            for (ServerMessage message : messageList) {
                try {
                    // Types that match none of the four tags are ignored; if a type repeats, the
                    // later message's flag wins.
                    if (rootTag.equals(message.type)) {
                        info.put("r0", message.flag);
                    } else if (simulatorTag.equals(message.type)) {
                        info.put("r1", message.flag);
                    } else if (debugTag.equals(message.type)) {
                        info.put("r2", message.flag);
                    } else if (hookTag.equals(message.type)) {
                        info.put("r3", message.flag);
                    }
                } catch (JSONException e) {
                    DebugLogger.logException(e);
                }
            }
            DebugLogger.log("Get runtime info:" + info.toString());
        }
    }
}
