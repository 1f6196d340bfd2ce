/*
 * Holds the data-collection switches, report URL and batch size read from a remote JSON config.
 */
package com.netease.epay.sdk.datac.config;

import com.netease.epay.sdk.base.qconfig.IConfigFromJson;

import org.json.JSONObject;

/**
 * The remote config of data collection ("NEP_Dalrerex_Config").
 */
public class DataCollectConfig implements IConfigFromJson {
    public boolean dalrerexEnable;
    public String dalrerexUrl;
    public boolean batchDalrerexEnable;
    public int batchSize = 10;

    @Override
    public IConfigFromJson json(JSONObject json) {
        if (json != null) {
            // Each key uses the current value as its fallback, so a key missing from the JSON
            // keeps its old value. E.g. {"batchSize":20} changes only batchSize, from 10 to 20. A
            // null json changes nothing.
            dalrerexEnable = json.optBoolean("dalrerexEnable", dalrerexEnable);
            dalrerexUrl = json.optString("dalrerexUrl", dalrerexUrl);
            batchDalrerexEnable = json.optBoolean("batchDalrerexEnable", batchDalrerexEnable);
            batchSize = json.optInt("batchSize", batchSize);
        }
        return this;
    }
}
