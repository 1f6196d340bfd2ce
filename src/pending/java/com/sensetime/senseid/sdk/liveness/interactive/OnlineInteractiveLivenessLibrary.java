/*
 * Runs the online flavour of interactive face liveness on top of the shared base library and sends
 * every detection event and result to a listener wrapper. init reads the license file, loads the
 * four models and reports any failure through the listener. When local detection ends with OK,
 * processDetectResult makes two cloud calls in a chain: a liveness-id request, then an antihack
 * request for the returned id. Each response is checked for transport status, a matching biz_no
 * and the native signature check. Success is reported only when the antihack hackness score is
 * exactly zero. The listener wrapper, the current HTTP helper and the application context are
 * shared by these steps, and stopDetection or release cancels the HTTP helper.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.sensetime.senseid.sdk.liveness.interactive.common.HandleResult;
import com.sensetime.senseid.sdk.liveness.interactive.common.network.HttpListener;
import com.sensetime.senseid.sdk.liveness.interactive.common.network.HttpResult;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.CloudInternalCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ModelType;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.util.JsonparseUtil;
import com.sensetime.senseid.sdk.liveness.interactive.type.FaceDistance;
import com.sensetime.senseid.sdk.liveness.interactive.type.FacePosition;
import com.sensetime.senseid.sdk.liveness.interactive.type.LightIntensity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

/**
 * Final subclass that adds cloud verification, certificate fingerprinting and listener forwarding
 * to the abstract liveness library.
 */
final class OnlineInteractiveLivenessLibrary extends AbstractInteractiveLivenessLibrary {
    /**
     * Receives all callbacks; while it is null, every notify method does nothing, and
     * releaseReferences detaches its listener and clears it.
     */
    private LivenessListenerWrapper mListenerWrap;
    /**
     * Replaced with a new instance for each cloud check and set to null by stopDetection and
     * releaseReferences; the antihack step runs only while it is still non-null.
     */
    InteractiveLivenessHttpUtils mHttpUtils = null;
    /**
     * Application-level context taken in init (null if init got null), used only to read this
     * package's signing certificate.
     */
    private Context mApplicationContext = null;

    /**
     * Maps one HttpResult, which may be null, to the SDK result code and to the server's internal
     * "code" field.
     */
    final class CloudResponse {
        private final HttpResult mHttpResult;

        public CloudResponse(HttpResult httpResult) {
            this.mHttpResult = httpResult;
        }

        @CloudInternalCode
        public final int getCloudInternalCode() {
            // Gives -1 when there is no result, the body is empty, or the JSON has no "code".
            return mHttpResult != null && !TextUtils.isEmpty(mHttpResult.getResultData())
                    ? JsonparseUtil.optInt(mHttpResult.getResultData(), "code", -1) : -1;
        }

        public final ResultCode getResultCode() {
            // Transport status is checked before HTTP status: result status 1 means timeout and 2
            // means access error; any other status falls through to the HTTP code, so HTTP 400
            // maps to STID_E_SERVER_DETECT_FAIL and, for example, 500 maps to
            // STID_E_SERVER_ACCESS.
            if (mHttpResult == null) {
                return ResultCode.STID_E_SERVER_ACCESS;
            } else if (1 == mHttpResult.getResultStatus()) {
                return ResultCode.STID_E_SERVER_TIMEOUT;
            } else if (2 == mHttpResult.getResultStatus()) {
                return ResultCode.STID_E_SERVER_ACCESS;
            }
            switch (mHttpResult.getHttpStatusCode()) {
                case 200:
                    return ResultCode.OK;
                case 400:
                    return ResultCode.STID_E_SERVER_DETECT_FAIL;
                case 408:
                    return ResultCode.STID_E_SERVER_TIMEOUT;
                default:
                    return ResultCode.STID_E_SERVER_ACCESS;
            }
        }
    }

