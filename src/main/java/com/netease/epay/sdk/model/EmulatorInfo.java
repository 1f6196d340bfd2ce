package com.netease.epay.sdk.model;

/**
 * What the server made of the device at registration: whether it is an emulator, and whether face
 * verification must go to H5 on it ("Y" / "N").
 */
public class EmulatorInfo {
    public String hasEmulator;
    public String hasFace;
}
