package com.netease.epay.sdk.base.qconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The synced client configs by key.
 */
public class SdkDmConfigs {
    public final Map<String, String> configs = new HashMap<>();
}
