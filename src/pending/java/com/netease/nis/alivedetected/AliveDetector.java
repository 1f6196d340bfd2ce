/*
 * Runs the liveness detection flow as a process-wide singleton that connects the camera preview,
 * the request session and the caller's listener. init() must come first: it stores the application
 * context and preview, creates the session with a UUID persisted in SharedPreferences, prepares
 * the model and image directories, starts the model download, and fills device and network info
 * for error reports. setDetectedListener() then registers this object as the preview's event
 * callback, and startDetect() asks the session for a config. Preview and session events come back
 * through the DetectEventCallback methods, which update shared state and post listener calls to
 * the main thread. stopDetect() tears a run down and marks the native engine for destruction.
 */
package com.netease.nis.alivedetected;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.netease.nis.alivedetected.e.CrashReporter;
import com.netease.nis.alivedetected.e.DetectConfig;
import com.netease.nis.alivedetected.e.DetectionUploader;
import com.netease.nis.alivedetected.e.ErrorReporter;
import com.netease.nis.alivedetected.e.ExceptionReporter;
import com.netease.nis.alivedetected.e.ModelDownloader;
import com.netease.nis.alivedetected.entity.GetConfigResponse;
import com.netease.nis.basesdk.HttpUtil;
import com.netease.nis.basesdk.Logger;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class AliveDetector implements DetectEventCallback {
    public static final String TAG = "AliveDetector";

    //灵敏度：简单，正常，困难
    public static final int SENSITIVITY_EASY = 0;
    public static final int SENSITIVITY_NORMAL = 1;
    public static final int SENSITIVITY_HARD = 2;

    /**
     * Built lazily by getInstance(); the field is volatile so the double-checked locking there
     * sees a fully constructed object.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile AliveDetector instance;

    //sdk version
    public static final String SDK_VERSION = "3.2.3";
    public int sensitivity = SENSITIVITY_NORMAL;

    public Context context;                //Application的Context
    public NISCameraPreview cameraPreview; //相机视图
    public DetectedListener listener;      //回调函数
    public AliveDetectRequest session;     //检测信息数据请求者
    public String modelPath;               //模型路径
    public String imagePath;               // 抓拍路径
    public String actionSequence;           //活体动作序列
    public String hdActions;                //高清活体视频动作组合

    /**
     * Static, so the token from the latest config outlives any reset of the instance; notifyError
     * substitutes a placeholder while it is still null.
     */
    public static String mToken;                             //请求ID
    public volatile boolean needsCheck;                     //检测结果是否需要后台重新校验
    public volatile boolean skipActions;                    //是否跳过动作检测
    public GetConfigResponse.NosConfig nosConfig;

    /**
     * Timeout for one run, counted from config success; the 30 000 ms default holds unless
     * setTimeOut accepts a new value.
     */
    public long timeoutMillis = 30 * 1000;
    /**
     * Gates startDetect and stopDetect, which makes both idempotent: a second stopDetect without
     * an intervening startDetect does nothing.
     */
    public boolean stopped = true;          // 检测是否已停止，默认为true。
    public volatile boolean hasError = false; // 是否发生错误
    public volatile boolean timedOut = false; // 是否已超时

    public Timer timeoutTimer;
    public TimerTask timeoutTask;
    public static boolean isAllowedUploadInfo = true;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Indexed by the numeric action ID in stopDetect; for example, ID "2" selects
     * "leftErrorPic.jpg", and IDs of 5 or more get no picture.
     */
    public final String[] errorPicNames = new String[]{
            "frontalErrorPic.jpg", "rightErrorPic.jpg",
            "leftErrorPic.jpg", "mouthErrorPic.jpg", "eyeErrorPic.jpg"};

    public ActionType currentActionType;

    /**
     * The first null check skips the lock once the instance exists, and the second one, inside the
     * lock, stops two racing threads from each creating an instance.
     */
    public static AliveDetector getInstance() {
        if (instance == null) {
            synchronized (AliveDetector.class) {
                if (instance == null) {
                    instance = new AliveDetector();
                }
            }
        }
        return instance;
    }

    /**
     * Detaches the preview from its callback and parent view, cancels the timeout and drops queued
     * main-thread notifications, so none reach a listener after teardown; init() must run again
     * before another detection.
     */
    public void destroy() {
        if (cameraPreview != null) {
            cameraPreview.eventCallback = null;
            if ((ViewGroup) cameraPreview.getParent() != null) {
                ((ViewGroup) cameraPreview.getParent()).removeView(cameraPreview);
            }
            cameraPreview = null;
        }
        if (listener != null) {
            listener = null;
        }

        cancelTimers();
        stopped = true;

        // 移除主线程Handler中所有未执行的任务
        mainHandler.removeCallbacksAndMessages(null);
        session = null;
        imagePath = null;
        modelPath = null;
    }

    public String getHdActions() {
        return hdActions;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    /**
     * 初始化sdk
     *
     * @param context      Activity或Application的Context
     * @param cameraPreview 自定义预览View
     */
    public void init(Context context, NISCameraPreview cameraPreview, String publicKey) {
        //检测OcrScanner版本,读取OcrScanner类静态变量验证
        try {
            // Reads the OCR scanner's static SDK_VERSION by reflection; when that class or field
            // is absent, the exception is ignored and init continues.
            String ocrVersion = (String) Class.forName("com.netease.nis.ocr.OcrScanner").getField("SDK_VERSION").get(null);
            // A plain string comparison; for example, "1.0.9" sorts before "1.1.3", so the
            // RuntimeException aborts init.
            if (ocrVersion != null && "1.1.3".compareTo(ocrVersion) > 0) {
                throw new RuntimeException("项目中接入的身份证检测sdk版本低于1.1.3，请联系客服并升级版本");
            }
        } catch (NoSuchFieldException | ClassNotFoundException | IllegalAccessException ignore) {
        }

        hasError = false; // 重置错误状态

        this.context = context.getApplicationContext();
        this.cameraPreview = cameraPreview;

        // The UUID is created once and written with apply(), so later inits on the same install
        // reuse the same value for the session and the reporters.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        String uuid;
        if (sharedPreferences.contains("uuid")) {
            uuid = sharedPreferences.getString("uuid", "");
        } else {
            uuid = UUID.randomUUID().toString();
            sharedPreferences.edit().putString("uuid", uuid).apply();
        }

        session = new AliveDetectRequest(publicKey, uuid);

        // Points modelPath at the "models" entry under the app's private files directory, with a
        // trailing separator, as ModelDownloader and DetectedEngine expect.
        File modelFile = this.context.getFileStreamPath("models");
        modelPath = modelFile.getAbsolutePath() + File.separator;

        String dirPath;
        Context ctx = this.context;
        // Uses external app-specific storage when available and falls back to internal files
        // storage; either way the path ends in "/nis/images/".
        if (ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES) != null) {
            dirPath = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + "/nis/images" + File.separator;
        } else {
            dirPath = ctx.getFilesDir().getPath() + "/nis/images" + File.separator;
        }
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        imagePath = dirPath;

        // Starts the model download right away, so it can run in parallel with the rest of init.
        new ModelDownloader(this.context, "models", modelPath).start();

        // Crash and exception reporters are set up only when info upload is allowed, and each
        // only once per process through its isInit flag.
        if (isAllowedUploadInfo) {
            ExceptionReporter exceptionReporter = ExceptionReporter.Holder.INSTANCE;
            try {
                if (!ExceptionReporter.isInit) {
                    exceptionReporter.appKey = publicKey;
                    exceptionReporter.uuid = uuid;
                    exceptionReporter.initTime = System.currentTimeMillis();
                    if (this.context.getExternalFilesDir("dCrash") != null) {
                        exceptionReporter.initialize(this.context.getExternalFilesDir("dCrash").toString());
                    } else {
                        exceptionReporter.initialize(this.context.getFilesDir().toString());
                    }
                    ExceptionReporter.isInit = true;
                }
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }

            CrashReporter crashReporter = CrashReporter.Holder.INSTANCE;
            try {
                if (!CrashReporter.isInit) {
                    crashReporter.appKey = publicKey;
                    crashReporter.uuid = uuid;
                    crashReporter.initTime = System.currentTimeMillis();
                    if (this.context.getExternalFilesDir("dCrash") != null) {
                        crashReporter.initialize(this.context.getExternalFilesDir("dCrash").toString(),
                                this.context.getApplicationInfo().nativeLibraryDir);
                    } else {
                        crashReporter.initialize(this.context.getFilesDir().toString(),
                                this.context.getApplicationInfo().nativeLibraryDir);
                    }
                    CrashReporter.isInit = true;
                }
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }

        // The app key is set even when info upload is disabled; the network and device details
        // below are only collected when upload is allowed.
        ErrorReporter.getInstance().deviceInfo.appKey = publicKey;
        ErrorReporter mr = ErrorReporter.getInstance();
        Context appContext = this.context.getApplicationContext();
        mr.context = appContext;
        if (isAllowedUploadInfo) {
            String ip = null;
            String dns = "";
            // "connectivity" is the connectivity service name; type 0 is a mobile network and type
            // 1 is Wi-Fi. Any other or absent network leaves ip null.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) appContext.getSystemService("connectivity"))
                    .getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                if (activeNetworkInfo.getType() == 0) {
                    // 移动网络：取第一个非回环的IPv4地址
                    try {
                        Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                        outer:
                        while (networkInterfaces.hasMoreElements()) {
                            Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                            while (inetAddresses.hasMoreElements()) {
                                InetAddress address = inetAddresses.nextElement();
                                if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                                    ip = address.getHostAddress();
                                    break outer;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.e(e.getMessage());
                    }
                } else if (activeNetworkInfo.getType() == 1) {
                    // WIFI网络
                    WifiInfo connectionInfo = ((WifiManager) appContext.getApplicationContext()
                            .getSystemService("wifi")).getConnectionInfo();
                    if (connectionInfo != null) {
                        ip = DetectionUploader.intToIp(connectionInfo.getIpAddress());
                    }
                }
            }
            // DNS servers come from the Wi-Fi DHCP info whatever the active network type is, so
            // dns stays empty only when the Wi-Fi manager or its DHCP info is null.
            WifiManager wifiManager = (WifiManager) mr.context.getApplicationContext().getSystemService("wifi");
            if (wifiManager != null) {
                DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                if (dhcpInfo != null) {
                    dns = "dns1:" + DetectionUploader.intToIp(dhcpInfo.dns1) + " dns2:"
                            + DetectionUploader.intToIp(dhcpInfo.dns2);
                }
            }
            mr.deviceInfo.ip = ip;
            mr.deviceInfo.dns = dns;
            mr.deviceInfo.model = Build.MODEL;
            mr.deviceInfo.osVersion = Build.VERSION.RELEASE;
            // Repeats the SDK_VERSION literal, so both must be changed together.
            mr.deviceInfo.sdkVersion = "3.2.3";
        }
    }

    @Override
    public void onReady(boolean isInitSuccess) {
        // A failed preview init ends the run before the listener hears of it, so the listener sees
        // a stopped detector.
        if (!isInitSuccess) {
            stopDetect();
        }
        if (listener != null) {
            mainHandler.post(() -> notifyReady(isInitSuccess));
        }
    }

    @Override
    public void onStateTipChanged(ActionType actionType, String msg) {
        currentActionType = actionType;
        if (listener != null) {
            mainHandler.post(() -> notifyStateTip(actionType, msg));
        }
    }

    @Override
    public void onError(int errorCode, String msg) {
        // Set before stopDetect so that stopDetect skips the unfinished-action report and the
        // abnormal image upload for runs that failed.
        hasError = true;
        if (listener != null) {
            mainHandler.post(() -> notifyError(errorCode, msg));
        }
        stopDetect(); //出现异常，立刻停止检测
    }

    @Override
    public void onGetConfigSuccess(String token, String actions, boolean needCheck, boolean isPreciseSafe, String hdActions, GetConfigResponse.NosConfig nosConfig) {
        // Skipping is decided only by the two DetectConfig states; when they are equal, the
        // server's action list is dropped and an empty sequence is used.
        mToken = token;
        // actionState与noActionState相等时跳过动作检测
        skipActions = DetectConfig.actionState == DetectConfig.noActionState;
        if (skipActions) {
            actionSequence = "";
        } else {
            actionSequence = actions;
        }
        if (this.listener != null) {
            try {
                // A leading "0" is prepended before decoding, so the listener's command list is
                // one entry longer than the sequence; decoding errors are printed and do not stop
                // setup.
                String actionSequence = "0" + this.actionSequence;
                listener.onActionCommands(DetectionUploader.decodeActions(actionSequence));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Precise-safe mode makes onNativeDetectedPassed send the result to the server for
        // checking instead of reporting a pass directly.
        needsCheck = isPreciseSafe;
        this.hdActions = hdActions;
        this.nosConfig = nosConfig;

        if (cameraPreview != null) {
            cameraPreview.startPreview();
        }

        // 开启检测超时计时
        timedOut = false;
        // A new timer is made for each run; cancelTimers releases it when the run passes, stops or
        // is destroyed, so the timeout task only runs for a run still in progress.
        timeoutTimer = new Timer("timeout");
        timeoutTask = new DetectTimeoutTask(this);
        timeoutTimer.schedule(timeoutTask, timeoutMillis);
    }

    @Override
    public void onNativeDetectedPassed() {
        // Leaves the two states unequal, so skipActions in the next onGetConfigSuccess is false
        // unless they are changed again.
        DetectConfig.actionState = 0;
        DetectConfig.noActionState = -1;

        // Cancelled before any result is delivered, so a timeout cannot fire while the server
        // check is still pending.
        cancelTimers();

        if (!needsCheck) {
            if (listener != null) {
                mainHandler.post(this::notifyPassed);
            }
        } else {
            if (listener != null) {
                mainHandler.post(this::notifyCheck);
            }
            if (session != null) {
                Map<String, String> paramMap;
                try {
                    // When params cannot be built, the run reports, notifies and ends through
                    // onError; onError already calls stopDetect, so the extra call is a no-op
                    // because stopped is now true.
                    paramMap = session.buildCheckParams(session.businessKey);
                } catch (Exception e) {
                    ErrorReporter.getInstance().report("1", session.token, "", "参数设置Json解析异常" + e.getMessage(), "");
                    Logger.e("AliveDetectedHelper", "参数设置Json解析异常:" + e.getMessage());
                    onError(1, e.getMessage());
                    stopDetect();
                    return;
                }
                // The server verdict arrives asynchronously through CheckResponseCallback, which
                // may call back into this detector, for example onPassed.
                HttpUtil.doPostRequestByForm(session.checkUrl, paramMap, null, new CheckResponseCallback(session, this));
            }
        }

        // Reached in both branches; stopping the preview here does not wait for the server check.
        stopDetect();
    }

    @Override
    public void onPassed(boolean isSafe) {
        // Unlike the other callbacks, the listener is called on the caller's thread rather than
        // posted to the main handler.
        if (listener != null) {
            try {
                listener.onPassed(isSafe, mToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setAllowedUploadInfo(boolean isAllowedUploadInfo) {
        AliveDetector.isAllowedUploadInfo = isAllowedUploadInfo;
    }

    public void setDebugMode(boolean debug) {
        Logger.setTag(TAG);
        Logger.enableLog(debug);
    }

    /**
     * 设置回调监听器
     *
     * @param listener DetectedListener
     */
    public void setDetectedListener(DetectedListener listener) {
        // The event callback is only registered when a preview exists, so init must come before
        // this call or preview events will not reach the detector.
        if (listener == null) {
            throw new IllegalArgumentException("alive detector listener is not allowed to be null");
        }
        this.listener = listener;
        if (cameraPreview != null) {
            cameraPreview.setEventCallback(this);
        }
    }

    //设置自定义域名
    public void setHosts(String[] hosts) {
        DetectConfig.hosts = hosts;
    }

    /**
     * 设置设置灵敏度
     */
    public void setSensitivity(int sensitivity) {
        // Values outside 0 to 2 are ignored; for example, setSensitivity(3) keeps the previous
        // value. The value is read when DetectedEngine.initDetection starts the native engine.
        if (sensitivity != SENSITIVITY_EASY &&
                sensitivity != SENSITIVITY_NORMAL &&
                sensitivity != SENSITIVITY_HARD) {
            return;
        }
        this.sensitivity = sensitivity;
    }

    /**
     * 设置超时时间
     */
    public void setTimeOut(long time) {
        // Accepts only values above 3000 whose sum with the current time stays positive;
        // setTimeOut(3000) is ignored, and Long.MAX_VALUE overflows the sum and is rejected too.
        // The value applies from the next config success.
        if ((System.currentTimeMillis() + time) > 0
                && time > 3000) {
            timeoutMillis = time;
        }
    }

    //启动检测
    public void startDetect() {
        // Has effect only while stopped, so repeated calls during a run are ignored; the config
        // request's reply drives the run on through onGetConfigSuccess or onError.
        if (stopped) {
            DetectConfig.detectType = "1";
            DetectConfig.passedActions.clear();
            stopped = false;
            if (session != null) {
                session.fetchConfig(this);
            }
        }
    }

    public void stopDetect() {
        // The report fires only on a manual stop with actions left, meaning fewer passed actions
        // than the decoded sequence length (sequence length plus one).
        if (!stopped) {
            try {
                // 超时或出现错误时不上报最后阶段的异常
                if (!timedOut && !hasError && cameraPreview != null && actionSequence != null
                        && cameraPreview.getCurrentAction() != null && cameraPreview.getCurrentPassedActionCount() < actionSequence.length() + 1) {
                    String actionTip = cameraPreview.getCurrentAction().getActionTip();
                    String actionID = cameraPreview.getCurrentAction().getActionID();
                    ErrorReporter.getInstance().report("9", mToken, "", "", actionTip);

                    // A non-numeric action ID makes parseInt throw; the catch below logs it and
                    // the shutdown still goes on.
                    if (DetectionUploader.isUploadEnabled && Integer.parseInt(actionID) < errorPicNames.length) {
                        if (session != null) {
                            session.uploadAbnormalImage(imagePath + errorPicNames[Integer.parseInt(actionID)], cameraPreview.getCurrentPassedActionCount(), actionTip, context);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }

            // Timers are cancelled and stopped is set even when the report above failed.
            cancelTimers();

            stopped = true;

            if (cameraPreview != null) {
                cameraPreview.stopPreview();
                if (cameraPreview != null && cameraPreview.getIsInitSuccess()) {
                    // Only flags the native engine; DetectedEngine.detectFace destroys it after
                    // its next frame, so a frame being processed is not cut off.
                    DetectedEngine.destroyPending.set(true);
                }
            }

            // Per-run config is cleared so the next startDetect starts from the next config reply.
            nosConfig = null;
            currentActionType = null;
            actionSequence = null;
            hdActions = null;
        }
    }

    /**
     * Static helper that stores the flag on the given detector and returns the value that was
     * passed in.
     */
    public static boolean setTimedOut(AliveDetector detector, boolean timedOut) {
        detector.timedOut = timedOut;
        return timedOut;
    }

    /**
     * Nulls both references after cancelling, so repeated calls are harmless and
     * onGetConfigSuccess can install a fresh timer.
     */
    public final void cancelTimers() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    private void notifyReady(boolean isInitSuccess) {
        try {
            listener.onReady(isInitSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyStateTip(ActionType type, String msg) {
        try {
            listener.onStateTipChanged(type, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null message and token are replaced with fixed placeholder text, so the listener always gets
     * non-null strings.
     */
    private void notifyError(int errorCode, String msg) {
        try {
            String msgStr = msg == null ? "msg为空" : msg;
            String tokenStr = mToken == null ? "获取配置失败" : mToken;
            listener.onError(errorCode, msgStr, tokenStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyPassed() {
        try {
            listener.onPassed(true, mToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyCheck() {
        try {
            listener.onCheck();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static {
        // Runs when the class is first initialized; a missing library throws UnsatisfiedLinkError
        // before any method can be used.
        System.loadLibrary("c++_shared");
        System.loadLibrary("nenn");
        System.loadLibrary("alive_detected");
    }
}
