/*
 * Runnable that builds an ie_2 ClientInfoUpdate notification for MiPushClient.sContext and hands
 * it to an_2, with an extras map holding an "imei_md5" entry from the ids i_2 reads and a
 * "space_id" entry.
 */
package com.xiaomi.mipush.sdk;

import android.text.TextUtils;

import com.xiaomi.push.ax;
import com.xiaomi.push.bm_2;
import com.xiaomi.push.hf_2;
import com.xiaomi.push.hp_2;
import com.xiaomi.push.ie_2;

import java.util.HashMap;

// Sends a client info update with the hashed device ids and the space id.
final class MiPushClient$3 implements Runnable {
	@Override
	public void run() {
		// Nothing is sent when l_2.d() is true, or when i_2.f yields null and ax reports false.
		if (!com.xiaomi.push.l_2.d()) {
			if (com.xiaomi.push.i_2.f(MiPushClient.sContext) != null || ax.a(MiPushClient.sContext).a()) {
				ie_2 notification = new ie_2();
				notification.b(b_2.a_6(MiPushClient.sContext).a_7());
				notification.c(hp_2.ClientInfoUpdate.a_6);
				notification.a(com.xiaomi.push.service.at_2.a());
				notification.a(new HashMap());
				String imeiMd5 = "";
				String deviceId = com.xiaomi.push.i_2.f(MiPushClient.sContext);
				if (!TextUtils.isEmpty(deviceId)) {
					imeiMd5 = imeiMd5 + bm_2.a(deviceId);
				}
				String secondDeviceId = com.xiaomi.push.i_2.h(MiPushClient.sContext);
				// The second id joins only after a first value, so on its own it is dropped; "h"
				// and "x" give "h,x".
				if ((!TextUtils.isEmpty(imeiMd5)) && (!TextUtils.isEmpty(secondDeviceId))) {
					imeiMd5 = imeiMd5 + "," + secondDeviceId;
				}
				if (!TextUtils.isEmpty(imeiMd5)) {
					notification.a_7().put("imei_md5", imeiMd5);
				}
				// ax gets the map before space_id is added.
				ax.a(MiPushClient.sContext).a(notification.a_7());
				com.xiaomi.push.i_2.a(MiPushClient.sContext, notification.a_11);
				int spaceId = com.xiaomi.push.i_2.a();
				// A negative value, such as -1, leaves the key out.
				if (spaceId >= 0) {
					notification.a_7().put("space_id", Integer.toString(spaceId));
				}
				an_2.a(MiPushClient.sContext).a(notification, hf_2.Notification, false, null);
			}
		}
	}
}
