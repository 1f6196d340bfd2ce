package com.netease.epay.sdk.base.qconfig;

import java.util.List;

/**
 * A config the host app supplies for one SDK function (e.g. which URLs use the security channel).
 */
public class ConfigResponseFromApp {
    public List<String> securityUrls;
}
