// Stand-in for the SenseTime SenseID SDK (com.sensetime.senseid), which no registry serves. There is no camera
// liveness engine here: start reports at once that the capability is not supported, so the SDK
// takes its non-liveness path.
package com.sensetime.senseid.sdk.liveness.interactive;

import android.content.Context;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import java.util.Collections;
import java.util.UUID;

public class InteractiveLivenessApi {
    private static OnAdvancedLivenessListener listener;
    private static int detectTimeout;

    public static void init(Context context, String appId, String apiKey, String apiSecret, String modelPath, String cloudUrl,
                            OnAdvancedLivenessListener livenessListener) {
        listener = livenessListener;
        if (listener != null) listener.onInitialized();
    }

    public static void setDetectTimeout(int timeout) {
        detectTimeout = timeout;
    }

    public static void start(int[] sequences, int difficulty) {
        if (listener != null) {
            listener.onFailure(new LivenessResult(ResultCode.STID_E_CAPABILITY_NOT_SUPPORTED, null, Collections.<VerifiedFrame>emptyList()),
                    new CloudInfo(UUID.randomUUID().toString()));
        }
    }

    public static void stop() {
    }
}
