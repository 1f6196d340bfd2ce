/*
 * Holds timestamps and byte counts for one network call, turns start/end pairs into durations, and
 * writes them into a JSON object for reporting. Each duration comes from useTime, which returns
 * ERROR when a pair is missing or out of order. callTime falls back to the failure timestamp when
 * there is no end timestamp. toJSONObject clamps every duration to 0 except callTime, which can
 * appear as -1.
 */
package com.netease.epay.sdk.base.npm;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NpmInfo {
    /**
     * Sentinel that useTime returns when a duration cannot be derived.
     */
    public static final long ERROR = -1;
    /**
     * A timestamp of 0, the field default, means the event was never recorded, and useTime rejects
     * it.
     */
    public long callStart, callEnd, callFailed;
    public long connectStart, connectEnd, connectFailed, connectionAcquired, connectionReleased;
    public long dnsStart, dnsEnd;
    public long requestBodyStart, requestBodyEnd;
    public long requestHeadersStart, requestHeadersEnd;
    public long responseBodyStart, responseBodyEnd;
    public long responseHeadersStart, responseHeadersEnd;
    public long secureConnectStart, secureConnectEnd;

    /**
     * Uses callEnd first and callFailed only if that gives ERROR; e.g. start 100, end 0, failed
     * 250 gives 150. It is ERROR if neither works.
     */
    public long callTime() {
        long ct = useTime(callStart, callEnd);
        if (ct == ERROR) {
            ct = useTime(callStart, callFailed);
        }
        return ct;
    }

    public long connectTime() {
        return useTime(connectStart, connectEnd);
    }

    public long connectionTime() {
        return useTime(connectionAcquired, connectionReleased);
    }

    public long dnsTime() {
        return useTime(dnsStart, dnsEnd);
    }

    public long requestBodyTime() {
        return useTime(requestBodyStart, requestBodyEnd);
    }

    public long requestHeadersTime() {
        return useTime(requestHeadersStart, requestHeadersEnd);
    }

    public long responseBodyTime() {
        return useTime(responseBodyStart, responseBodyEnd);
    }

    public long responseHeadersTime() {
        return useTime(responseHeadersStart, responseHeadersEnd);
    }

    public long secureConnectTime() {
        return useTime(secureConnectStart, secureConnectEnd);
    }

    /**
     * Both stamps must be positive and e must not come before s; e.g. (100, 180) gives 80, while
     * (100, 90) or (0, 180) gives ERROR.
     */
    public long useTime(long s, long e) {
        if (s <= 0 || e <= 0 || e < s) {
            return ERROR;
        }
        return e - s;
    }

    public List<String> ipList;

    public String inetSocketAddress, proxy, protocol, connectFailIOException, callFailIOException,domainName;

    public String url;
    public long upwardHeadersSize, upwardBodySize, downwardHeadersSize, downwardBodySize;

    public String toJSON() {
        return toJSONObject().toString();
    }

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            // callTime does not go through fixTime, so a call with no end or failure stamp is
            // written as -1.
            jsonObject.put("callTime", callTime());
            jsonObject.put("dnsTime", fixTime(dnsTime()));
            jsonObject.put("connectTime", fixTime(connectTime()));
            jsonObject.put("secureConnectTime", fixTime(secureConnectTime()));
            jsonObject.put("connectionTime", fixTime(connectionTime()));
            jsonObject.put("requestHeadersTime", fixTime(requestHeadersTime()));
            jsonObject.put("requestBodyTime", fixTime(requestBodyTime()));
            jsonObject.put("responseHeadersTime", fixTime(responseHeadersTime()));
            jsonObject.put("responseBodyTime", fixTime(responseBodyTime()));
            jsonObject.put("domainName",domainName);
            // When ipList is null the "ipList" key is left out of the JSON entirely.
            if (ipList != null) {
                JSONArray array = new JSONArray();
                for (String ip : ipList) {
                    array.put(ip);
                }
                jsonObject.put("ipList", array);
            }
            jsonObject.put("inetSocketAddress", inetSocketAddress);
            jsonObject.put("proxy", proxy);
            jsonObject.put("protocol", protocol);
            // Header and body byte counts are added together for each direction.
            jsonObject.put("upwardDataSize", upwardBodySize + upwardHeadersSize);
            jsonObject.put("downwardDataSize", downwardHeadersSize + downwardBodySize);
            jsonObject.put("callFailIOException", callFailIOException);
            jsonObject.put("connectFailIOException", connectFailIOException);
        } catch (Exception e) {
            // On any exception the partly filled object is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Maps ERROR, or any negative value, to 0 so the output holds no negative durations.
     */
    private long fixTime(long t) {
        if (t >= 0) {
            return t;
        }
        return 0;
    }


}
