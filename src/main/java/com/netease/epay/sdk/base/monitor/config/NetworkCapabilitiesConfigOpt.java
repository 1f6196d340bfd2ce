/*
 * Carries four switches that choose which network capability facts to collect, read by Gson from
 * the network_capabilities_config block. Each switch defaults to false, so a block that is present
 * but missing a key leaves that fact uncollected, and the setters allow changes after parsing.
 */
package com.netease.epay.sdk.base.monitor.config;

import com.google.gson.annotations.SerializedName;

public class NetworkCapabilitiesConfigOpt {

    @SerializedName(value = "collect_suspended")
    private boolean collectSuspended = false;
    @SerializedName(value = "collect_validated")
    private boolean collectValidated = false;
    @SerializedName(value = "collect_internet_capability")
    private boolean collectInternetCapability = false;
    @SerializedName(value = "collect_metered")
    private boolean collectMetered = false;

    /**
     * A no-argument constructor lets Gson run the false initializers instead of bypassing them, so
     * omitted switches stay off.
     */
    public NetworkCapabilitiesConfigOpt() {
    }

    public boolean isCollectInternetCapability() {
        return collectInternetCapability;
    }

    public boolean isCollectMetered() {
        return collectMetered;
    }

    public boolean isCollectSuspended() {
        return collectSuspended;
    }

    public boolean isCollectValidated() {
        return collectValidated;
    }

    public void setCollectInternetCapability(boolean collectInternetCapability) {
        this.collectInternetCapability = collectInternetCapability;
    }

    public void setCollectMetered(boolean collectMetered) {
        this.collectMetered = collectMetered;
    }

    public void setCollectSuspended(boolean collectSuspended) {
        this.collectSuspended = collectSuspended;
    }

    public void setCollectValidated(boolean collectValidated) {
        this.collectValidated = collectValidated;
    }
}
