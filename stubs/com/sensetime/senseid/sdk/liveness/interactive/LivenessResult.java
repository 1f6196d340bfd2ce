// Stand-in for the SenseTime SenseID SDK (com.sensetime.senseid), which no registry serves: a liveness check's
// code, signed record and kept frames.
package com.sensetime.senseid.sdk.liveness.interactive;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import java.util.List;

public class LivenessResult {
    private final ResultCode resultCode;
    private final VerifiedFrame.SignedObject protobufData;
    private final List<VerifiedFrame> frameList;

    public LivenessResult(ResultCode resultCode, VerifiedFrame.SignedObject protobufData, List<VerifiedFrame> frameList) {
        this.resultCode = resultCode;
        this.protobufData = protobufData;
        this.frameList = frameList;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public VerifiedFrame.SignedObject getProtobufData() {
        return protobufData;
    }

    public List<VerifiedFrame> getFrameList() {
        return frameList;
    }
}
