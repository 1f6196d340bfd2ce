/*
 * Builds a device profile for the account SDK, encrypts it and sends it as a GET request. Info's
 * constructor records the ids and the time, and builds a JSON object whose values depend on the
 * configured privacy level. request() may then wait for one network location fix to overwrite
 * la/lo. The paths that go on all end in onGetLocationStateComplete, which AES-encrypts the JSON
 * under a random 16-character key, wraps that key with an embedded RSA public key, URL-encodes
 * both into di and aesKey, and dispatches the upload. StringResponseReader hands the reply body
 * back as a UTF-8 string.
 */
package com.netease.loginapi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.loginapi.expose.Reserved;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.http.ResponseReader;
import com.netease.loginapi.http.comms.HttpCommsBuilder;
import com.netease.loginapi.httpexecutor.utils.parameter.library.Parameterizable;
import com.netease.loginapi.privacy.PrivacyLevel;
import com.netease.loginapi.util.Devices;
import com.netease.loginapi.util.Trace;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.json.JSONObject;

public class DeviceInfoUploader {
    /**
     * Created eagerly when the class loads; DeviceInfoUploader itself declares no instance fields,
     * so all per-upload state lives in Info objects.
     */
    public static DeviceInfoUploader instance = new DeviceInfoUploader();

    /**
     * 设备id同步
     */
    public static class Info implements Parameterizable, Reserved {
        /**
         * Holds the plaintext profile and is excluded from Java serialization by transient. It
         * stays an empty object when the constructor returns early, and becomes null if
         * initDeviceInfo throws; either way request() then refuses to upload.
         */
        public transient JSONObject mDeviceInfoJson = new JSONObject();
        /**
         * 同步源
         */
        public String src = "SDK_Android";
        /**
         * 设备id
         */
        public String utid;
        /**
         * 云盾id
         */
        public String rtid;
        /**
         * 时间戳
         */
        public String time;
        /**
         * 密文
         */
        public String di;
        /**
         * 经过公钥加密过的aes秘钥
         */
        public String aesKey;

        /**
         * 产品
         */
        public String product;

        /**
         * 上下文
         */
        public transient Context context;

        /**
         * When context is null or utid is empty, the constructor stops before setting anything
         * else, so utid stays null and request() later returns without sending. Otherwise time is
         * the current epoch milliseconds written as decimal text, and the JSON is built from the
         * config registered for this product.
         */
        public Info(Context context, String rtid, String utid, String product) {

            this.context = context;
            if (context == null || TextUtils.isEmpty(utid)) return;

            this.utid = utid;
            this.rtid = rtid;
            time = "" + System.currentTimeMillis();
            this.product = product;
            SdkConfig2 config = SdkRegistry.getInstance(product).getConfig();
            mDeviceInfoJson = initDeviceInfo(context, config);
        }

        /**
         * Reads the host app's own versionName for the "pv" field; a NameNotFoundException yields
         * "" so the key is still written.
         */
        private String getProductVersionName(Context context) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }

