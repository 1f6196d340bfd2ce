/*
 * Builds a new file from an old file and a binary patch through a native library, which is loaded
 * on the first construction in the process.
 */
package com.netease.epaysdk.utils;

import android.content.Context;


public class BsdiffPatcher {

    /**
     * 是否已经加载过动态库
     */
    private static volatile boolean isInitSo = false;

    public BsdiffPatcher(Context context) {
        if (!isInitSo) {
            isInitSo = true;
            System.loadLibrary("epaysdkbspatcher");
        }
    }

    public String applyPatch(String oldFilePath, String patchFile, String tempNewFile) {
        // Returns the given output path when the native call reports success, and null otherwise.
        boolean flag = nativeApplyPatch(oldFilePath, patchFile, tempNewFile);
        if (flag) {
            return tempNewFile;
        }
        return null;
    }

    private native boolean nativeApplyPatch(String src, String patch, String out);

}
