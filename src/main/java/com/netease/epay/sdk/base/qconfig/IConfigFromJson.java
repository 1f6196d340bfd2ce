package com.netease.epay.sdk.base.qconfig;

import org.json.JSONObject;

/**
 * A typed remote config filled from its JSON value.
 */
public interface IConfigFromJson {
    IConfigFromJson json(JSONObject json);
}
