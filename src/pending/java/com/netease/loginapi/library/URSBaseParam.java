/*
 * Builds the common body for API requests: an app id, a random trace id sent both as the "rtid"
 * param and as a header, and a map of device and app parameters whose contents depend on the
 * privacy level. During serialization, work() flattens the "params" map into a key=value string
 * joined by "&". By default it encrypts that string with the per-request AES key or the config
 * key. It also rejects an empty "id" field unless the check was disabled. After an SDK_INIT task,
 * applyTaskResult replaces the id with the one returned.
 */
package com.netease.loginapi.library;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import com.netease.loginapi.URSdk;
import com.netease.loginapi.FieldMarker;
import com.netease.loginapi.Md5Util;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.Named;
import com.netease.loginapi.httpexecutor.utils.parameter.library.Parameterizable;
import com.netease.loginapi.SdkConfig2;
import com.netease.loginapi.BasicHeader;
import com.netease.loginapi.HasHeaders;
import com.netease.loginapi.TaskResultCallback;
import com.netease.loginapi.privacy.PrivacyLevel;
import com.netease.loginapi.CommsFactory;
import com.netease.loginapi.StringUtils2;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.Devices;
import com.netease.loginapi.util.NELoginJni;
import com.netease.loginapi.util.Trace;
import com.netease.loginapi.FieldValueFilter;
import com.netease.loginapi.Header;
import com.netease.loginapi.SerializationListener;
import com.netease.loginapi.JsonParam;
import com.netease.loginapi.CryptoUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class URSBaseParam implements FieldValueFilter, Parameterizable, SerializationListener, TaskResultCallback, HasHeaders {

    public static final String KEY_UUID = "uniqueID";
    public static final String KEY_UUID_CONFIRM = "uniqueID_cf";
    public static final String KEY_SIGN = "sign";
    public static final String KEY_CURRENT_TIME = "ctt";

    @FieldMarker
    public String tid;
    @JsonParam(paramName = "id")
    public String id;
    /**
     * A LinkedHashMap keeps insertion order, so the serialized string lists rtid first, then the
     * common params, then anything appended later.
     */
    @JsonParam(paramName = "params")
    public final Map<String, Object> commonParams = new LinkedHashMap<String, Object>();

    /**
     * When non-empty, this key replaces the config key for encrypting the params string. This and
     * the other per-request settings below are marked transient.
     */
    public transient String aesKey;
    public transient boolean encryptionEnabled = true;
    public transient boolean checkId = true;
    public transient Object[] constructArgs;
    public SdkConfig2 mConfig;

    public URSBaseParam(boolean addCommon, SdkConfig2 config) {
        this.mConfig = config;
        this.id = this.mConfig.getAppId();
        String product = this.mConfig.getProduct();
        // The trace id is generated once per instance, so the "rtid" param and the header from
        // getHeaders() carry the same value.
        tid = makeTid(product);
        this.commonParams.put("rtid", Commons.stringNotNull(tid));
        if (addCommon) {
            this.addCommonParams();
        }
    }

    public URSBaseParam(SdkConfig2 config) {
        this(true, config);
    }

    public static String makeTid(String product) {
        // A random UUID without dashes is 32 hex characters; the MD5 fallback only runs if that
        // length ever differs.
        String tid = UUID.randomUUID().toString().replace("-", "");
        if (tid.length() != 32) {
            return Md5Util.md5(product, tid);
        }
        return tid;
    }

    public void addCommonParams() {
        Context context = URSdk.getContext();
        // The stored device id is read before the context check, so "ydUniqueId" is sent even
        // without a context; it stays empty until DeviceIdTask has stored an id.
        String deviceId = mConfig.getStoredValue("KEY_DEVICE_ID");
        String resolution = "default";
        String operatorName = "default";
        String netType = "default";
        // Each value stays "default" when there is no context or the privacy level does not allow
        // it.
        String isSimulator = "default";

        String longitude = "default";
        String latitude = "default";

        String imei = "default";
        String mac = "default";
        String androidId = "default";

        if (context != null) {
            PrivacyLevel privacyLevel = mConfig.getPrivacyLevel();
            // The thresholds follow PrivacyLevel's declaration order. Ordinal 1 and above unlock
            // screen, carrier, network and emulator values; ordinal 2 and above also add location
            // and hardware identifiers.
            if (privacyLevel.ordinal() > 0) { // 非严格模式
                resolution = mConfig.getResolution(context);
                operatorName = mConfig.getSimOperatorName(context);
                if (!TextUtils.isEmpty(operatorName)) {
                    try {
                        // The carrier name is URL-encoded because it ends up inside the key=value
                        // string; if encoding fails, the raw name is kept.
                        operatorName = URLEncoder.encode(operatorName, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                netType = Devices.getNetType(context);
                isSimulator = String.valueOf(Devices.isEmulator() ? 1 : 0);
            }
            if (privacyLevel.ordinal() > 1) {
                Location location = Devices.tryGetLocation(context);
                if (location != null) {
                    try {
                        longitude = String.valueOf(location.getLongitude());
                        latitude = String.valueOf(location.getLatitude());
                    } catch (Exception e) {
                        // values that could not be read stay "default"
                    }
                }
                imei = mConfig.getImei(context);
                mac = mConfig.getMacAddress(context);
                androidId = mConfig.getAndroidId(context);
            }
            // The app version and unique ids are only put when a context exists. Without one,
            // these keys are absent rather than "default".
            commonParams.put("pdtVersion", Commons.stringNotNull(Devices.getApplicationVersion(context)));
            commonParams.put(KEY_UUID, Commons.stringNotNull(mConfig.getUniqueId(context)));
            commonParams.put(KEY_UUID_CONFIRM, Commons.stringNotNull(mConfig.getUniqueId(context)));
        }
        commonParams.put("resolution", resolution);
        commonParams.put("carrier", operatorName);
        commonParams.put("network", netType);
        commonParams.put("isEmulator", isSimulator);

        commonParams.put("longitude", longitude);
        commonParams.put("latitude", latitude);

        commonParams.put("imei", imei);
        commonParams.put("mac", mac);
        commonParams.put("androidID", androidId);

        commonParams.put("systemVersion", Commons.stringNotNull(String.valueOf(Build.VERSION.SDK_INT)));
        commonParams.put("deviceType", Commons.stringNotNull(Devices.getDeviceType()));
        commonParams.put("product", Commons.stringNotNull(mConfig.getProduct()));
        commonParams.put("systemName", Commons.stringNotNull(Devices.getSystemName()));
        commonParams.put("ydUniqueId", Commons.stringNotNull(deviceId));
        if (mConfig != null) {
            // These keys are added only when the config carries the values; no placeholder is sent
            // otherwise.
            if (mConfig.uniqueId != null) {
                commonParams.put("p_uniqueID", Commons.stringNotNull(mConfig.uniqueId));
            }
            if (mConfig.uniqueIdConfirm != null) {
                commonParams.put("p_uniqueID_cf", Commons.stringNotNull(mConfig.uniqueIdConfirm));
            }
        }
    }

    /**
     * @desc add global preconfigution parameters
     */
    public URSBaseParam appendParameter(String key, Object value) {
        // Putting an existing key replaces its value but keeps its original position in the
        // serialized order.
        commonParams.put(key, value);
        return this;
    }

    public void appendUsername() {
        String name = mConfig.getUserName();
        // A missing user name is sent as an empty string, so the key is always present.
        this.appendParameter("username", name == null ? "" : name);
    }

    @Override
    public void applyTaskResult(URSAPI from, Object result) {
        // The result is expected to be the id/key map returned by SdkInitTask.
        if (from == URSAPI.SDK_INIT && result != null) {
            setId((String) ((Map<?, ?>) result).get("id"));
        }
    }

    public URSBaseParam clearCommonParams() {
        commonParams.clear();
        return this;
    }

    public URSBaseParam disableIDCheck() {
        this.checkId = false;
        return this;
    }

    public String getAesKey() {
        return aesKey;
    }

    @SuppressWarnings("unchecked")
    public <T> T getArg(int position) {
        // Returns null for a position past the end or when no args were saved.
        if (this.constructArgs == null || position >= this.constructArgs.length) {
            return null;
        }
        return (T) this.constructArgs[position];
    }

    @Override
    public List<Header> getHeaders() {
        if (!TextUtils.isEmpty(tid)) {
            // The header is omitted entirely when the trace id is empty.
            return Arrays.<Header>asList(new BasicHeader(CommsFactory.withLhnpPrefix("LH_DeviceInfo"), tid));
        }
        return new ArrayList<Header>(0);
    }

    public String getId() {
        return id;
    }

    /**
     * @desc query global parameter
     */
    public String queryParam(String key) {
        Object object = this.commonParams.get(key);
        return object == null ? null : object.toString();
    }

    public void saveConstructArgs(Object... objs) {
        this.constructArgs = objs;
    }

    public void setAesKey(String key) {
        this.aesKey = key;
    }

    /**
     * @desc whether encrypt request on
     */
    public URSBaseParam setEncryptionEnabled(boolean enabled) {
        this.encryptionEnabled = enabled;
        return this;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Always throws, with IO error 1003 and the given message.
     */
    public final void tellInvalidParam(String msg) {
        throw URSException.ofIO(1003, msg);
    }

    /**
     * @desc show params for debug
     */
    @Override
    public String toString() {
        // Outside debug mode, the params are not printed and the default object text is returned.
        if (SdkConfig2.debug) {
            Set<Map.Entry<String, Object>> entryset = this.commonParams.entrySet();
            StringBuilder build = new StringBuilder("\n");
            build.append("id:").append(id).append("\n");
            build.append("params").append("[");
            for (Map.Entry<String, Object> entry : entryset) {
                build.append(entry).append("\n");
            }
            build.append("]");
            return build.toString();
        }
        return super.toString();
    }

    /**
     * @desc may encrypt the fieldValue at runtime
     */
    @Override
    public String work(Field field, String fieldName, Object fieldValue) {
        // Called per serialized field. For "params", a map such as {rtid=ab, product=x} becomes
        // "rtid=ab&product=x". Null values become empty strings, and null or empty keys are
        // skipped.
        if ("params".equals(fieldName) && fieldValue instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) fieldValue;
            StringBuilder builder = new StringBuilder();
            Set<?> entrys = map.entrySet();
            String key;
            String value;
            for (Object entry : entrys) {
                Map.Entry<Object, Object> object = (Map.Entry<Object, Object>) entry;
                key = object.getKey() == null ? null : object.getKey().toString();
                value = object.getValue() == null ? "" : object.getValue().toString();
                if (!StringUtils2.isEmpty(key)) {
                    if (builder.length() != 0) {
                        builder.append("&");
                    }
                    builder.append(key).append("=").append(value);
                }
            }
            String rawText = builder.toString();
            if (logParams()) {
                Trace.p("BaseParam", rawText);
            }
            if (this.encryptionEnabled) {
                // An empty per-request key falls back to the config key.
                String effectiveKey = TextUtils.isEmpty(this.aesKey) ? this.mConfig.getKey() : this.aesKey;
                return CryptoUtils.encrypt(rawText, effectiveKey);
            }
            return rawText;
        }
        // With the check on, an empty id stops serialization with IO error 1008 instead of sending
        // a request with no id.
        if (this.checkId && "id".equals(fieldName)) {
            if (!Commons.notEmpty(fieldValue)) {

                StringBuilder bd = new StringBuilder();
                try {
                    // The diagnostic message leaves out the SDK key.
                    bd.append("akey:").append(NELoginJni.getConsts(2)).append(" id:").append(this.mConfig.getStoredValue("id")).append("\n");

                } catch (Exception e) {
                    bd.append(" Exception:").append(e.getMessage());
                }

                throw URSException.ofIO(1008, "The key for decryption is empty @" + this.getClass().getCanonicalName() + " @" + bd.toString());
            }
        }
        // Any field other than a map-valued "params" gets null from here.
        return null;
    }

    @Override
    public boolean addNullValue() {
        // Reports false to the serializer for null values.
        return false;
    }

    /**
     * Off by default; a subclass can return true to trace the raw params text before encryption.
     */
    public boolean logParams() {
        return false;
    }

    @Override
    public void onPreSerialize() {

    }

    @Override
    public List<Named> onSerialized(List<Named> list) {
        return list;
    }

}
