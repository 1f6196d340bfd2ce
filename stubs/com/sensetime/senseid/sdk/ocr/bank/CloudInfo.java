// Stand-in for the SenseTime SenseID SDK (com.sensetime.senseid), which no registry serves: the id of the
// cloud request behind a scan.
package com.sensetime.senseid.sdk.ocr.bank;

public class CloudInfo {
    private final String requestId;

    public CloudInfo(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }
}
