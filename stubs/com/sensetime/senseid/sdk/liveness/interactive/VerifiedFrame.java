// Stand-in for the SenseTime SenseID SDK (com.sensetime.senseid), which no registry serves: a frame kept by
// the check, as signed image bytes.
package com.sensetime.senseid.sdk.liveness.interactive;

public class VerifiedFrame {
    public static class SignedObject {
        private final byte[] content;
        private final String signature;

        public SignedObject(byte[] content, String signature) {
            this.content = content;
            this.signature = signature;
        }

        public byte[] getContent() {
            return content;
        }

        public String getSignature() {
            return signature;
        }
    }

    private final SignedObject image;

    public VerifiedFrame(SignedObject image) {
        this.image = image;
    }

    public SignedObject getImage() {
        return image;
    }
}