    /**
     * 通知检测失败结果
     *
     * @param resultCode         统一错误码
     * @param protobuf           签名的检测数据
     * @param frames             关键帧
     * @param images             附加的签名数据
     * @param requestId          云端请求id
     * @param httpStatusCode     云端请求返回码
     * @param cloudInternalCode  云端请求错误码
     * @param liveness           活体分数
     */
    private void notifyFailure(ResultCode resultCode, SignedObject protobuf, List<VerifiedFrame> frames, List<SignedObject> images, String requestId, int httpStatusCode, @CloudInternalCode int cloudInternalCode, double liveness){
        // Overload that also carries the liveness score; onAntihack uses it for the final verdict.
        if (mListenerWrap != null && Objects.nonNull(mListenerWrap.getListener())) {
            LivenessResult result = new LivenessResult(resultCode, protobuf, frames, images, getCroppedRects());
            CloudInfo cloudInfo = new CloudInfo(requestId, httpStatusCode, cloudInternalCode, liveness);
            mListenerWrap.onFailure(result, cloudInfo);
        }
    }

    private void notifySuccess(SignedObject protobuf, List<VerifiedFrame> frames, List<SignedObject> images, String requestId, int httpStatusCode, @CloudInternalCode int cloudInternalCode, double liveness) {
        if (mListenerWrap != null && Objects.nonNull(mListenerWrap.getListener())) {
            LivenessResult result = new LivenessResult(ResultCode.OK, protobuf, frames, images, getCroppedRects());
            CloudInfo cloudInfo = new CloudInfo(requestId, httpStatusCode, cloudInternalCode, liveness);
            mListenerWrap.onSuccess(result, cloudInfo);
        }
    }

    /**
     * Overload without a liveness score, used for native errors, transport errors and untrusted
     * responses.
     */
    final void notifyFailure(ResultCode resultCode, SignedObject protobuf, List<VerifiedFrame> frames, List<SignedObject> images, String requestId, int httpStatusCode, @CloudInternalCode int cloudInternalCode) {
        if (mListenerWrap != null && Objects.nonNull(mListenerWrap.getListener())) {
            LivenessResult result = new LivenessResult(resultCode, protobuf, frames, images, getCroppedRects());
            CloudInfo cloudInfo = new CloudInfo(requestId, httpStatusCode, cloudInternalCode);
            mListenerWrap.onFailure(result, cloudInfo);
        }
    }

    /**
     * Turns a nonzero confidence from checkCloudResult into a failure callback; zero is rejected
     * because it means the response was trusted, and values other than 1 to 3 with a non-null
     * response return without notifying.
     */
    final void dealUntrustedResult(int confidence, HttpResult httpResult, DetectResult result, List<SignedObject> images) {
        SignedObject protobuf = null;
        List<VerifiedFrame> frames = null;
        int httpStatusCode = -1;
        int cloudInternalCode = -1;
        String requestId = "";
        if (confidence == 0) {
            throw new IllegalArgumentException("Confidence invalid.");
        } else {
            if (result != null) {
                protobuf = result.protobuf;
                frames = result.frameList;
            }
            ResultCode resultCode = null;
            // With no response at all, STID_E_SERVER_ACCESS is reported whatever the confidence
            // value.
            if (httpResult == null) {
                resultCode = ResultCode.STID_E_SERVER_ACCESS;
            } else {
                CloudResponse cloudResponse = new CloudResponse(httpResult);
                // The request id is read from the header first and then blanked for confidence 3,
                // because that case has no usable body.
                requestId = httpResult.getHeaderField("x-request-id");
                switch (confidence) {
                    case 1:
                    // Confidence 1 (biz_no mismatch) and 2 (native check failed) are both reported
                    // as an untrusted result and keep the HTTP and internal codes.
                    case 2: {
                        resultCode = ResultCode.STID_E_UNTRUSTED_RESULT;
                        httpStatusCode = httpResult.getHttpStatusCode();
                        cloudInternalCode = cloudResponse.getCloudInternalCode();
                        break;
                    }
                    case 3: {
                        resultCode = ResultCode.STID_E_SERVER_ACCESS;
                        requestId = "";
                        break;
                    }
                    default: {
                        return;
                    }
                }
            }
            notifyFailure(resultCode, protobuf, frames, images, requestId, httpStatusCode, cloudInternalCode);
        }
    }

