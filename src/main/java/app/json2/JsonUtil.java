/*
 * Turns a ProductDetail into a JSON string using JsonHelper and its default Moshi, writing into a
 * fresh Okio Buffer on each call and draining it with readUtf8.
 */
package app.json2;

import app.json.JsonHelper;

import okio.Buffer;

import com.squareup.moshi.Moshi;

public final class JsonUtil {
    public static String toJson(ProductDetail productDetail) {
        Class<Object> objectClass = Object.class;
        JsonHelper jsonHelper = JsonHelper.INSTANCE;
        Moshi defaultEngine = jsonHelper.getDefaultMoshi();
        Buffer buffer = new Buffer();
        // Object.class, not ProductDetail, is passed as the type argument.
        jsonHelper.writeJsonTo(productDetail, objectClass, buffer, defaultEngine, null, null);
        return buffer.readUtf8();
    }
}
