/*
 * Callback interface that receives the outcome of one permission request: the permission name and
 * whether it was granted.
 */
package com.netease.nimlib.sdk;

public interface NimPermissionResultCallback {
    void onRequestPermissionsResult( String permission, boolean granted);
}