    /**
     * Returns 0 when trusted, 1 when biz_no does not match, 2 when the native check rejects the
     * response, and 3 when there is no body. The checks run in that order, so an empty body never
     * reaches the native call; requestId must be non-null.
     */
    final int checkCloudResult(HttpResult httpResult, String requestId) {
        if (httpResult == null || TextUtils.isEmpty(httpResult.getResultData())) {
            return 3;
        }
        String cloudRequestId = JsonparseUtil.optString(httpResult.getResultData(), "biz_no");
        if (!requestId.equals(cloudRequestId)) {
            return 1;
        }
        // The header map's toString and the trimmed body are verified together; a null ApiResult
        // counts as a failure, the same as a nonzero code.
        ApiResult apiResult = nativeCheckResponse(httpResult.getHeader().toString(), httpResult.getResultData().trim());
        return apiResult != null && apiResult.getCode() == 0 ? 0 : 2;
    }

    /**
     * Returns false and calls the listener's failure callback if the license or a model cannot be
     * loaded, and returns true after onInitialized when everything loads.
     */
    final boolean init(Context applicationContext, String license,
                       String detectTrackerMode2Model, String alignTrackerMode2Model,
                       String qualityMode2Model, String livenessMode2Model,
                       LivenessListenerWrapper listenerWrapper) {
        mListenerWrap = listenerWrapper;
        mApplicationContext = applicationContext == null ? null : applicationContext.getApplicationContext();
        // Set before any license check, so the flag reflects the quality-model path even when init
        // fails early.
        mNoneQualityModel = TextUtils.isEmpty(qualityMode2Model);
        if (TextUtils.isEmpty(license)) {
            notifyError(ResultCode.STID_E_LICENSE_FILE_NOT_FOUND);
            return false;
        }
        // license is a file path, and its text content, not the path, is passed to the base init.
        String content = FileUtils.getStringFromFile(license);
        if (TextUtils.isEmpty(content)) {
            notifyError(ResultCode.STID_E_LICENSE_FILE_NOT_FOUND);
            return false;
        }
        ResultCode resultCode;
        Object other;
        // Each ModelType pairs a path with the error code to report if that model fails; only the
        // quality model gets the extra true argument.
        InitResult initResult = super.init(applicationContext, content,
                new ModelType(detectTrackerMode2Model, ResultCode.STID_E_DETECTION_MODEL_FILE_NOT_FOUND),
                new ModelType(alignTrackerMode2Model, ResultCode.STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND),
                new ModelType(qualityMode2Model, ResultCode.STID_E_FACE_QUALITY_MODEL_FILE_NOT_FOUND, true),
                new ModelType(livenessMode2Model, ResultCode.STID_E_FRAME_SELECTOR_MODEL_FILE_NOT_FOUND));
        // On failure, the base result's mContent is passed as text to the two-argument
        // notifyError.
        resultCode = (ResultCode) initResult.mCode;
        if (resultCode != ResultCode.OK) {
            other = initResult.mContent;
            notifyError(resultCode, String.valueOf(other));
            return false;
        }
        if (mListenerWrap != null) {
            mListenerWrap.onInitialized();
        }
        return true;
    }

    protected final void notifyNetworkBegin() {
        if (mListenerWrap != null) {
            mListenerWrap.onOnlineCheckBegin();
        }
    }

