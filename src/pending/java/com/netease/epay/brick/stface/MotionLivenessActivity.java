/*
 * Runs an interactive motion liveness check on a camera preview and reports the outcome to
 * subclass hooks. onCreate reads difficulty, motion sequence and timeout from the launching
 * intent, builds one step entry per motion, sizes the preview and starts the liveness SDK with a
 * null sequence. The listener drives the screen: alignment starts the configured sequence, each
 * motion set advances the step list, tips and voice prompt, and status updates turn distance,
 * light and occlusion into tip text. Success goes to successExit and failure to
 * failWithResultCode. mDialogShowFlag keeps one dialog at a time, and both retry and back-cancel
 * paths go through rebegin to restart the SDK.
 */
package com.netease.epay.brick.stface;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bean.MotionStepBean;
import camera.SenseCamera;
import com.netease.epay.brick.stface.view.AbstractOverlayView;
import com.netease.epay.brick.stface.view.FaceDialogHolder;
import com.netease.epay.brick.stface.view.SenseCameraPreview;
import com.sensetime.senseid.sdk.liveness.interactive.CloudInfo;
import com.sensetime.senseid.sdk.liveness.interactive.FaceOcclusion;
import com.sensetime.senseid.sdk.liveness.interactive.InteractiveLivenessApi;
import com.sensetime.senseid.sdk.liveness.interactive.LivenessResult;
import com.sensetime.senseid.sdk.liveness.interactive.OnAdvancedLivenessListener;
import com.sensetime.senseid.sdk.liveness.interactive.VerifiedFrame;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import fragment.MotionStepFragment;
import util.FaceErrorNoticeHelper;
import util.FaceImageEncoder;
import util.FaceJsonUtil;
import util.LivenessSdkConfig;
import util.VoicePromptPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class MotionLivenessActivity extends BaseFaceActivity {

    /**
     * Receives SDK callbacks and updates the shared fields mStartInputData, mCurrentMotionIndex
     * and mMotionDetecting that rebegin later resets.
     */
    private OnAdvancedLivenessListener mLivenessListener = new OnAdvancedLivenessListener() {
        // Time of the last tip change, used by onStatusUpdate to throttle updates to one per 300
        // ms; it starts at 0, so the first update always passes.
        private long lastStatusTime;

        @Override
        public void onInitialized() {
            // Frame input is enabled only once the SDK reports it is ready; onCreate leaves it
            // false until then.
            mStartInputData = true;
            Map<String, String> map = new HashMap<>();
            map.put("result", "success");
            dataCollect("initFaceDetectResult", map);
        }

        @Override
        public void onOnlineCheckBegin() {
            // During the online check, input is switched off and any playing voice prompt is
            // stopped.
            mStartInputData = false;
            if (mIsVoiceOn) {
                VoicePromptPlayer.getInstance().stop();
            }
        }

        @Override
        public void onAligned() {
            mOverlayView.setMaskPathColor(mOverlayView.getResources().getColor(FaceColorRes.maskAligned));
            mTipsView.setText(null);
            // onCreate and rebegin start the SDK with a null sequence; the configured mSequences
            // and difficulty are passed only once the face is aligned.
            InteractiveLivenessApi.start(mSequences, mDifficulty);
        }

        @Override
        public void onFailure(LivenessResult result, CloudInfo cloudInfo) {
            mStartInputData = false;
            // Either argument may be null, so the code and request id stay null and are passed on
            // unchanged.
            ResultCode resultCode = null;
            if (result != null) {
                resultCode = result.getResultCode();
            }
            String requestId = null;
            if (cloudInfo != null) {
                requestId = cloudInfo.getRequestId();
            }
            failWithResultCode(resultCode, requestId);
        }

        @Override
        public void onMotionSet(int currentIndex, int sequenceSize) {
            // Each motion marks its own step current and the one before it completed; for index 2,
            // step 2 becomes current and step 1 completed, while index 0 has no earlier step to
            // close.
            mCurrentMotionIndex = currentIndex;
            mMotionStepControlFragment.updateStep(mCurrentMotionIndex, MotionStepBean.StepState.STEP_CURRENT);
            if (mCurrentMotionIndex > 0) {
                mMotionStepControlFragment.updateStep(mCurrentMotionIndex - 1, MotionStepBean.StepState.STEP_COMPLETED);
            }
            mTipsView.setText(getMotionDescription(mSequences[mCurrentMotionIndex]));
            // Setting this turns off the throttle in onStatusUpdate and makes a good face state
            // show the motion text instead of the prepare tip.
            mMotionDetecting = true;
            if (mIsVoiceOn) {
                VoicePromptPlayer.getInstance().play(MotionLivenessActivity.this, mSequences[mCurrentMotionIndex]);
            }
        }

        @Override
        public void onStatusUpdate(int faceState, FaceOcclusion faceOcclusion, int faceDistance,
                                   int illumination) {
            // before motion detection starts, throttle tip updates unless the face state is good
            if (!mMotionDetecting && (SystemClock.elapsedRealtime() - lastStatusTime < 300) && faceState != 0) {
                // Only skipped while no motion is running and the face is not in state 0; an
                // update at 1000 ms followed by one at 1200 ms with state 2 is dropped, and one at
                // 1350 ms is shown.
                return;
            }
            // Checked in priority order: distance, missing face, darkness, brightness, occlusion,
            // good state, and finally any other state, which falls back to the not-detected tip.
            if (faceDistance == -1) {
                mTipsView.setText(FaceStringRes.tipFaceMoveBack);
            } else if (faceDistance == 1) {
                mTipsView.setText(FaceStringRes.tipFaceMoveCloser);
            } else if (faceState == 2) {
                mTipsView.setText(FaceStringRes.tipFaceNotDetected);
            } else if (illumination == -1) {
                mTipsView.setText(FaceStringRes.tipTooDark);
            } else if (illumination == 1) {
                mTipsView.setText(FaceStringRes.tipTooBright);
            } else if (faceOcclusion != null && faceOcclusion.isOcclusion()) {
                // A part counts as occluded when its status is 2; the nose and mouth parts get a 、
                // separator when an earlier part was already appended.
                boolean hasBrow = false;
                boolean hasEye = false;
                boolean hasNose = false;
                StringBuffer buffer = new StringBuffer();
                if (faceOcclusion.getBrowOcclusionStatus() == 2) {
                    hasBrow = true;
                    buffer.append(getString(FaceStringRes.occludedBrow));
                }
                if (faceOcclusion.getEyeOcclusionStatus() == 2) {
                    hasEye = true;
                    buffer.append(getString(FaceStringRes.occludedEye));
                }
                if (faceOcclusion.getNoseOcclusionStatus() == 2) {
                    hasNose = true;
                    buffer.append(hasBrow || hasEye ? "、" : "");
                    buffer.append(getString(FaceStringRes.occludedNose));
                }
                if (faceOcclusion.getMouthOcclusionStatus() == 2) {
                    buffer.append(hasBrow || hasEye || hasNose ? "、" : "");
                    buffer.append(getString(FaceStringRes.occludedMouth));
                }
                // The joined part names fill the placeholder of the occlusion tip.
                mTipsView.setText(getString(FaceStringRes.tipOccluded, buffer.toString()));
            } else if (faceState == 0) {
                mTipsView.setText(mMotionDetecting ? getMotionDescription(mSequences[mCurrentMotionIndex]) : getString(FaceStringRes.tipPrepare));
            } else {
                mTipsView.setText(FaceStringRes.tipFaceNotDetected);
            }
            // Updated only when a tip was actually set, so throttled calls do not push the window
            // forward.
            lastStatusTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onSuccess(LivenessResult result, CloudInfo cloudInfo) {
            mStartInputData = false;
            String requestId = null;
            if (cloudInfo != null) {
                requestId = cloudInfo.getRequestId();
            }
            if (result != null) {
                // Success needs both an OK code and protobuf data; an OK code without data is
                // handled as a failure through the same result code.
                if (ResultCode.OK == result.getResultCode() && result.getProtobufData() != null) { // 基础动作活体检测成功
                    byte[] protoBufData = result.getProtobufData().getContent();
                    String signature = result.getProtobufData().getSignature();
                    List<byte[]> livenessImgs = new ArrayList<>();
                    // Frame images are kept in SDK order, which getLivenessImgs later pairs by
                    // index with mSequences.
                    if (result.getFrameList() != null && !result.getFrameList().isEmpty()) {
                        for (VerifiedFrame verifiedFrame : result.getFrameList()) {
                            livenessImgs.add(verifiedFrame.getImage().getContent());
                        }
                    }
                    successExit(requestId, protoBufData, signature, livenessImgs);
                } else { // 活体检测失败
                    failWithResultCode(result.getResultCode(), requestId);
                }
            } else {
                // A null result still reaches the failure path, with only the request id known.
                failWithResultCode(null, requestId);
            }
        }
    };;

    /* 数据埋点 */
    abstract protected void dataCollect(String header, String key, Map<String, String> map);

    /**
     * Shorthand that files the event under the fixed header faceDetect.
     */
    protected void dataCollect(String key, Map<String, String> map) {
        dataCollect("faceDetect", key, map);
    }

    /* 结束活体检测, 跳转回调 */
    abstract protected void finishFace(String errCode, String errMsg, String refTime);

    // sizes the view to the screen width with a 3:4 aspect ratio
    private void setPreviewSet(View view) {
        // The height is four thirds of the width, using integer math; a 1080 px wide screen gives
        // 1440 px.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = screenWidth;
        lp.height = screenWidth * 4 / 3;
        view.setLayoutParams(lp);
    }

    @Override
    public void failExit(String message, String code) {
        // A null message is replaced by -202 before the checks below.
        if (message == null) {
            message = "-202";
        }
        VoicePromptPlayer.getInstance().stop();
        // A manual cancel is recognised by either the -200 message or the cancel code and ends the
        // flow directly, unless the activity is already finishing; any other failure shows a
        // confirm dialog that calls finishFace when tapped.
        if ("-200".equals(message) || "手动取消".equals(code)) { // 手动取消
            if (!isFinishing()) {
                finishFace(message, code, null);
            }
        } else {
            showSingleButtonDialog(message, code, getString(FaceStringRes.buttonConfirm));
        }
    }

    @Override
    public void finish() {
        // Makes repeated finish calls, for example from onPause after a dialog already finished,
        // harmless.
        if (!isFinishing()) {
            super.finish();
        }
    }

    @Override
    public void failWithResultCode(ResultCode resultCode, String requestId) {
        VoicePromptPlayer.getInstance().stop();
        // The title and mapped message go to the user, while the real description is only logged,
        // joined as title&desc.
        String errorTitle = FaceErrorNoticeHelper.getErrorCode(resultCode);
        String errorMessage = getMapErrorNotice(resultCode);// 映射活体检测提示信息
        String desc = getRealErrorNotice(resultCode);// 获取真实错误信息
        Map<String, String> map = new HashMap<>();
        map.put("result", "fail");
        map.put("resultdesc", errorTitle + "&" + desc);
        dataCollect("livingDetectResult", map);
        // When a dialog is already open the failure is only logged, and the flag stays set.
        if (mDialogShowFlag) {
            return;
        } else if (FaceErrorNoticeHelper.canRetry(resultCode)) {
            mDialogHolder.showRetryDialog(errorTitle, errorMessage, new Runnable() {
                @Override
                public void run() {
                    Map<String, String> map = new HashMap<>();
                    map.put("state", "2");
                    dataCollect("failPop", "tryAgain", map);
                    rebegin();
                    mDialogShowFlag = false;
                }
            }, new Runnable() {
                @Override
                public void run() {
                    Map<String, String> map = new HashMap<>();
                    map.put("state", "1");
                    dataCollect("failPop", "cancel", map);
                    finishFace(errorTitle, errorMessage, null);
                }
            });
        } else {
            showSingleButtonDialog(errorTitle, errorMessage, getString(FaceStringRes.buttonConfirm));
        }
        // Set after either dialog is shown, so later failures and back presses are ignored until a
        // retry clears it.
        mDialogShowFlag = true;
    }

    /**
     * Image i is stored under the key for motion mSequences[i]; with sequences {0, 2} and two
     * images the result holds blinkImg and headShakeImg. Images beyond the sequence length stop
     * the loop, and motion codes other than 0 to 3 add nothing.
     */
    protected JSONObject getLivenessImgs(List<byte[]> imgs) {
        JSONObject livenessImgs = new JSONObject();
        for (int i = 0; i < imgs.size(); i++) {
            if (mSequences.length <= i) {
                break;
            }
            switch (mSequences[i]) {
                case 0:
                    FaceJsonUtil.put(livenessImgs, "blinkImg", FaceImageEncoder.encode(imgs.get(i)));
                    break;
                case 1:
                    FaceJsonUtil.put(livenessImgs, "openMouthImg", FaceImageEncoder.encode(imgs.get(i)));
                    break;
                case 3:
                    FaceJsonUtil.put(livenessImgs, "nodImg", FaceImageEncoder.encode(imgs.get(i)));
                    break;
                case 2:
                    FaceJsonUtil.put(livenessImgs, "headShakeImg", FaceImageEncoder.encode(imgs.get(i)));
                    break;
            }
        }
        return livenessImgs;
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while any dialog from this class is open.
        if (mDialogShowFlag) {
            return;
        }
        dataCollect("backButtonClicked", null);
        // Detection and voice stop before the confirm dialog appears; staying calls rebegin to
        // restart from the first step, and leaving goes through failExit as a manual cancel.
        mStartInputData = false;
        InteractiveLivenessApi.stop();
        VoicePromptPlayer.getInstance().stop();
        mDialogHolder.showTwoButtonDialog(null, "当前操作会退出人脸识别流程，是否确定？",
                new Runnable() {
                    @Override
                    public void run() {
                        dataCollect("cancelGoBack", null);
                        rebegin();
                        mDialogShowFlag = false;
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        dataCollect("confirmGoBack", null);
                        failExit("-200", "手动取消");
                    }
                });
        mDialogShowFlag = true;
    }

    /**
     * True while a failure or back dialog is showing; cleared only by the retry and stay actions.
     */
    protected boolean mDialogShowFlag;
    protected FaceDialogHolder mDialogHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout);
        Intent intent = getIntent();
        int[] sequences = null;
        // When the intent lacks the extras, the timeout is 10 and the difficulty is 2.
        int detectTimeout = 10;
        if (intent != null) {
            mDifficulty = intent.getIntExtra("extra_difficulty", 2);
            sequences = intent.getIntArrayExtra("extra_sequences");
            detectTimeout = intent.getIntExtra("extra_detectTimeout", 10);
        }
        // A missing or empty sequence extra keeps the existing mSequences; otherwise the intent's
        // sequence replaces it.
        if (sequences == null || sequences.length <= 0) {
            sequences = mSequences;
        } else {
            mSequences = sequences;
        }
        // One step entry per motion, all starting as not done, in the same order as mSequences.
        for (int sequence : mSequences) {
            mCurrentStepBeans.add(new MotionStepBean(getMotionName(sequence), MotionStepBean.StepState.STEP_UNDO));
        }

        findViewById(FaceViewIdRes.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final View voiceBtn = findViewById(FaceViewIdRes.voiceButton);
        voiceBtn.setBackgroundResource(mIsVoiceOn ? VoiceIconRes.voiceOn : VoiceIconRes.voiceOff);
        voiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsVoiceOn = !mIsVoiceOn;
                v.setBackgroundResource(mIsVoiceOn ? VoiceIconRes.voiceOn : VoiceIconRes.voiceOff);
                // A prompt is replayed only while a motion is active; before the first onMotionSet
                // the index is -1, so turning voice on just stops playback.
                if (mIsVoiceOn && mCurrentMotionIndex >= 0 && mCurrentMotionIndex < mSequences.length) {
                    VoicePromptPlayer.getInstance().play(MotionLivenessActivity.this, mSequences[mCurrentMotionIndex]);
                } else {
                    VoicePromptPlayer.getInstance().stop();
                }
            }
        });

        mTipsView = (TextView) findViewById(FaceViewIdRes.tipsView);
        mOverlayView = (AbstractOverlayView) findViewById(FaceViewIdRes.overlayView);
        mCameraPreviewView = (SenseCameraPreview) findViewById(FaceViewIdRes.cameraPreview);

        // Overlay and preview get the same size so the mask lines up with the camera image.
        setPreviewSet(mOverlayView);
        setPreviewSet(mCameraPreviewView);

        mMotionStepControlFragment = MotionStepFragment.newInstance();
        mMotionStepControlFragment.setSteps(mCurrentStepBeans);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(FaceViewIdRes.fragmentContainer, mMotionStepControlFragment, "MotionStep");
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The commit allows state loss, so it does not throw if the activity state is already
        // saved.
        fragmentTransaction.commitAllowingStateLoss();

        // The listener above receives all SDK callbacks, and the timeout is applied before the
        // first start.
        InteractiveLivenessApi.init(this,
                LivenessSdkConfig.appId,
                LivenessSdkConfig.apiKey,
                LivenessSdkConfig.apiSecret,
                null,
                LivenessSdkConfig.cloudUrl,
                mLivenessListener);
        InteractiveLivenessApi.setDetectTimeout(detectTimeout);
        InteractiveLivenessApi.start(null, mDifficulty);

        // The camera is built with type 1 and a 640 by 480 preview.
        mSenseCamera = new SenseCamera.Builder(MotionLivenessActivity.this)
                .setCameraType(1)
                .setPreviewSize(640, 480)
                .build();
        // Input stays off until onInitialized turns it on.
        mStartInputData = false;
        mDialogHolder = new FaceDialogHolder(MotionLivenessActivity.this);

        dataCollect("enter", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends the whole flow instead of pausing it.
        finish();
    }

    /**
     * Input and the SDK stop first so no frames reach a stale session; the step list, index, tips,
     * mask colour and voice are then reset, and the SDK restarts with a null sequence. Input is
     * re-enabled directly here, without waiting for onInitialized.
     */
    public void rebegin() {
        mStartInputData = false;
        InteractiveLivenessApi.stop();
        mMotionDetecting = false;
        mCurrentMotionIndex = -1;
        mMotionStepControlFragment.reset();
        mTipsView.setText(null);
        mOverlayView.setMaskPathColor(mOverlayView.getResources().getColor(FaceColorRes.maskDefault));
        VoicePromptPlayer.getInstance().stop();
        mCameraPreviewView.setVisibility(View.VISIBLE);
        mOverlayView.setVisibility(View.VISIBLE);
        InteractiveLivenessApi.start(null, mDifficulty);
        mStartInputData = true;
    }

    /**
     * The confirm action logs failPop with state 1 and ends the flow through finishFace, so
     * mDialogShowFlag is never cleared on this path.
     */
    protected void showSingleButtonDialog(final String errorTitle, final String errorMsg, final String confirmStr) {
        mDialogHolder.showSingleButtonDialog(errorTitle, errorMsg, confirmStr, new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("state", "1");
                dataCollect("failPop", "tryAgain", map);
                finishFace(errorTitle, errorMsg, null);
            }
        });
    }
}
