package com.netease.epay.sdk.base.model;

/**
 * How the biometric-pay switch is offered: its type, text and default ("open"/"close").
 */
public class BiometricsDisplayInfo {
    public String biometricsType;
    public String displayDesc;
    public String defaultStatus;
}
