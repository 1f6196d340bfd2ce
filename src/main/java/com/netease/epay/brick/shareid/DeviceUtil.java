package com.netease.epay.brick.shareid;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * The 16-byte device identifier a shared id is made from: the MD5 of the Android ID, or random.
 */
class DeviceUtil {
    static byte[] getIdentifier(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null) return null;
            return MessageDigest.getInstance("MD5").digest(androidId.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] randomDeviceId() {
        byte[] id = new byte[16];
        new SecureRandom().nextBytes(id);
        return id;
    }
}
