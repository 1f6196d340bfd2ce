package com.netease.epay.sdk.base.util;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.JsonObject;

public class SdkGson {
    private static Gson gson = new Gson();

    private static JsonParser jsonParser = new JsonParser();

    private SdkGson() {}

    public static Gson getGson() {
        return gson;
    }

    /**
     * Valid only if the input parses and the getAsJsonObject() check on the result does not throw.
     */
    public static boolean isValidJson(String str) {
        try {
            jsonParser.parse(str).getAsJsonObject();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    // if it return not null, it must be a json string
    public static JsonObject parse(String str) {
        try {
            return jsonParser.parse(str).getAsJsonObject();
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP01D3");
            return null;
        }
    }

    /**
     * Returns null on a parse or mapping failure, reported under EP01D2, so callers must check for
     * null.
     */
    public static <T> T toObject(String json, Class<T> bean) {
        try {
            return getGson().fromJson(json, bean);
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP01D2");
            return null;
        }
    }

}
