// Stand-in for the payment SDK's Sentry client library (com.netease.epay.lib.sentry), which no
// registry serves: adds the device description to an event's tags.
package com.netease.epay.lib.sentry;

import android.os.Build;

public interface IDeviceInfoPopulate {
    void populate(SentryTags tags);

    enum AndroidDevicePopulate implements IDeviceInfoPopulate {
        INSTANCE;

        @Override
        public void populate(SentryTags tags) {
            tags.put("device.model", Build.MODEL);
            tags.put("device.brand", Build.BRAND);
            tags.put("os.version", String.valueOf(Build.VERSION.SDK_INT));
        }
    }
}
