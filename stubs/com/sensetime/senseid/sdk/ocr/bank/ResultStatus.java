// Stand-in for the SenseTime SenseID SDK (com.sensetime.senseid), which no registry serves: a scan's result.
package com.sensetime.senseid.sdk.ocr.bank;

import com.sensetime.senseid.sdk.ocr.common.type.ResultCode;

public class ResultStatus {
    private final ResultCode resultCode;

    public ResultStatus(ResultCode resultCode) {
        this.resultCode = resultCode;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }
}