        private JSONObject initDeviceInfo(Context context, SdkConfig2 config) {
            JSONObject jObj = new JSONObject();
            // Without a config no collection happens at all and the empty object is returned,
            // which request() still accepts and uploads.
            if (config == null) return jObj;
            try {
                jObj.put("sn", "android");
                // Each gated value starts as the literal "default" (false for is), so the gated
                // keys are present at every privacy level and only their values change. For
                // example, at ordinal 1, dn, rs, ca, nw and is get real values while la, lo, im,
                // mac and aid stay "default".
                boolean isSimulator = false;
                String deviceName = "default";
                String resolution = "default";
                String cellularAccess = "default";
                String netType = "default";
                String la = "default";
                String lo = "default";
                String imei = "default";
                String macAddress = "default";
                String androidId = "default";

                // The checks below compare ordinal(), so what gets collected depends on the
                // declaration order of PrivacyLevel's constants; reordering that enum changes the
                // collected fields.
                PrivacyLevel privacyLevel = config.getPrivacyLevel();
                // 隐私级别高于最低级别时才采集以下信息
                if (privacyLevel.ordinal() > 0) {
                    // dn: device_name
                    deviceName = Devices.getBluetoothName();
                    // rs: resolution
                    resolution = config.getResolution(context);
                    // ca: cellular_access
                    cellularAccess = config.getSimOperatorName(context);
                    // nw
                    netType = Devices.getNetType(context);
                    // is: isSimulator
                    isSimulator = Devices.isEmulator();
                }

                // Only from ordinal 2 upward are location, IMEI, MAC address and Android id read;
                // below that they keep the "default" placeholder.
                if (privacyLevel.ordinal() > 1) {
                    Location location = Devices.tryGetLocation(context);
                    // la/lo: 纬度/经度
                    if (null != location) {
                        try {
                            // Stored here as strings; request() may later replace them with double
                            // values from a fresh fix on the same object.
                            la = String.valueOf(location.getLatitude());
                            lo = String.valueOf(location.getLongitude());
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                    // im: imei
                    imei = config.getImei(context);

                    // mac: macAddress
                    macAddress = config.getMacAddress(context);

                    // aid: android_id
                    androidId = config.getAndroidId(context);
                }
                //dn 蓝牙名称
                jObj.put("dn", deviceName);
                // rs: 分辨率
                jObj.put("rs", resolution);
                // ca: 运营商
                jObj.put("ca", cellularAccess);
                // nw: 网络类型
                jObj.put("nw", netType);
                // is: 是否模拟器
                jObj.put("is", isSimulator);

                jObj.put("la", la);
                jObj.put("lo", lo);
                jObj.put("im", imei);
                jObj.put("mac", macAddress);
                jObj.put("aid", androidId);
                // sv: systemVersion
                jObj.put("sv", Build.VERSION.SDK_INT);
                // md: 机型
                jObj.put("md", Devices.getModel());
                // u id: Unique Device ID
                jObj.put("uid", config.getUniqueId(context));
                // idcf: Unique Device ID_CF
                jObj.put("idcf", config.getUniqueId(context));
                jObj.put("pdt", product);
                jObj.put("pv", getProductVersionName(context));
                jObj.put("yv", NEConfig.SDK_VERSION);
                // appid is added only when the config has an "id" setting, and p_uid / p_idcf only
                // when non-null, so these keys can be missing from the upload.
                if (config.getSetting("id") != null) {
                    jObj.put("appid", config.getSetting("id"));
                }
                String parentUnique = config.pUniqueId;
                if (parentUnique != null) {
                    jObj.put("p_uid", parentUnique);
                }
                String parentUniqueCf = config.pUniqueIdCf;
                if (parentUniqueCf != null) {
                    jObj.put("p_idcf", parentUniqueCf);
                }
            } catch (Exception e) {
                // Any exception during collection throws away the whole profile; the null makes
                // request() return without uploading.
                jObj = null;
            }
            return jObj;
        }

        /**
         * 设备信息上传回调
         */
        public interface CompletionCallback {
        }

        /**
         * At privacy ordinal below 2, or when the permission check fails, the upload starts at
         * once with the constructor's values. Otherwise one network-provider fix is requested, and
         * the upload runs only from onLocationChanged, onProviderDisabled or the catch block. If
         * the provider never calls back, nothing is sent. The config argument is read only for its
         * privacy level; the upload uses the config carried by the callback.
         */
        @SuppressLint("MissingPermission")
        public void request(final SdkConfig2 config, final CompletionCallback callback) {
            if (context == null || mDeviceInfoJson == null || TextUtils.isEmpty(utid)) return;
            // 隐私级别不足时不请求定位
            if (config.getPrivacyLevel().ordinal() < 2) {
                onGetLocationStateComplete(callback);
                return;
            }
            String[] permissionsNeeded = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
            if (!Devices.checkSelfPermissions(context, permissionsNeeded)) {
                onGetLocationStateComplete(callback);
                return;
            }

            try {
                final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null) {
                    LocationListener listener = new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            Trace.p(DeviceInfoUploader.class, "onLocationChanged");
                            if (location != null) {
                                try {
                                    // Replaces the constructor's string la/lo with numbers from
                                    // the fix; if a put fails, the older values stay and the
                                    // upload still proceeds.
                                    mDeviceInfoJson.put("la", location.getLatitude());
                                    mDeviceInfoJson.put("lo", location.getLongitude());
                                } catch (Exception e) {
                                    // do nothing
                                }
                            }
                            // Upload starts from the location callback even when location is null,
                            // keeping whatever la/lo were already in the JSON.
                            onGetLocationStateComplete(callback);
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {
                            Trace.p(DeviceInfoUploader.class, "onStatusChanged:%s", status);
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                            Trace.p(DeviceInfoUploader.class, "onProviderEnabled");
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                            Trace.p(DeviceInfoUploader.class, "onProviderDisabled");
                            // Cancels the pending single update before uploading, so this listener
                            // gets no later callback from this request.
                            locationManager.removeUpdates(this);
                            onGetLocationStateComplete(callback);
                        }
                    };

                    // A null looper makes the callbacks arrive on the calling thread's looper; any
                    // exception thrown while registering falls to the catch and uploads
                    // immediately.
                    locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, listener, null);
                }
            } catch (Exception e) {
                Trace.p(DeviceInfoUploader.class, "Error:%s", e);
                onGetLocationStateComplete(callback);
            }
        }

        /**
         * Turns mDeviceInfoJson into the two request fields, di and aesKey, and then dispatches
         * the GET. Encryption failures do not stop the dispatch: if the outer try throws, di and
         * this.aesKey keep their previous values (null on a first call) and the request is still
         * sent.
         */
        private void onGetLocationStateComplete(CompletionCallback callback) {
            String deviceInfo;
            String encryptedAesKey;
            String staticAESKey;
            String RSAPubKey;
            try {
                String content = mDeviceInfoJson.toString();
                // Passed together with the per-call random key into CryptoUtils.encryptAes; it is
                // the same literal on every call.
                staticAESKey = "A-16-Byte-String";
                // AES加密
                String aesKey = RandomStringGenerator.generate(16);
                deviceInfo = Base64.encodeToString(CryptoUtils.encryptAes(content, aesKey, staticAESKey),
                        Base64.DEFAULT);
                // Base64.DEFAULT inserts line breaks into long output, so they are removed to keep
                // di a single unbroken token before URL encoding.
                deviceInfo = deviceInfo.replace("\n", "");

                // 公钥加密, 失败时使用空串
                try {
                    // Base64 text of an X.509 SubjectPublicKeyInfo structure, which is why it is
                    // parsed through X509EncodedKeySpec below.
                    RSAPubKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQChW+VmLsZijCdLbvQKySJgUUeFjJEWVhRVenNd+VA4Ipt8IDmOEP+Ew1JmTTIJclIz69uYfdgwWGFg9QFGe5O7FTrTXg+708QtkOExFSJ29eyUnDxOYHZMSA0XimZC30vEFG10KsBqLj+c7aNMv5mqs4dg6SVMEA7jSHMJshpNcQIDAQAB";

                    byte[] pubkeyDER = Base64.decode(RSAPubKey, Base64.DEFAULT);
                    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                    X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(pubkeyDER);
                    RSAPublicKey pubKey = (RSAPublicKey) keyFactory.generatePublic(x509EncodedKeySpec);
                    Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    rsaCipher.init(Cipher.ENCRYPT_MODE, pubKey);
                    byte[] aesKeyByte = rsaCipher.doFinal(aesKey.getBytes("UTF-8"));
                    encryptedAesKey = Base64.encodeToString(aesKeyByte, Base64.DEFAULT);
                } catch (Exception e) {
                    e.printStackTrace();
                    // When the key fails to load or the encryption fails, the key field is sent as
                    // an empty string while di is still sent.
                    encryptedAesKey = "";
                }

                encryptedAesKey = encryptedAesKey.replace("\n", "");

                // URL Encode
                di = URLEncoder.encode(deviceInfo, "utf-8");
                // URL encoding maps Base64's '+', '/' and '=' to %2B, %2F and %3D so they survive
                // in a GET query. The local aesKey is reused to hold the encoded wrapped key
                // before it is copied into the field.
                aesKey = URLEncoder.encode(encryptedAesKey, "utf-8");
                this.aesKey = aesKey;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Requires the CompletionCallback to be a Callback, and non-null because its config is
            // read just below; this cast sits outside any try, so a different implementation
            // throws ClassCastException here.
            Callback temporarilyContainer = (Callback) callback;
            // Logs toString(), which is the plaintext JSON rather than the encrypted fields.
            Trace.p(DeviceInfoUploader.class, "提交的设备信息：%s", this);

            // Info itself is handed over as the request's parameter object. StringResponseReader
            // makes the result a String, and UploadListener wraps the caller's Callback to receive
            // it.
            CallDispatcher
                    .newAsyncCallGslb(URSAPI.DEVICE_INFO_UPLOAD,
                            temporarilyContainer.config,
                            new UploadListener(temporarilyContainer))
                    .setResponseReader(new StringResponseReader())
                    .parallel()
                    .want(String.class)
                    .request(HttpMethod.GET, "https://devinfo.example/urs/__utm.gif", Info.this);
        }

        @Override
        public boolean addNullValue() {
            return true;
        }

        @Override
        public String toString() {
            // Returns the unencrypted profile JSON; this is what the trace line in
            // onGetLocationStateComplete prints.
            return mDeviceInfoJson.toString();
        }
    }

    /**
     * Reads the whole response body as text for the upload call.
     */
    public static class StringResponseReader implements ResponseReader {

        @Override
        public Object findBizError(ExtendedCallback callback) {
            // Never reports a business error, so every response body goes on to read().
            return null;
        }

        @Override
        public Object read(HttpCommsBuilder<?, ?> builder, ExtendedCallback callback) {
            // Requires the callback to be a TextHttpResponse; an IOException while reading is
            // rethrown as URSException through URSException.from.
            TextHttpResponse response = (TextHttpResponse) callback;
            try {
                return response.readString("utf-8");
            } catch (IOException e) {
                throw URSException.from(e);
            }
        }
    }
}
