// Stand-in for the SenseTime SenseID SDK (com.sensetime.senseid), which no registry serves: the result codes of
// a liveness check.
package com.sensetime.senseid.sdk.liveness.interactive.common.type;

public enum ResultCode {
    OK, STID_E_TIMEOUT, STID_E_DETECT_FAIL, STID_E_SERVER_ACCESS, STID_E_SERVER_DETECT_FAIL, STID_E_SERVER_TIMEOUT,
    STID_E_CAPABILITY_NOT_SUPPORTED, STID_E_CANCELED
}