    /**
     * handle result
     * 处理请求结果
     */
    @Override
    protected final void processDetectResult(ResultCode nativeCode, DetectResult result, final long callTimeStamp, final List<SignedObject> images){
        // Native codes map to confidence 1 for OK, 2 for timeout and 3 for anything else.
        int confidence = 1;
        switch (nativeCode) {
            case OK:
                break;
            case STID_E_TIMEOUT:
                confidence = 2;
                break;
            default:
                confidence = 3;
                break;
        }
        // A native error is reported straight away with no request id and codes of -1, and nothing
        // is sent to the cloud.
        if (ResultCode.OK != nativeCode) {
            notifyFailure(nativeCode, result.protobuf, result.frameList, images, null, -1, -1);
        } else {
            notifyNetworkBegin();
            // A 32-character hex id (a UUID without hyphens) that the server must echo back as
            // biz_no for checkCloudResult to return 0.
            final String requestId = UUID.randomUUID().toString().replace("-", "");
            // A fresh helper per detection lets stopDetection cancel exactly this chain of
            // requests.
            mHttpUtils = new InteractiveLivenessHttpUtils();
            final String content = mHttpUtils.generateContentJson(result.protobuf, callTimeStamp, confidence, getVersionName(), requestId).toString();
            HttpListener livenessIdHttpListener = new HttpListener() {
                @Override
                public final void onFinished(HttpResult httpResult) {
                    // The first response passes three gates in order: transport/HTTP status, then
                    // trust check, then presence of an "id" to pass to antihack.
                    CloudResponse cloudResponse = new CloudResponse(httpResult);
                    ResultCode resultCode = cloudResponse.getResultCode();
                    if (ResultCode.OK != resultCode) {
                        notifyFailure(resultCode, result.protobuf, result.frameList, images, httpResult.getHeaderField("x-request-id"),
                                httpResult.getHttpStatusCode(), cloudResponse.getCloudInternalCode());
                        return;
                    }
                    final int livenessIdConfidence = checkCloudResult(httpResult, requestId);
                    if (livenessIdConfidence != 0) {
                        dealUntrustedResult(livenessIdConfidence, httpResult, result, images);
                        return;
                    }
                    // check antihack
                    String livenessId = JsonparseUtil.optString(httpResult.getResultData(), "id");
                    // The antihack request is sent only when the body has an id and stop or
                    // release has not cleared mHttpUtils in the meantime; otherwise control falls
                    // through to the server-access failure below.
                    if (!TextUtils.isEmpty(livenessId) && null != mHttpUtils) {
                        // A separate id for the second request, so the antihack response's biz_no
                        // is checked against its own request.
                        final String antiRequestId = UUID.randomUUID().toString().replace("-", "");
                        HttpListener antihackListener = new HttpListener() {
                            @Override
                            public final void onFinished(HttpResult httpResult) {
                                CloudResponse antiResponse = new CloudResponse(httpResult);
                                ResultCode antiResultCode = antiResponse.getResultCode();
                                if (ResultCode.OK != antiResultCode) {
                                    notifyFailure(antiResultCode, result.protobuf, result.frameList, images, httpResult.getHeaderField("x-request-id"),
                                            httpResult.getHttpStatusCode(), antiResponse.getCloudInternalCode());
                                    return;
                                }
                                int antiConfidence = checkCloudResult(httpResult, antiRequestId);
                                if (antiConfidence != 0) {
                                    dealUntrustedResult(antiConfidence, httpResult, result, images);
                                    return;
                                }
                                // Both scores default to -1 when missing, and a missing hackness
                                // therefore ends as STID_E_HACK in onAntihack.
                                double hackness = JsonparseUtil.optDouble(httpResult.getResultData(), "hackness_score", -1);
                                double liveness = JsonparseUtil.optDouble(httpResult.getResultData(), "liveness_score", -1);
                                int httpStatusCode = httpResult.getHttpStatusCode();
                                int cloudInternalCode = new CloudResponse(httpResult).getCloudInternalCode();
                                // This shadows the outer requestId; the id reported to the
                                // listener comes from the antihack response header.
                                String requestId = httpResult.getHeaderField("x-request-id");
                                onAntihack(httpStatusCode,cloudInternalCode,requestId, hackness, liveness, result, images);
                            }
                        };
                        // The antihack body carries the liveness id and the first response's
                        // x-request-id, which links the two calls.
                        String requestContent = mHttpUtils.generateAntihackJson(livenessId, false, "3.17.0", antiRequestId, httpResult.getHeaderField("x-request-id")).toString();
                        mHttpUtils.checkAntihackSync(antihackListener, requestContent, getCertificateSha1Fingerprint(), "senseid_interactive_liveness", "3.17.0");
                        return;
                    }
                    // Reached when the liveness-id response has no "id" or mHttpUtils was cleared
                    // before the antihack request could be sent.
                    ResultCode cloudResultCode = ResultCode.STID_E_SERVER_ACCESS;
                    notifyFailure(cloudResultCode, result.protobuf, result.frameList, images, httpResult.getHeaderField("x-request-id"), httpResult.getHttpStatusCode(), new CloudResponse(httpResult).getCloudInternalCode());
                }
            };
            // Starts the chain; the outcome arrives through livenessIdHttpListener.onFinished, and
            // every path there ends in at most one success or failure callback.
            mHttpUtils.checkLivenessIdSync(livenessIdHttpListener, content, getCertificateSha1Fingerprint(), "senseid_interactive_liveness", "3.17.0");
        }
    }

