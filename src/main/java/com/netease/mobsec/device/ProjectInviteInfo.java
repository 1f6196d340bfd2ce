/*
 * Immutable holder for one string value; the boolean passed to the constructor is not kept.
 */
package com.netease.mobsec.device;

public final class ProjectInviteInfo {
    public final String value;

    public ProjectInviteInfo(String value, boolean supported) {
        this.value = value;
    }

}
