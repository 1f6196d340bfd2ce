/*
 * Builds the JSON body for an error-trace log call. The constructor fills an ordered list of named
 * entries: index_1 holds the version, index_2 holds an RSA-encrypted AES key and IV, and index_3
 * holds the log array AES-encrypted with that key and IV, Base64-encoded and then passed through
 * StringUtils2.encode. getValue wraps those entries in an envelope that names the log service and
 * method.
 */
package com.netease.loginapi;

import android.util.Base64;

import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.util.Trace;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ErrorLogPayload implements ValueProvider {
    /**
     * Transient, so Java serialization leaves it out; the list order is the order of objects in
     * the parameters array.
     */
    public final transient List<Named> entries = new ArrayList<Named>();

    public ErrorLogPayload(JSONArray array, String majorVersion) {
        entries.add(new BasicNameValue("index_1", majorVersion));
        if (SdkConfig.debug) {
            Trace.p(ErrorLogPayload.class.getName(), "log index_3:" + array.toString());
        }
        // If any encryption step throws, this stays empty, index_2 is never added, and index_3 is
        // still added with an empty value.
        String serial = "";
        try {
            final String key = "LOG_ENCRYPT_KEY_PLACEHOLDER";
            String aesKey0 = CryptoUtils.generateKey(key);
            String aesIV0 = CryptoUtils.generateKey(key);
            // Only the first 16 characters of each generated string are used as AES key and IV; a
            // shorter string makes substring throw into the catch below.
            String k1 = aesKey0.substring(0, 16);
            String k2 = aesIV0.substring(0, 16);
            serial = Base64.encodeToString(CryptoUtils.encryptAes(array.toString(), k1, k2), Base64.DEFAULT);
            serial = StringUtils2.encode(serial);
            final String modulus = "30819F300D06092A864886F70D010101050003818D0030818902818100C2BF84A130B20135F44E2F2BAB6DCFAE80DAF91B1279209E1AFB9B584A16F1165ED44867CDB25DEB465D24CDA6609BBF06CB42297130A33AD25C302E297E057E8C78B65CAEF05B710EB4E9A9642098E7B071CAB532D03F8B29C9C165ACA07FCC232571ED819A6960C07E73E73C547FEA1ECA005C05D4D476DDB910A9E5E7FD330203010001";
            // The 16-character key and IV are each encrypted with the RSA public key above,
            // encoded, and joined as k1=...&k2=... in index_2.
            k1 = RsaUtil.encryptWithPublicKey(k1.getBytes(StandardCharsets.UTF_8), modulus);
            k1 = StringUtils2.encode(k1);
            k2 = RsaUtil.encryptWithPublicKey(k2.getBytes(StandardCharsets.UTF_8), modulus);
            k2 = StringUtils2.encode(k2);
            entries.add(new BasicNameValue("index_2", "k1=" + k1 + "&k2=" + k2));
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        entries.add(new BasicNameValue("index_3", serial));
    }

    @Override
    public String getValue() {
        final JSONObject json = new JSONObject();
        try {
            json.put("serviceName", "sdk-log-service");
            json.put("methodName", "errorTraceLog");
            JSONArray array = new JSONArray();
            final int N = entries.size();
            for (int i = 0; i < N; i++) {
                final Named entry = entries.get(i);
                JSONObject object = new JSONObject();
                // Each entry becomes a one-field object mapping its name to its getId value, so
                // the array looks like [{"index_1":...},{"index_2":...},{"index_3":...}].
                object.put(entry.getName(), entry.getId());
                array.put(i, object);
            }
            // parameters is a string, not a nested array: every double quote becomes a single
            // quote, so {"index_1":"x"} is sent as {'index_1':'x'}.
            json.put("parameters", array.toString().replace("\"", "'"));
        } catch (Exception e) {
            Trace.pStack(ErrorLogPayload.class, e);
            // A JSON failure is traced and then handed to URSException.throwError.
            URSException.throwError(e);
        }
        return json.toString();
    }
}
