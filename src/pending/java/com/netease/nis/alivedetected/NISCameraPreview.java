/*
 * Runs a liveness check as an ordered sequence of face actions, one camera frame at a time.
 * startDetection resets state and splits the detector's action string into one-character steps.
 * onPreviewFrame initialises DetectedEngine on the first frame, then checks each frame against the
 * current step and advances passedActionIndex when the step passes. In upload mode "1" the frame
 * thread blocks on uploadLock until PictureUploadCallback or the error path advances the index and
 * notifies. Other modes advance at once. Tips and completion go to the DetectEventCallback, and
 * nativePassed stops frame processing once every step has passed.
 */
package com.netease.nis.alivedetected;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;

import com.netease.cloud.nos.yidun.core.WanNOSObject;
import com.netease.cloud.nos.yidun.exception.InvalidChunkSizeException;
import com.netease.cloud.nos.yidun.exception.InvalidParameterException;
import com.netease.nis.alivedetected.camera.CameraPreviewBase;
import com.netease.nis.alivedetected.entity.GetConfigResponse;
import com.netease.nis.alivedetected.util.DetectConfig;
import com.netease.nis.alivedetected.util.DetectionUploader;
import com.netease.nis.alivedetected.util.ErrorReporter;
import com.netease.nis.alivedetected.util.UploadCallback;
import com.netease.nis.basesdk.HttpUtil;
import com.netease.nis.basesdk.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class NISCameraPreview extends CameraPreviewBase {

    public final Context context;

    /**
     * Monitor shared by the frame thread, which waits on it after starting a normal-image upload,
     * and by the upload result paths, which notify it after moving the index.
     */
    public final Object uploadLock = new Object();

    /**
     * Position of the next step in actionSteps, which equals the number of steps passed. It is
     * null until startDetection creates it, which is why the getters check for null. It is atomic
     * because upload callbacks increment it from another thread.
     */
    public AtomicInteger passedActionIndex;
    /**
     * One digit per action, e.g. "013" gives the steps "0", "1", "3". Each digit also indexes
     * picNames, errorPicNames and hdPicNames.
     */
    public String actionSequence;
    public String[] actionSteps;
    public int actionTotal;
    /**
     * Action digits that also get an HD photo upload. This is left unchanged when getHdActions
     * returns null.
     */
    public List<String> hdActions;
    public DetectEventCallback eventCallback;

    /**
     * Indexed by action digit: "0" gives frontalPic.jpg and "3" gives mouthPic.jpg. Digit 4 maps
     * to an empty name.
     */
    public final String[] picNames = {"frontalPic.jpg", "rightPic.jpg", "leftPic.jpg", "mouthPic.jpg", ""};
    public final String[] errorPicNames = {"frontalErrorPic.jpg", "rightErrorPic.jpg", "leftErrorPic.jpg", "mouthErrorPic.jpg", ""};
    /**
     * Static, so the count is shared by all instances. Frames with tip type 1 count it down from
     * 15, and the 16th such frame sends ACTION_ERROR and resets the count to 15.
     */
    public static final AtomicInteger stateTipRetries = new AtomicInteger(15);

    public final String[] hdPicNames = {"hdFrontalPic.jpg", "hdRightPic.jpg", "", "hdMouthPic.jpg", ""};
    /**
     * Volatile because the frame thread and other threads read these flags. nativePassed is set
     * once all steps pass, and initSuccess is set after the engine initialises.
     */
    public volatile boolean nativePassed = false;
    public volatile boolean initSuccess = false;

    public NISCameraPreview(Context context) {
        super(context);
        this.context = context;
    }

    public NISCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NISCameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void startDetection() {
        // Cancels and clears upload tasks left from a previous run before the per-run state below
        // is reset.
        if (DetectionUploader.hdUploadTask != null) {
            DetectionUploader.hdUploadTask.cancel();
            DetectionUploader.hdUploadTask = null;
        }
        if (DetectionUploader.uploadTask != null)  {
            DetectionUploader.uploadTask.cancel();
            DetectionUploader.uploadTask = null;
        }

        initSuccess = false;
        nativePassed = false;
        passedActionIndex = new AtomicInteger(0);
        // Concatenating with "" turns the detector's sequence into a String.
        actionSequence = AliveDetector.getInstance().actionSequence + "";
        int len = actionSequence.length();
        actionSteps = new String[len];
        for (int i = 0; i < len; i++) {
            actionSteps[i] = String.valueOf(actionSequence.charAt(i));
        }
        actionTotal = actionSequence.length();
        String hdActions = AliveDetector.getInstance().getHdActions();
        if (hdActions != null) {
            List<String> list = new ArrayList<>();
            for (char c : hdActions.toCharArray()) {
                list.add(String.valueOf(c));
            }
            this.hdActions = list;
        }
        Logger.d("NISCameraPreview", "从服务端获取到的命令信息为:" + actionSequence + " 高清照信息为:" + this.hdActions);
    }

    public ActionType getCurrentAction() {
        // Returns null before startDetection has run or once every step has passed.
        if (passedActionIndex == null || passedActionIndex.get() >= actionTotal) {
            return null;
        }
        return DetectionUploader.getActionType(actionSteps[passedActionIndex.get()]);
    }

    public int getCurrentPassedActionCount() {
        if (passedActionIndex != null) {
            return passedActionIndex.get();
        }
        return 0;
    }

    public boolean getIsInitSuccess() {
        return initSuccess;
    }

    @Override
    public void onCameraOpened(boolean result) {
        Logger.d("打开相机结果：" + result);
        // Only a failed open is reported, with error code 3.
        if (!result && eventCallback != null) {
            eventCallback.onError(3, "打开相机失败");
        }
    }

    @Override
    public void onPreviewStarted() {

    }

    @Override
    public void onPreviewPaused() {
    }

    @Override
    public void onPreviewStopped() {

    }

    @Override
    public void onPreviewDestroyed() {

    }

    @Override
    public void onPreviewFrame(Camera camera, byte[] data, int width, int height) {
        // The engine is initialised lazily on the first frame. On failure initSuccess stays false,
        // so the next frame tries again, and each failure sends onReady(false) and reports code
        // "6".
        if (!initSuccess) {
            boolean initResult = DetectedEngine.initDetection(actionSequence);
            if (initResult) {
                if (eventCallback != null) {
                    eventCallback.onReady(true);
                }
                initSuccess = true;

                // Starts the interval timer that limits how often failure frames are saved.
                DetectionUploader.lastUploadTime = System.currentTimeMillis();
            } else {
                if (eventCallback != null) {
                    eventCallback.onReady(false);
                }
                ErrorReporter.getInstance().report("6", AliveDetector.mToken, "", "", "");
            }
        }

        if (initSuccess && !nativePassed) {

            if (passedActionIndex.get() < actionTotal) {

                String currentActionIndex = actionSteps[passedActionIndex.get()];

                // Passes the current step's digit and the skip settings. A true result means the
                // step's action was recognised in this frame.
                boolean faceDetect = DetectedEngine.detectFace(data, width, height, currentActionIndex,
                        AliveDetector.getInstance().skipActions);

                if (faceDetect) {
                    // Returns early while the engine is being torn down, before any upload starts
                    // or the index changes.
                    if (DetectedEngine.destroyPending.get()) {
                        return;
                    }
                    Logger.d("NISCameraPreview", "当前动作序号是：" + passedActionIndex.get());
                    // The HD upload runs only when this step is listed in hdActions and an upload
                    // config exists.
                    if (hdActions != null && hdActions.contains(currentActionIndex) && AliveDetector.getInstance().nosConfig != null) {
                        String picPath = "";
                        if (passedActionIndex.get() < actionSequence.length()) {
                            picPath = AliveDetector.getInstance().imagePath + hdPicNames[Integer.parseInt(currentActionIndex)];
                        }
                        Context context = this.context.getApplicationContext();
                        GetConfigResponse.NosConfig nosConfig = AliveDetector.getInstance().nosConfig;
                        WanNOSObject nosObject;
                        try {
                            nosObject = new WanNOSObject();
                            nosObject.setNosBucketName(nosConfig.bucketName);
                            String memToken = "";
                            Logger.d("AliveDetector", "actionIndex:" + currentActionIndex);
                            // Step "0" uses the avatar token and object name. Other steps take
                            // them from the hdActionImageData entry whose action matches, and the
                            // last match wins. With no match, memToken stays "" and no object name
                            // is set.
                            if ("0".equals(currentActionIndex)) {
                                GetConfigResponse.AvatarImageData data2 = nosConfig.hdAvatarData;
                                memToken = data2.xNosToken;
                                nosObject.setNosObjectName(data2.objectName);
                            } else {
                                for (GetConfigResponse.ActionImageData data1 : nosConfig.hdActionImageData) {
                                    if (currentActionIndex.equals(data1.action)) {
                                        memToken = data1.xNosToken;
                                        nosObject.setNosObjectName(data1.objectName);
                                    }
                                }
                            }
                            // The task is kept in a static field so that the next startDetection
                            // can cancel it.
                            DetectionUploader.hdUploadTask = DetectionUploader.uploadHdImage(context.getApplicationContext(), nosObject, memToken,
                                            picPath, new UploadCallback(currentActionIndex));
                        } catch (Exception e) {
                            ErrorReporter.getInstance()
                                    .report("5", "", "", "上传高清照失败" + e.getMessage(), "");
                            Logger.e("AliveDetector", "上传高清照失败:" + Log.getStackTraceString(e));
                        }
                    }

                    // The path is taken for the step that just passed, before the index moves on.
                    String picPath = getActionPicPath(passedActionIndex.get());
                    Logger.d("NISCameraPreview", "当前动作照路径为:" + picPath);
                    // Each path is recorded once, even when the same action repeats in the
                    // sequence.
                    if (!DetectConfig.uploadedPaths.contains(picPath)) {
                        DetectConfig.uploadedPaths.add(picPath);
                    }

                    // Mode "1" uploads the normal photo and waits for the result. Any other mode
                    // counts the step as passed immediately.
                    if (DetectConfig.uploadMode.equals("1")) {
                        try {
                            DetectionUploader.uploadNormalImage(context.getApplicationContext(), picPath, AliveDetector.getInstance().nosConfig, passedActionIndex.get(), new PictureUploadCallback(this, picPath));
                        } catch (InvalidParameterException | InvalidChunkSizeException e) {
                            ErrorReporter.getInstance().report("5", AliveDetector.mToken, "", "上传普通照失败" + e.getMessage(),
                                    getCurrentAction() != null ? getCurrentAction().getActionTip() : picPath);
                            Logger.e("NISCameraPreview", e.toString());
                            // A synchronous upload failure still counts the step as passed. It
                            // also switches the mode to "2", so later steps skip both the upload
                            // and the wait.
                            passedActionIndex.getAndIncrement();
                            DetectConfig.uploadMode = "2";
                            synchronized (uploadLock) {
                                uploadLock.notifyAll();
                            }
                        }

                        try {
                            synchronized (uploadLock) {
                                // Blocks the thread that delivers frames until an upload result
                                // notifies uploadLock.
                                uploadLock.wait();
                            }
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag so that callers further up can still see
                            // it.
                            Thread.currentThread().interrupt();
                            Logger.e("上传图片超时");
                        }
                        Logger.d("NISCameraPreview", "单个动作检测通过");
                    } else {
                        passedActionIndex.getAndIncrement();
                    }
                    // Once a step passes, the failure frame saved earlier for that action is
                    // deleted. A non-digit step code would make parseInt throw
                    // NumberFormatException.
                    if (Integer.parseInt(currentActionIndex) < errorPicNames.length) {
                        String errorPicPath = AliveDetector.getInstance().imagePath + errorPicNames[Integer.parseInt(currentActionIndex)];
                        File file = new File(errorPicPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } else {
                    if (DetectedEngine.destroyPending.get()) {
                        return;
                    }
                    // Failure frames are saved only when saving is enabled and at most once per
                    // interval. For example, with a 3000 ms interval and the last save at 10000
                    // ms, a frame at 12000 ms is skipped and one at 13001 ms is saved.
                    if (DetectionUploader.uploadEnabled &&
                            System.currentTimeMillis() > DetectionUploader.lastUploadTime + DetectionUploader.uploadIntervalMillis) {
                        try {
                            DetectionUploader.saveImage(getParameters(), data, width, height,
                                    AliveDetector.getInstance().imagePath + errorPicNames[Integer.parseInt(currentActionIndex)]);
                        } catch (Exception e) {
                            Logger.e(e.getMessage());
                        }
                        // The timer is reset even when the save threw an exception.
                        DetectionUploader.lastUploadTime = System.currentTimeMillis();
                    }
                }

                // Checked again because the index may have moved during this frame. If the last
                // step just passed, completion is reported instead of a tip.
                if (passedActionIndex.get() < actionTotal) {
                    // Tip type 0 forwards the current action's tip, 1 is the throttled error tip,
                    // and 2 reports the action as passed.
                    switch (DetectedEngine.faceGetStateTipType()) {
                        case 0:
                            if (DetectionUploader.getActionType(currentActionIndex) != null && eventCallback != null) {
                                eventCallback.onStateTipChanged(DetectionUploader.getActionType(currentActionIndex), DetectedEngine.faceGetDetectedStateTip());
                            }
                            break;
                        case 1:
                            if (stateTipRetries.get() > 0) {
                                stateTipRetries.getAndDecrement();
                            } else {
                                if (eventCallback != null) {
                                    eventCallback.onStateTipChanged(ActionType.ACTION_ERROR, DetectedEngine.faceGetDetectedStateTip());
                                }
                                stateTipRetries.set(15);
                            }
                            break;
                        case 2:
                            if (eventCallback != null) {
                                eventCallback.onStateTipChanged(ActionType.ACTION_PASSED, DetectedEngine.faceGetDetectedStateTip());
                            }
                            break;
                    }

                } else {  // 当检测tip流程执行完毕
                    nativePassed = true;
                    if (eventCallback != null) {
                        eventCallback.onNativeDetectedPassed();
                    }
                }
            } else {
                // Reached when every step had already passed when the frame arrived, for example
                // with an empty sequence where actionTotal is 0.
                nativePassed = true;
                if (eventCallback != null) {
                    eventCallback.onNativeDetectedPassed();
                }
            }
        }
    }

    public void setEventCallback(DetectEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    /**
     * Maps a step position to its photo path. With sequence "13", index 1 reads digit 3 and
     * returns imagePath plus "mouthPic.jpg". An index past the end returns "".
     */
    public final String getActionPicPath(int curActionIndex) {
        if (curActionIndex < actionSequence.length()) {
            int tempIndex = Integer.parseInt(String.valueOf(actionSequence.charAt(curActionIndex)));
            return AliveDetector.getInstance().imagePath + picNames[tempIndex];
        }
        return "";
    }

    /**
     * Callback for normal-image uploads. It holds the view through a weak reference so that a
     * pending upload does not keep the view alive.
     */
    public static class PictureUploadCallback implements HttpUtil.ResponseCallBack {

        public final WeakReference<NISCameraPreview> previewRef;
        public final String actionPath;

        public PictureUploadCallback(NISCameraPreview preview, String pictureName) {
            this.previewRef = new WeakReference<>(preview);
            this.actionPath = pictureName;
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            // All work is skipped once the view has been garbage-collected.
            if (previewRef.get() != null) {
                ErrorReporter.getInstance().report("5", AliveDetector.mToken, String.valueOf(errorCode), "上传普通照失败" + errorMessage,
                        previewRef.get().getCurrentAction() != null ?
                        previewRef.get().getCurrentAction().getActionTip(): actionPath);
                Logger.e("NISCameraPreview", "图片上传失败:" + errorMessage);
                // Mirrors the synchronous failure path: the step counts as passed, the mode
                // becomes "2", and the waiting frame thread is released.
                previewRef.get().passedActionIndex.getAndIncrement();
                DetectConfig.uploadMode = "2";
                synchronized (previewRef.get().uploadLock) {
                    previewRef.get().uploadLock.notifyAll();
                }
            }
        }

        @Override
        public void onSuccess(String result) {
            if (previewRef.get() != null) {
                // The index advances only if it still points at the step this upload belongs to,
                // so a late or repeated success cannot skip a step.
                if (previewRef.get().getActionPicPath(previewRef.get().passedActionIndex.get()).equals(actionPath)) {
                    previewRef.get().passedActionIndex.getAndIncrement();
                }
                synchronized (previewRef.get().uploadLock) {
                    previewRef.get().uploadLock.notifyAll();
                }
                Logger.d("NISCameraPreview", "图片上传成功" + actionPath);
            }
        }

    }

}
