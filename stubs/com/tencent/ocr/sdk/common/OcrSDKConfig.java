// Stand-in for the Tencent OCR SDK (com.tencent.ocr.sdk), which no registry serves: recognition options.
package com.tencent.ocr.sdk.common;

/**
 * Keeps only the OCR type and mode type from the builder: newBuilder ignores the secret id, key
 * and token, and every other setter drops its value and just returns the builder.
 */
public class OcrSDKConfig {
    public final OcrType ocrType;
    public final OcrModeType modeType;

    private OcrSDKConfig(Builder builder) {
        this.ocrType = builder.ocrType;
        this.modeType = builder.modeType;
    }

    public static Builder newBuilder(String secretId, String secretKey, String token) {
        return new Builder();
    }

    public static class Builder {
        private OcrType ocrType;
        private OcrModeType modeType;

        public Builder setOcrType(OcrType value) {
            ocrType = value;
            return this;
        }

        public Builder setModeType(OcrModeType value) {
            modeType = value;
            return this;
        }

        public Builder setLanguageStyle(LanguageStyle value) {
            return this;
        }

        public Builder setCompressionRatio(float value) {
            return this;
        }

        public Builder setEnableQualityValue(boolean value) {
            return this;
        }

        public Builder setRetBorderCutImage(boolean value) {
            return this;
        }

        public Builder setRetCardNoImage(boolean value) {
            return this;
        }

        public Builder setCopyWarn(boolean value) {
            return this;
        }

        public Builder setBorderCheckWarn(boolean value) {
            return this;
        }

        public Builder setReshootWarn(boolean value) {
            return this;
        }

        public Builder setSupportOnlyAlbumMode(boolean value) {
            return this;
        }

        public Builder setOpenClipImage(boolean value) {
            return this;
        }

        public Builder setAutoTimeout(int value) {
            return this;
        }

        public Builder setOpenDebugLog(boolean value) {
            return this;
        }

        public Builder isOpenLog(boolean value) {
            return this;
        }

        public OcrSDKConfig build() {
            return new OcrSDKConfig(this);
        }
    }
}