    protected final void onAntihack(int httpStatusCode ,int cloudInternalCode, String requestId,double hackness, double liveness, DetectResult result, List<SignedObject> images) {
        // Exact comparison: a hackness of 0.0 succeeds, while 0.01, -1 or -0.0 (which
        // Double.compare orders below 0.0) all report STID_E_HACK with the liveness score
        // attached.
        if (Double.compare(hackness, 0) == 0) {
            notifySuccess(result.protobuf, result.frameList, images, requestId, httpStatusCode, cloudInternalCode, liveness);
        } else {
            notifyFailure(ResultCode.STID_E_HACK, result.protobuf, result.frameList, images, requestId, httpStatusCode, cloudInternalCode, liveness);
        }
    }

    /**
     * Formats each byte, masked to 0–255, as two lowercase hex digits, so {0x0A, 0xFF} becomes
     * "0aff"; it returns null for null or empty input.
     */
    private String byte2HexFormatted(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        String hexString = "";
        for (int i = 0; i < bytes.length; i++) {
            hexString = hexString + String.format("%02x", bytes[i] & 0xff);
        }
        return hexString;
    }

    /**
     * get SHA1 fingerprint of the application signing certificate
     * 获取接入应用证书的SHA1指纹
     *
     * @return fingerprint
     */
    final String getCertificateSha1Fingerprint() {
        // Returns null if the package lookup, the X.509 parsing or the hex result fails.
        PackageManager pm = mApplicationContext.getPackageManager();
        String packageName = mApplicationContext.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        Signature[] signatures = packageInfo.signatures;
        // Only the first signature of the package is fingerprinted.
        byte[] cert = signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            return null;
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            return null;
        }
        String hexString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            // The SHA-1 is taken over the whole encoded certificate, giving 20 bytes and 40 hex
            // characters.
            byte[] publicKey = md.digest(c.getEncoded());
            hexString = byte2HexFormatted(publicKey);
        } catch (NoSuchAlgorithmException e1) {
        } catch (CertificateEncodingException e) {
        }

        // The string is already lowercase from %02x; this lowercasing with the default locale
        // leaves hex digits unchanged.
        if (!TextUtils.isEmpty(hexString)) {
            hexString = hexString.toLowerCase(Locale.getDefault());
        }
        if (TextUtils.isEmpty(hexString)) {
            return null;
        }
        return hexString.toLowerCase(Locale.getDefault());
    }

    /**
     * Native verification of a cloud response's headers and body; checkCloudResult treats code 0
     * as trusted.
     */
    private native ApiResult nativeCheckResponse(String response_header, String response_body);

    @Override
    final void initQualityConfig() {
        super.initQualityConfig();
    }

    @Override
    protected final void setDetectTimeout(int seconds) {
        // Converts seconds to milliseconds, for example 10 becomes 10000.
        mDetectTimeout = seconds * 1000;
    }

    @Override
    protected final void notifyError(ResultCode resultCode) {
        // Sends a failure with no detection data, no request id and codes of -1.
        if (mListenerWrap != null) {
            notifyFailure(resultCode, null, null, null, null, -1, -1);
        }
    }

    /**
     * Used for init failures so the base library's error text reaches the listener inside
     * LivenessResult.
     */
    private void notifyError(ResultCode resultCode, String content) {
        if (mListenerWrap != null) {
            LivenessResult result = new LivenessResult(resultCode, null, null, null, null, content);
            CloudInfo cloudInfo = new CloudInfo("", -1, -1);
            mListenerWrap.onFailure(result, cloudInfo);
        }
    }

    /**
     * Only a non-OK result from the base call reaches the listener, as an error.
     */
    final void setMotions(int[] motions, int maxCount) {
        ResultCode resultCode = setMotionList(motions, maxCount);
        if (!ResultCode.OK.equals(resultCode)) {
            notifyError(resultCode);
        }
    }

    @Override
    protected final boolean setFaceDistanceRate(float minRate, float optRate) {
        // Invalid rates both return false and call the listener's failure callback with
        // STID_E_INVALID_ARGUMENTS.
        boolean result = super.setFaceDistanceRate(minRate, optRate);
        if (!result) {
            notifyError(ResultCode.STID_E_INVALID_ARGUMENTS);
        }
        return result;
    }

    @Override
    final boolean stopDetection() {
        // Cancels any pending cloud request before the base stop; clearing the field also stops an
        // in-flight liveness-id response from starting the antihack request.
        if (mHttpUtils != null) {
            mHttpUtils.cancel();
            mHttpUtils = null;
        }
        return super.stopDetection();
    }

    @Override
    final void release() {
        // Listener references are dropped before the base release, so later callbacks find no
        // listener.
        releaseReferences();
        super.release();
    }

    protected final void releaseReferences() {
        if (mListenerWrap != null){
            // After this, notifyFailure and notifySuccess see a null listener and skip their
            // callbacks.
            mListenerWrap.setListener(null);
            mListenerWrap = null;
        }
        if (mHttpUtils != null) {
            mHttpUtils.cancel();
            mHttpUtils = null;
        }
    }

    @Override
    protected final void notifyMotionSet(int state, int nextMotion) {
        if (mListenerWrap != null) {
            mListenerWrap.onMotionSet(state, nextMotion);
        }
    }

    @Override
    protected final void notifyAligned() {
        if (mListenerWrap != null) {
            mListenerWrap.onAligned();
        }
    }

    protected final void notifyStatusUpdate(@FacePosition int position, FaceOcclusion faceOcclusion, @FaceDistance int distance, @LightIntensity int brightness) {
        if (mListenerWrap != null) {
            mListenerWrap.onStatusUpdate(position, faceOcclusion, distance, brightness);
        }
    }

    @Override
    protected final void startLocalAntiHack(DetectResult withFrameDetectResult) { }

    @Override
    protected final int createWrapperHandle(String... params) {
        // Needs exactly four string parameters, and gives -1 otherwise without calling native
        // code.
        if (params == null || params.length != 4) {
            return -1;
        }
        HandleResult handleResult = nativeCreateWrapperHandle(params[0], params[1], params[2], params[3], null);
        // The handle is kept only when the native result code is 0, otherwise mHandle is cleared;
        // the native code is returned either way.
        mHandle = handleResult.getResultCode() == 0 ? handleResult.getHandle() : null;
        return handleResult.getResultCode();
    }

    @Override
    final protected void onStatusUpdate(@FacePosition int position,
                                        FaceOcclusion faceOcclusion,
                                        @FaceDistance int faceDistance,
                                        @LightIntensity int brightness) {
        // Sends status updates from the base class to the listener wrapper.
        notifyStatusUpdate(position, faceOcclusion, faceDistance, brightness);
    }
}
