package com.netease.epay.brick.shareid;

import java.util.List;

/**
 * The stored device ids (first is current) and which of the three copies held one (bit 0 remote
 * secondary, bit 1 remote primary, bit 2 local).
 */
public class DeviceIdInfo {
    public final List<String> deviceId;
    public final int caseInfo;

    public DeviceIdInfo(List<String> deviceId, int dCase) {
        this.deviceId = deviceId;
        this.caseInfo = dCase;
    }
}
