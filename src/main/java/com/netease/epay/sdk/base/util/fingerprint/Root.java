package com.netease.epay.sdk.base.util.fingerprint;

import java.io.File;

/**
 * Whether the device looks rooted (an su binary on the usual paths); biometric pay is not
 * offered on such devices.
 */
public class Root {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su"};

    public static boolean isDeviceRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return true;
        }
        return false;
    }
}
