// Stand-in for the SenseTime SenseID SDK (com.sensetime.senseid), which no registry serves: which parts of
// the face are covered (0 clear, 1 covered).
package com.sensetime.senseid.sdk.liveness.interactive;

public class FaceOcclusion {
    private final int brow;
    private final int eye;
    private final int nose;
    private final int mouth;

    public FaceOcclusion(int brow, int eye, int nose, int mouth) {
        this.brow = brow;
        this.eye = eye;
        this.nose = nose;
        this.mouth = mouth;
    }

    public boolean isOcclusion() {
        return brow + eye + nose + mouth > 0;
    }

    public int getBrowOcclusionStatus() {
        return brow;
    }

    public int getEyeOcclusionStatus() {
        return eye;
    }

    public int getNoseOcclusionStatus() {
        return nose;
    }

    public int getMouthOcclusionStatus() {
        return mouth;
    }
}
