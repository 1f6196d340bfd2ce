/*
 * Stand-in for the IM SDK's base class for the app's own OPPO push service (OppoAppPushMessageService,
 * com.netease.nimlib.sdk.mixpush, not served by any registry).
 */
package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;

public class OppoAppPushMessageService {
    public void processMessage(Context context, DataMessage message) {
    }
}
