package com.netease.epay.sdk.base.simpleimpl;

/**
 * A permission request made by an H5 page, which also names the permission, its request code and
 * the notice shown before asking.
 */
public interface SdkH5cPermissionDelegate extends SdkPermissionDelegate {
    String getPermissionOpenWarming();

    int getRequestCode();

    String getRequestPermission();
}
