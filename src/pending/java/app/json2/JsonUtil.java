package app.json2;

import app.json.JsonHelper;

import io.Buffer2;

import serialization.JsonEngine;

public final class JsonUtil {
    /**
     * Passes Object.class rather than ProductDetail.class as the type. The buffer is read as UTF-8
     * only after the write has filled it.
     */
    public static String toJson(ProductDetail productDetail) {
        Class<Object> objectClass = Object.class;
        JsonHelper jsonHelper = JsonHelper.INSTANCE;
        JsonEngine defaultEngine = jsonHelper.getDefaultMoshi();
        Buffer2 buffer = new Buffer2();
        jsonHelper.writeJsonTo(productDetail, objectClass, buffer, defaultEngine, null, null);
        return buffer.readUtf8();
    }
}
