/*
 * Builds the encrypted form that replaces a plain request body. securityRequest reads the form
 * parameters and decodes the Base64 msg value back to text. It then packs all parameters as JSON,
 * gzips the JSON and encrypts it with the per-request AES key. Finally it attaches that key,
 * encrypted asymmetrically, and a signature over the encoded data. The fields hold the encoded
 * values only long enough to fill the new form and the toString summary.
 */
package com.netease.epay.sdk.base.network.security;

import android.util.Pair;

import okio.Buffer;
import okio.GzipSink;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import com.netease.epay.sdk.base.network.Base64DataConverter;
import com.netease.epay.sdk.security.channel.SecurityChannel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.Deflater;

public class SecurityRequestInfo {
    public String data;
    public long timestamp;
    public String nonce;
    public String key;
    public String signature;
    public String sessionId;

    protected SecurityRequestInfo() {}

    /**
     * Compresses at the highest level through an okio gzip sink that writes into an in-memory
     * buffer.
     */
    static byte[] gzip(final byte[] body) throws IOException {
        final Buffer os = new Buffer();
        final GzipSink gzipOS = new GzipSink(os);

        gzipOS.deflater().setLevel(Deflater.BEST_COMPRESSION);

        gzipOS.write(new Buffer().write(body), body.length);
        // Closing finishes the gzip stream before the bytes are read
        gzipOS.close();
        final byte[] rb = os.readByteArray();
        gzipOS.close();
        return rb;
    }

    /**
     * Returns null when the body is missing or has no parameters, and the interceptor then sends
     * the original request. The second element is toString of the info, which leaves out the
     * encrypted key.
     */
    public static Pair<Request, String> securityRequest(Request request, String sessionId, String n, long t, byte[] aesKey) throws IOException {
        RequestBody rb = request.body();

        if (rb == null) {
            return null;
        }

        final Buffer body = new Buffer();

        rb.writeTo(body);

        final String bodyStr = body.readUtf8();
        final Map<String, String> paramsMap = Base64DataConverter.getParameter(bodyStr);

        if (paramsMap == null || paramsMap.isEmpty()) {
            return null;
        }

        JsonObject paramsJo = new JsonObject();

        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            paramsJo.addProperty(entry.getKey(), entry.getValue());
        }

        // A msg parameter is expected. Its Base64 value is decoded to UTF-8 text, the reverse of
        // what SecurityResponseInfo.toOriginString does for the reply.
        String msgBase64 = paramsJo.get("msg").getAsString();

        paramsJo.addProperty("msg", new String(SecurityInterceptor.decodeBase64(msgBase64), StandardCharsets.UTF_8));

        byte[] source = gzip(paramsJo.toString().getBytes(StandardCharsets.UTF_8));
        final SecurityRequestInfo securityRequestInfo = new SecurityRequestInfo();

        // The same t, n and aesKey are later passed to SecurityResponseInfo.isOk and
        // toOriginString, which is why the interceptor generates them and keeps them.
        byte[] sceData = SecurityChannel.encrypt(source, sessionId, t, n, aesKey);
        byte[] acceptKey = SecurityChannel.asymmetricEncrypt(aesKey);

        securityRequestInfo.data = SecurityInterceptor.encodeBase64(sceData);
        securityRequestInfo.timestamp = t;

        securityRequestInfo.sessionId = sessionId;

        String acceptKeyStr = SecurityInterceptor.encodeBase64(acceptKey);

        securityRequestInfo.key = acceptKeyStr;
        // The signature binds the Base64 data to the session id, timestamp, nonce and the encoded
        // key string.
        securityRequestInfo.signature = SecurityInterceptor.encodeBase64(SecurityChannel.reqSig(securityRequestInfo.getData().getBytes(), sessionId, t, n, acceptKeyStr));
        securityRequestInfo.nonce = n;

        Request.Builder requestBuilder = request.newBuilder();
        // The form fields d, t, n, k and s carry the encoded data, timestamp, nonce, key and
        // signature; sid is added only for a non-empty session id.
        requestBuilder.header(SecurityInterceptor.SECURITY_HEADER_KEY, SecurityInterceptor.SECURITY_HEADER_VAL);
        FormBody.Builder builderBuilder = new FormBody.Builder()
                .add("d", securityRequestInfo.getData())
                .add("t", Long.toString(securityRequestInfo.timestamp))
                .add("n", securityRequestInfo.getNonce())
                .add("k", securityRequestInfo.getKey())
                .add("s", securityRequestInfo.getSignature());
        if (!TextUtils.isEmpty(sessionId)) {
            builderBuilder.add("sid", sessionId);
        }
        FormBody formBody = builderBuilder.build();

        // Content-Length is taken from the new form, since the old value described the plain body.
        requestBuilder.header(SecurityInterceptor.HEADER_CONTENT_LENGTH, Long.toString(formBody.contentLength()));

        // The original method is kept; only the body and headers change.
        Request requestStore = requestBuilder.method(request.method(), formBody).build();

        return new Pair<>(requestStore, securityRequestInfo.toString());
    }

    public String getData() {
        // An empty or null value becomes an empty string, so the form field is still sent.
        return TextUtils.isEmpty(data) ? "" : data;
    }

    public String getKey() {
        return key;
    }

    public String getNonce() {
        return TextUtils.isEmpty(nonce) ? "" : nonce;
    }

    public String getSignature() {
        return TextUtils.isEmpty(signature) ? "" : signature;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @java.lang.Override
    public String toString() {
        return "SRI{" +
                "d='" + data + '\'' +
                ", t=" + timestamp +
                ", n='" + nonce + '\'' +
                ", sid='" + sessionId + '\'' +
                ", s='" + signature + '\'' +
                '}';
    }
}
