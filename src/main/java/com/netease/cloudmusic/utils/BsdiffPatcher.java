/*
 * Applies a patch to an old APK through a native library that the constructor loads while a static
 * flag is unset, returning the new path on native success and null otherwise.
 */
package com.netease.cloudmusic.utils;

import android.content.Context;

import loader.NativeLoader;

public class BsdiffPatcher {
  private static volatile boolean loaded;

  public BsdiffPatcher(Context context) {
    if (!loaded) {
      loaded = true;
      NativeLoader.loadLibrary(context, "patcher");
    }
  }

  private native boolean nativeApplyPatch(String oldApkPath, String patchPath, String newApkPath);

  public String applyPatch(String oldApkPath, String patchPath, String newApkPath) {
    if (nativeApplyPatch(oldApkPath, patchPath, newApkPath)) {
      return newApkPath;
    }
    return null;
  }
}
