/*
 * Stores the did of a DeviceCheckResult in the builder's config under KEY_DEVICE_ID; other results
 * pass through untouched.
 */
package com.netease.loginapi;

import com.netease.loginapi.expose.URSAPIBuilder;

/**
 * deviceId的配置
 */
public class DeviceIdConfigHandler extends UrsResponseInterceptor {
    @Override
    public boolean handleResult(Object result, URSAPIBuilder builder, int urs_API, Object context) {
        if(result instanceof DeviceCheckResult) {
            DeviceCheckResult deviceCheckResult = (DeviceCheckResult) result;
            builder.getConfig().put("KEY_DEVICE_ID", deviceCheckResult.did);
        }
        // Returns true for every result.
        return true;
    }
}
