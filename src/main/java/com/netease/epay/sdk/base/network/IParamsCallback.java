package com.netease.epay.sdk.base.network;

import org.json.JSONObject;

/**
 * Supplies a request's parameters when it is sent rather than when it is made.
 */
public interface IParamsCallback {
    JSONObject getJsonObject();
}
