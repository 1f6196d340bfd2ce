// Stand-in for the SenseTime SenseID SDK (com.sensetime.senseid), which no registry serves: the progress and
// outcome of a liveness check.
package com.sensetime.senseid.sdk.liveness.interactive;

public interface OnAdvancedLivenessListener {
    void onInitialized();

    void onOnlineCheckBegin();

    void onAligned();

    void onMotionSet(int currentIndex, int sequenceSize);

    void onStatusUpdate(int faceState, FaceOcclusion faceOcclusion, int faceDistance, int illumination);

    void onSuccess(LivenessResult result, CloudInfo cloudInfo);

    void onFailure(LivenessResult result, CloudInfo cloudInfo);
}
