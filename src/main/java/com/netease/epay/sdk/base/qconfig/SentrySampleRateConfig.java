/*
 * Reads the Sentry sample rates from a remote config, falling back to fixed defaults for any rate
 * the config omits.
 */
package com.netease.epay.sdk.base.qconfig;

import org.json.JSONObject;

/**
 * Which share of events and launch-performance records are sent to Sentry (0..1).
 */
public class SentrySampleRateConfig implements IConfigFromJson {
    private double eventSampleRate = 1;
    /**
     * Defaults: every event is sent, and one launch record in ten.
     */
    private double launchPerfSampleRate = 0.1;

    public static SentrySampleRateConfig query() {
        return ConfigQuery.getInstance().queryCfg("EP_SDK_Sentry_Sample_Rate", new SentrySampleRateConfig());
    }

    @Override
    public IConfigFromJson json(JSONObject json) {
        if (json != null) {
            // optDouble keeps the current value when the key is absent or not a number, e.g.
            // {"eventSampleRate":0.5} gives rates 0.5 and 0.1.
            eventSampleRate = json.optDouble("eventSampleRate", eventSampleRate);
            launchPerfSampleRate = json.optDouble("launchPerfSampleRate", launchPerfSampleRate);
        }
        return this;
    }

    public double getEventSampleRate() {
        return eventSampleRate;
    }

    public double getLaunchPerfSampleRate() {
        return launchPerfSampleRate;
    }
}
