/*
 * Applies a log configuration that arrives as an SdkConfig3 response. The response is first saved
 * to shared preferences for the product. Then, if a LogManager is registered for that product, its
 * file size limit, timer and running state are updated. Failures while applying are reported with
 * code -51, and request errors are only traced.
 */
package com.netease.loginapi;

import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.http.comms.AsyncCommsBuilder;
import com.netease.loginapi.util.Files;
import com.netease.loginapi.util.Trace;

import java.util.Timer;

/**
 * Log配置回调
 */
public class LogConfigCallback extends BaseCallback {

    @Override
    public void onSuccess(Object o, AsyncCommsBuilder builder, int i, Object obj) {
        if (o instanceof SdkConfig3){
            SdkConfig2 config = builder.getURSAPIBuilder().getConfig();
            // Saving happens before the registry check, so the config is stored even when no
            // LogManager exists.
            Files.SharedPrefsWriter.saveToPrefs(config.getProduct(), SdkRegistry.context, "local_config", o);
            String id = config.getProduct();
            if(LogManagerRegistry.get(id) == null) {
                return;
            }
            LogManager logManager = LogManagerRegistry.get(id);
            SdkConfig3 logConfig = (SdkConfig3) o;
            try {
                // The log size is treated as kilobytes and converted to bytes with SizeUnit.KB.
                logManager.maxFileSize = (int) SizeUnit.KB.toBytes(logConfig.getLogSize());
                int logLevel = logConfig.logLevel;
                Trace.p(logManager.getClass(), "Apply Log Config, size:%s, loglevel %s", logConfig.logSize,
                        logConfig.logLevel);
                // 取消已有的定时任务并重新创建定时器
                Timer timer = logManager.timer;
                // Only an existing timer is replaced; a null timer stays null.
                if (timer != null) {
                    timer.cancel();
                    logManager.timer.purge();
                    logManager.timer = new Timer();
                }
                // A positive level starts logging. Zero or less turns it off, and a manager that
                // has started gets EMPTY_LOG through its queue.
                if (logLevel > 0) {
                    logManager.start();
                    return;
                }
                Trace.p(logManager.getClass(), "日志被关闭");
                if (logManager.started) {
                    logManager.logQueue.offer(LogManager.EMPTY_LOG);
                }
            } catch (Exception e) {
                ErrorReport report = new ErrorReport(logManager.config);
                report.message = e.getMessage();
                report.setErrorCode(-51).report(e);
            }
        }
    }

    @Override
    public void onError(URSException error, AsyncCommsBuilder builder, int requestCode, Object callerContext) {
        Trace.p(LogConfigCallback.class, "Error:%s", error);
    }

}
