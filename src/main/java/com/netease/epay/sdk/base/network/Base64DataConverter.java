/*
 * Wraps and unwraps the signed, Base64-encoded envelope used for SDK network traffic.
 * convertRequest turns a request JSON into a form body holding a sign field and a URL-encoded msg
 * field. convert reverses this for a response: it reads the envelope's msg and sign,
 * Base64-decodes msg into the result JSON and checks the signature, and it substitutes a fixed
 * error JSON when decoding or the check fails. Both sides sign the Base64 text with an MD5 keyed
 * by a secret derived from a sessionId when one is available. getParameter separately splits a
 * URL-encoded query string into a map.
 */
package com.netease.epay.sdk.base.network;

import android.text.TextUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.netease.epay.sdk.base.core.BaseConstants;
import com.netease.epay.sdk.base.crypto.Base64Wrapper;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.SdkBase64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Base64DataConverter {
    private static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");

    private static String buildBody(String url, String bodyStr,
                                    String signStr) {
        StringBuffer body = new StringBuffer();
        body.append("sign=");
        body.append(signStr);
        body.append("&msg=");
        try {
            body.append(URLEncoder.encode(bodyStr, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            ExceptionUtil.handleException(e, "EP0144_P");
            // On failure the msg value becomes this literal text rather than the encoded payload.
            body.append("UnsupportedEncodingException");
        }
        return body.toString();
    }

    public static String convert(String url, Response response) throws IOException {
        // The whole body is read into memory and decoded as UTF-8 before any parsing.
        String rawStr = new String(response.body().bytes(), "utf-8");
        JSONObject rawResult;
        String responseData = null;
        String sign = "";
        try {
            rawResult = new JSONObject(rawStr);
            responseData = rawResult.optString("msg");
            sign = rawResult.optString("sign");
        } catch (JSONException e) {
            ExceptionUtil.handleException(e, "EP0140_P");
            LogUtil.e("error network response:" + rawStr);
        }
        // Both an unparsable body and a missing or empty msg end up here, so the caller receives
        // an IOException rather than a result string.
        if (responseData == null || responseData.length() == 0) {
            Map<String, String> reportParam = new HashMap<String, String>(4);
            reportParam.put("rawResult", rawStr);
            ExceptionUtil.uploadSentry("EP0141_P", url, reportParam);
            throw new IOException("FC0004:" + url + ":" + rawStr);
        }
        String responseJsonStr;
        try {
            byte[] dataBase64 = Base64Wrapper.decode(responseData);
            responseJsonStr = new String(dataBase64, "utf-8");
            JSONObject responseJsonObj = new JSONObject(responseJsonStr);
            String secretCode = BaseConstants.SECRET_CODE;
            // The secret is chosen in three tiers: first the sessionId from the original
            // EpayNetRequest tag's params, then the response's own sessionId for any URL other
            // than device_regist.htm, and finally BaseConstants.SECRET_CODE, which also applies
            // when url is null.
            if (response.request() != null && response.request().tag() != null && response.request().tag() instanceof EpayNetRequest
                    && ((EpayNetRequest) response.request().tag()).reqParams != null) {
                // 优先用请求参数的sessionId取secret计算签名
                secretCode = DigestUtil.getFlexibleSecret(((EpayNetRequest) response.request().tag()).reqParams.optString("sessionId"));
            } else if (url != null && !url.contains("device_regist.htm")) {
                // 其次用返回参数的sessionId取secret
                secretCode = DigestUtil.getFlexibleSecret(responseJsonObj.optString("sessionId"));
            }
            // Only responses whose operationResp is "000000" are signature-checked; any other
            // response is returned as decoded, without comparing sign.
            if ("000000".equals(responseJsonObj.optString("operationResp"))) {
                String serverSign = DigestUtil.getMd5WithSecret(responseData, secretCode);
                if (!sign.equals(serverSign)) {
                    responseJsonStr = String.format("{\"operationResp\":\"%s\",\"detailMsg\":\"%s\"}", "FC0006", "服务端返回签名错误");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP0143_P");
            // Any failure in Base64 decoding, JSON parsing or secret lookup yields this FC0004
            // error JSON instead of an exception.
            responseJsonStr = String.format("{\"operationResp\":\"%s\",\"detailMsg\":\"%s\"}", "FC0004", "服务器返回数据有误");
        }

        if (response.request().tag() != null)
            LogUtil.dMax("==================Response==================", "url:"
                    + response.request().tag() + "\n body:" + responseJsonStr + "\n" + response.headers());
        return responseJsonStr;
    }

    public static RequestBody convertRequest(String url, JSONObject requestJson) throws Exception {
        String dataBase64 = SdkBase64.encode(
                requestJson.toString().getBytes("utf-8"));
        String sessionId = requestJson.optString("sessionId");
        String secret_code = BaseConstants.SECRET_CODE;
        // An empty or absent sessionId keeps the default secret, the same fallback convert uses.
        if(!TextUtils.isEmpty(sessionId)) {
            secret_code = DigestUtil.getFlexibleSecret(sessionId);
        }
        String signStr = DigestUtil.getMd5WithSecret(dataBase64, secret_code);
        String body = buildBody(url, dataBase64, signStr);
        return RequestBody.create(FORM_MEDIA_TYPE, body.getBytes("utf-8"));
    }

    public static Map<String, String> getParameter(String content) {
        // Returns null, not an empty map, for null or empty input.
        if (TextUtils.isEmpty(content)) return null;
        Map<String, String> ret = new HashMap<String, String>();
        try {
            String[] all = content.split("&");
            for (int i = 0; i < all.length; i++) {
                // The key stops at the first '=', so "k=a=b" gives key "k" and value "a=b". An
                // entry without '=' makes substring throw, and the catch then returns only the
                // entries parsed before it.
                String key = all[i].substring(0, all[i].indexOf("="));
                String value = all[i].substring(all[i].indexOf("=") + 1);
                ret.put(URLDecoder.decode(key, "utf-8"), URLDecoder.decode(value, "utf-8"));
            }
            return ret;
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP0145_P");
        }
        return ret;
    }
}
