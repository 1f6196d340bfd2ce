/*
 * Resolves page URLs from a remote JSON object of key to URL.
 */
package com.netease.epay.sdk.base.qconfig;

import org.json.JSONObject;

/**
 * Remote overrides of the SDK's fixed page URLs.
 */
public class StaticUrlsConfig implements IConfigFromJson {
    private JSONObject urls = new JSONObject();

    @Override
    public IConfigFromJson json(JSONObject json) {
        if (json != null) urls = json;
        return this;
    }

    public String queryUrl(String key, String defaultUrl) {
        // A key the config lacks yields the given default URL.
        return urls.optString(key, defaultUrl);
    }
}
