/*
 * Stand-in for the QiYu customer-service SDK's permission-request event (not served by any
 * registry): the permissions the SDK is about to ask for.
 */
package com.qiyukf.unicorn.api.event.entry;

import java.util.List;

public class RequestPermissionEventEntry {
    private final List<String> permissionList;

    public RequestPermissionEventEntry(List<String> permissionList) {
        this.permissionList = permissionList;
    }

    public List<String> getPermissionList() {
        return permissionList;
    }
}
