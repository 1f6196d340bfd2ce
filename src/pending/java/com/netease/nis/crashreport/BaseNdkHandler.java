package com.netease.nis.crashreport;

import com.netease.nis.basesdk.Logger;
import com.netease.nis.basesdk.crash.CrashReportRunnable;
import com.netease.nis.basesdk.crash.CrashStore;
import com.netease.nis.basesdk.crash.StartReportRunnable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses supply the report maps. Call initialize before report, which uses the crash store set
 * there.
 */
public abstract class BaseNdkHandler {

    private String uploadUrl = "https://crash.example/uploadCrashLogInfo.do";
    private String startUrl = "https://crash.example/client/api/uploadStartUpInfo.do";

    CrashStore crashStore;

    private final NdkCallback nativeListener = new NdkCallbackImpl(this);

    /**
     * init crash sdk and check old report info.
     *
     * @param appKey key passed to the crash store and the native handler
     * @param appId  id passed to the native handler
     */
    public void initialize(String appKey, String appId) {
        // crash file store
        crashStore = CrashStore.getInstance();
        crashStore.initialize(appKey);
        // ndk initialize
        NativeHandler.getInstance().initialize(appKey, appId, nativeListener);

        // Startup info is only sent when the subclass returns a non-null map.
        if (buildStartInfo() != null) {
            //start count info
            Thread thread = new Thread(new StartReportRunnable(buildStartInfo(), startUrl, new StartReportCallback(this)));
            thread.start();
        }

        //Check and report crash info;
        Logger.d("check and report crash info");
        File[] crashInfos = crashStore.loadNative();
        if (crashInfos.length > 0) {
            // No core threads, at most 5 workers and a queue of 10, so over 15 pending uploads at
            // once are silently dropped by DiscardPolicy and their files are not deleted here.
            ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 5, 5L, TimeUnit.SECONDS, new ArrayBlockingQueue(10), Executors.defaultThreadFactory(),
                    new ThreadPoolExecutor.DiscardPolicy());
            for (File crashInfo : crashInfos) {
                try {
                    // never taken; keeps the catch clause legal
                    if (false) {
                        throw (UnsupportedEncodingException) null;
                    }
                    String logInfo = crashStore.parse(crashInfo.getAbsolutePath());
                    // A true result deletes the stored crash file without uploading it.
                    if (interceptHandleException(logInfo)) {
                        crashStore.delete(crashInfo.getAbsolutePath());
                        continue;
                    }
                    Logger.d(logInfo);
                    // The path goes to the callback so the result can be tied to this file.
                    final String crashUri = crashInfo.getAbsolutePath();
                    threadPoolExecutor.execute(new CrashReportRunnable(buildCrashInfo(logInfo), uploadUrl, new CrashReportCallback(this,crashUri)));
                } catch (UnsupportedEncodingException e) {
                    Logger.e("BaseNdkHandler", "logInfo encode error");
                }
            }
        }
    }


    /**
     * intercept handle exception
     * <p/>
     * return true, crash message will be deleted
     */
    protected boolean interceptHandleException(String logInfo) {
        return false;
    }

    protected abstract Map buildCrashInfo(String crashInfo);

    protected abstract Map buildStartInfo();

    /**
     * called when crash report info was collected complete
     * <p/>
     * will pause the calling thread until report upload complete,
     * or at most 3 seconds
     * <p/>
     * note!!!
     * this interface must be used carefully~!!!
     */
    protected void report(String crashInfo) {
        String logInfo = crashStore.parse(crashInfo);
        if (interceptHandleException(logInfo)) {
            crashStore.delete(crashInfo);
            return;
        }
        Logger.d(logInfo);
        Thread thread = new Thread(new CrashReportRunnable(buildCrashInfo(logInfo), uploadUrl, new CrashReportCallback(this,crashInfo)));
        thread.start();
        try {
            // Blocks the caller for at most 3 seconds; the upload thread may still be running
            // after this returns.
            thread.join(3000L);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interruption.
            Thread.currentThread().interrupt();
            Logger.e("quick upload isInterrupted");
        }
    }


    /**
     * Read when uploads start, so call this before initialize to affect the startup report.
     */
    public void setStartUrl(String startUrl) {
        this.startUrl = startUrl;
    }

    /**
     * Read per upload, so call this before initialize to cover the stored crash reports sent
     * there.
     */
    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public void testCrash() {
        NativeHandler.getInstance().testCrash();
    }


}
