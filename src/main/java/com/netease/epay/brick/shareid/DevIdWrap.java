/*
 * Builds device fingerprint JSON, adds the stored device ids from SharedId, and wraps the whole
 * object in an encrypted envelope. getFp fills a JSONObject from extraInfo and Build fields, while
 * getFpV2 takes it from DeviceFingerprint. Both then go through putSharedId, which adds id fields
 * read from cache V1 or V2 respectively, and then through getFinal and encryptPayload. The
 * remaining static methods return ids from the same SharedId singleton, either encrypted or
 * MD5-hashed, or overwrite the V2 id.
 */
package com.netease.epay.brick.shareid;

import android.content.Context;
import android.os.Build;

import com.netease.epay.brick.shareid.en.Encrypt;
import com.netease.epay.brick.shareid.en.EpayBase64;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.device3.DebugLogger;
import app.device3.DeviceFingerprint;
import app.device3.DeviceFingerprint2;

public class DevIdWrap {

    protected static final String WYB_PUBLIC_KEY_TEST = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAt+I71vy0ZAnOUxsyQzN6NWknu4Qc7BKZ4Dq4DF4nO535vsRZBHDCE3VW2cV5tkQM8USTNRjsYc6ecrv+1896YK5rnuIo/tcqGpbUVYFcI/9xmz6Io5krFa/btxyvTjWyOhz0j9urKtkIiVR4dJjWWZ6/ed445Oes8MUykCbBYHrk5XZ1+urhPglYNSOXFjWTI7yfBGzSb8tY771NcOgbXrNguaY1qD71d2jn0FgS25ojmBhm6xHv/bSyNaKlFhLooQ8bFGc57SR12mjYlk6lkiCrR4z6+JoL7Q3ccnIGvSmeXmXpa1yWeRE77J3R+0p9XgmlK86ctztum02BUt5Z4QIDAQAB";

    private static JSONObject encryptPayload(String data) {
        JSONObject finalResult = new JSONObject();

        try {
            // A fresh random 16-byte key is made for every payload; aesEncode applies it to the
            // data, and rsaEncode applies a public key to it, so the receiver gets both in one
            // object.
            SecureRandom random = new SecureRandom();
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            byte[] rdata = Encrypt.aesEncode(data.getBytes(Charset.forName("UTF-8")),bytes);
            // The test key is used while DeviceFingerprint2 reports enabled; otherwise
            // SharedId.getPk picks the key from the Java or native implementation.
            String rk = Encrypt.rsaEncode(DeviceFingerprint2.getInstance().enabled ? WYB_PUBLIC_KEY_TEST : SharedId.getPk(), bytes);
            String rpv = "2";
            String alg_ver = "2";
            String base64rdata = EpayBase64.encode(rdata);
            finalResult.put("rk", rk);
            finalResult.put("rpv", rpv);
            finalResult.put("alg_ver", alg_ver);
            finalResult.put("data", base64rdata);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return finalResult;
    }

    private static JSONObject getFinal(JSONObject fp) {
        DebugLogger.log(fp.toString());
        return encryptPayload(fp.toString());
    }

    public static JSONObject getFp(Context appContext, String latitude, String longitude, Map extraInfo) {
        JSONObject fp;
        // A null or empty map gives an empty object; the fixed keys below replace any map entries
        // with the same names.
        if (extraInfo != null && extraInfo.size() > 0) {
            fp = new JSONObject(extraInfo);
        } else {
            fp = new JSONObject();
        }
        try {
            fp.put("deviceModel", Build.MODEL);
            fp.put("deviceName", Build.DEVICE);
            fp.put("deviceOSVersion", Build.VERSION.SDK_INT);
            fp.put("latitude", latitude);
            fp.put("longitude", longitude);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The V1 form reads and writes the ".android_id" record set, separate from the V2 set used
        // by getFpV2.
        return putSharedId(appContext, fp, SharedId.CACHE_NAME_V1);
    }

    public static JSONObject getFp(Context appContext, String latitude, String longitude) {
        return getFp(appContext, latitude, longitude, null);
    }

    public static JSONObject getFpV2(Context context,Map extraInfo) {
        // extraInfo is wrapped only when it is non-empty; otherwise null is passed on.
        JSONObject ret = DeviceFingerprint.getDeviceInfo(context, extraInfo != null && extraInfo.size() > 0 ? new JSONObject(extraInfo) : null);
        return putSharedId(context, ret, SharedId.CACHE_NAME_V2);
    }

    public static String getUuidEncryption(Context appContext) {
        SharedId sharedId = SharedId.get(appContext);
        if(sharedId != null){
            // Only the first id of the V2 set is encrypted; a null or empty id yields "".
            String uuid = sharedId.getUuidRaw(SharedId.CACHE_NAME_V2);
            return SharedId.getUuidEncryption(uuid);
        } else {
            return null;
        }
    }

    public static String getUuidMd5(Context appContext){
        SharedId sharedId = SharedId.get(appContext);
        if(sharedId != null){
            return sharedId.getUuidMd5(SharedId.CACHE_NAME_V1);
        } else {
            return null;
        }
    }

    public static String getUuidMd5V2(Context appContext){
        SharedId sharedId = SharedId.get(appContext);
        if(sharedId != null){
            return sharedId.getUuidMd5(SharedId.CACHE_NAME_V2);
        } else {
            return null;
        }
    }

    private static JSONObject putSharedId(Context appContext, JSONObject fpObject, String cacheName) {
        SharedId sharedId = SharedId.get(appContext);
        if (sharedId == null) {
            return getFinal(fpObject);
        }
        DeviceIdInfo info = sharedId.getUuid(cacheName);
        // With no ids the fingerprint is encrypted unchanged; otherwise version, the first id as
        // "uuid", the later ids and the case bitmask are added. For example, ids ["A","B"] give
        // uuid "A" and uuidHistory ["B"].
        if (info != null && info.deviceId != null && info.deviceId.size() != 0) {
            try {
                fpObject.put("version", sharedId.version());
                fpObject.put("uuid", info.deviceId.get(0));
                int size = info.deviceId.size();
                // The history holds entries 1..size-1; entry 0 is reported as "uuid".
                JSONArray array = new JSONArray();
                for (int i = 1; i < size; i += 1) {
                    array.put(info.deviceId.get(i));
                }
                fpObject.put("uuidHistory", array);
                // "case" is the bitmask from getUuid showing which of the three stored copies were
                // valid.
                fpObject.put("case", info.caseInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return getFinal(fpObject);
        } else {
            return getFinal(fpObject);
        }
    }

    public static void refreshUUID(Context context, String uuid){
        SharedId sharedId = SharedId.get(context);
        if (sharedId != null) {
            // Only the V2 record set is overwritten; refreshAll ignores empty input and ids equal
            // to the current one.
            sharedId.refreshAll(uuid,SharedId.CACHE_NAME_V2);
        }
    }
}
