/*
 * Broadcast receiver offering overridable hooks for a token, a push message, push state and an
 * event; as shown, each hook does nothing beyond returning a default.
 */
package com.netease.nimlib.sdk.mixpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import d.f.c.g.b.d.l_2;

public class HWPushMessageReceiver extends BroadcastReceiver {
    public void onToken(Context ctx, String token, Bundle extras) {}

    public boolean onPushMsg(Context ctx, byte[] msg, Bundle extras) {
        return false;
    }

    public void onPushState(Context ctx, boolean pushState) {}

    public void onEvent(Context ctx, l_2.b_2 event, Bundle extras) {}

    /**
     * Final, so subclasses cannot replace intent handling; with an empty body it calls none of the
     * hooks above.
     */
    public final void onReceive(Context context, Intent intent) {}
}
