/*
 * Describes the running app package in one JSON object keyed a0 to a5: package name, an MD5 hex
 * digest of the first signing certificate, version name, first-install and last-update times, and
 * a value read from the DeviceFingerprint2 singleton. Each helper queries PackageManager for the
 * app's own package and handles its own failure, returning null or 0, so getAppInfo carries on.
 * Under org.json, put with a null value removes the key, so a failed string helper leaves its key
 * out instead of storing null. Only a JSONException from put stops filling early, and the keys set
 * before it are kept.
 */
package deviceinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

import devicetools.HexUtil;
import app.device3.DebugLogger;
import app.device3.DeviceFingerprint2;

public class AppInfo {

    /**
     * @return 一个json对象 a打头
     */
    public static JSONObject getAppInfo(Context activity) {

        JSONObject appInfo = new JSONObject();

        try {
            //应用包名
            appInfo.put("a0", activity.getPackageName());
            //应用签名md5
            appInfo.put("a1", getSignatureMd5(activity));
            //包版本号
            appInfo.put("a2", getVersionName(activity));
            //首次安装时间
            appInfo.put("a3", getFirstInstallTime(activity));
            //最后一次更新时间
            appInfo.put("a4", getLastUpdateTime(activity));
            // a5 reads the public value field of a shared singleton; what it holds is set by that
            // class.
            appInfo.put("a5", DeviceFingerprint2.getInstance().value);
        } catch (JSONException e) {
            DebugLogger.log("appInfo ：" + e);
        }

        return appInfo;
    }

    /**
     * A null context returns null at once, so the caller's put drops a2; a missing package is
     * logged and also yields null.
     */
    private static String getVersionName(Context activity) {
        if (activity == null) {
            return null;
        }
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = null;
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        }
        return versionName;
    }

    /**
     * No null check here: a null context throws NullPointerException, the broad catch takes it,
     * and 0 is returned.
     */
    private static long getFirstInstallTime(Context activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 marks an unknown time; otherwise the value is epoch milliseconds as reported by
        // PackageInfo.
        return 0;
    }

    private static long getLastUpdateTime(Context activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static String getSignatureMd5(Context activity) {
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signer is hashed. An empty signatures array throws
            // ArrayIndexOutOfBoundsException, which the catch turns into a null result.
            byte[] signature = packageInfo.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(signature);
            // An MD5 digest is always 16 bytes, whatever the certificate length.
            byte[] digest = md.digest();
            String md5 = HexUtil.toHexString(digest);
            md.reset();
            return md5;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
