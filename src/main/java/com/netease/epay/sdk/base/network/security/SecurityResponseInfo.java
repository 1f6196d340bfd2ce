/*
 * Holds the secure reply envelope that Gson parses from the keys c, d, t, n and s, and turns it
 * back into the plain JSON the rest of the SDK reads. The interceptor first calls isOk to check
 * the signature and code. It then calls toOriginString to decrypt, gunzip and re-encode the msg
 * value as Base64.
 */
package com.netease.epay.sdk.base.network.security;

import com.google.gson.annotations.SerializedName;

import okio.Buffer;
import okio.GzipSource;
import okio.Okio;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.security.channel.SecurityChannel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class SecurityResponseInfo {
    @SerializedName("c")
    private String code;

    @SerializedName("d")
    private String data;

    @SerializedName("t")
    public long timestamp;

    @SerializedName("n")
    private String nonce;

    @SerializedName("s")
    private String signature;

    private String inflateToString(byte[] gzipData) throws IOException {
        final Buffer body = new Buffer();
        final GzipSource is = new GzipSource(body.write(gzipData));
        final String result = Okio.buffer(is).readUtf8();
        is.close();
        return result;
    }

    public String getCode() {
        return code;
    }

    public boolean isOk(String sessionId, String n) {
        if (TextUtils.isEmpty(signature)) {
            return false;
        }
        // The expected signature covers the data bytes (empty when absent), the session id, the
        // server timestamp and nonce, the code, and the client nonce n that was sent with the
        // request.
        String targetSignature = SecurityInterceptor.encodeBase64(SecurityChannel.respSig(TextUtils.isEmpty(data) ? "".getBytes() : data.getBytes(), sessionId, timestamp, nonce, code, n));

        return signature.equals(targetSignature) && "000000".equals(code);
    }

    public String toOriginString(String sessionId, String n, byte[] aesKey) throws IOException {

        // data is Base64-decoded, then decrypted with the per-request AES key and both nonces, and
        // the result is gzip data.
        byte[] gzipData = SecurityChannel.decrypt(SecurityInterceptor.decodeBase64(data), sessionId, timestamp, nonce, n, aesKey);
        String msgPlain = inflateToString(gzipData);

        JsonObject originJo = SdkGson.parse(msgPlain);
        if (originJo == null) {
            throw new SecurityChannelException("FC0011", "Parse response unzip data failed(NOT JSON)!");
        }
        // msg is Base64-encoded again so the rebuilt body mirrors the decoding done on the request
        // side.
        String msgBase64 = SecurityInterceptor.encodeBase64(originJo.get("msg").getAsString().getBytes(StandardCharsets.UTF_8));
        originJo.addProperty("msg", msgBase64);
        return originJo.toString();
    }
}
