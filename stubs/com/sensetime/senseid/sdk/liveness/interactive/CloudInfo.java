// Stand-in for the SenseTime SenseID SDK (com.sensetime.senseid), which no registry serves: the id of the
// cloud request behind a result.
package com.sensetime.senseid.sdk.liveness.interactive;

public class CloudInfo {
    private final String requestId;

    public CloudInfo(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }
}
