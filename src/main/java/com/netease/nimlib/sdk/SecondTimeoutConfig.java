/*
 * Carries one send-message callback timeout and converts it to and from a JSON object under a
 * single fixed key. toJson writes the field under KEY_SEND_MESSAGE_SECOND_TIMEOUT and fromJson
 * reads it back from that key, so the two round-trip.
 */
package com.netease.nimlib.sdk;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondTimeoutConfig implements Serializable {

    public static final String KEY_SEND_MESSAGE_SECOND_TIMEOUT = "KEY_SEND_MESSAGE_SECOND_TIMEOUT";

    /**
     * 消息发送回调超时时间
     **/
    public long sendMessageSecondTimeout = 0;

    /**
     * Returns null for a null object; a missing key falls back to 0, so {} yields a config whose
     * timeout is 0.
     */
    public static SecondTimeoutConfig fromJson(JSONObject json) {

        if (json == null) {
            return null;
        }

        long sendMessageSecondTimeout = json.optLong(KEY_SEND_MESSAGE_SECOND_TIMEOUT, 0);

        SecondTimeoutConfig config = new SecondTimeoutConfig();
        config.sendMessageSecondTimeout = sendMessageSecondTimeout;
        return config;
    }

    public JSONObject toJson(){

        JSONObject json = new JSONObject();
        try {
            json.putOpt(KEY_SEND_MESSAGE_SECOND_TIMEOUT,sendMessageSecondTimeout);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return json;
    }
}
