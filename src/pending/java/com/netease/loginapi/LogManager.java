/*
 * Runs a two-stage error-log pipeline for one product. ErrorReport JSON arrives on logQueue. The
 * LogWriter thread appends each entry as a Base64 line to a file under the app's files directory.
 * When the file grows past maxFileSize or a flush signal arrives, the writer moves the file's text
 * onto uploadQueue and deletes it. The LogUploader thread takes those batches, decodes them into a
 * JSON array and posts it gzip-compressed; a failed batch goes to a failure file, which is
 * requeued after the next successful upload. A timer adds a flush signal every ten minutes while
 * started is set.
 */
package com.netease.loginapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.loginapi.expose.URSAPIBuilder;
import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.util.Files;
import com.netease.loginapi.util.Trace;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class LogManager {
    /**
     * Sentinel matched by identity that stops LogWriter; a separate empty JSONObject counts as a
     * normal entry.
     */
    public static final JSONObject EMPTY_LOG = new JSONObject();
    /**
     * Sentinel matched by identity that makes LogWriter queue the current file for upload.
     */
    public static final JSONObject FLUSH_SIGNAL = new JSONObject();
    public final Context context;
    public SdkConfig2 config;
    public File logFile;
    public final BlockingQueue<JSONObject> logQueue = new LinkedBlockingDeque<>();
    public final BlockingQueue<String> uploadQueue = new LinkedBlockingDeque<>();
    public Timer timer;
    /**
     * 600000 ms between timed flushes.
     */
    public final int flushIntervalMs = (int) TimeUnit.MINUTES.toMillis(10L);
    public int maxFileSize = (int) MemorySize.KB.toBytes(5F);
    /**
     * volatile because the timer thread reads it while LogManagerRegistry sets it from the
     * caller's thread.
     */
    public volatile boolean started = false;


    public LogManager(Context context, SdkConfig2 config) {
        this.timer = new Timer();
        this.context = context;
        this.config = config;
    }

    /**
     * Each run offers FLUSH_SIGNAL only while started is true, then schedules a fresh one-shot
     * task, so flushes repeat every flushIntervalMs for as long as the timer lives.
     */
    public final void scheduleFlush() {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Trace.p(getClass(), "定时提交日志");
                //入队列
                if (started) {
                    logQueue.offer(FLUSH_SIGNAL);
                }
                scheduleFlush();
            }
        }, flushIntervalMs);
    }

    /**
     * Caches the file on the manager; if Files.ensureExist rejects the cached file, the path is
     * rebuilt as _urs_errortrace.log inside getLogDir.
     */
    public static File getLogFile(LogManager logManager) {
        if (!Files.ensureExist(logManager.logFile)) logManager.logFile = null;
        if (logManager.logFile == null) {
            logManager.logFile = new File(logManager.getLogDir(), "_urs_errortrace.log");
        }

        return logManager.logFile;
    }

    public final File getLogDir() {
        // For example <filesDir>/urs/<product>/log; config must be set.
        return new File(context.getFilesDir(), "urs" + "/" + config.getProduct() + "/log");
    }

    /**
     * The file is deleted only after its non-empty text has been queued; an empty file stays in
     * place and nothing is queued.
     */
    public static void queueFileForUpload(LogManager logManager, File file) {
        String content = Files.readText(file);
        if (!TextUtils.isEmpty(content)) {
            logManager.uploadQueue.offer(content);
            Files.delete(file);
        }
    }

    public static void appendLogEntry(LogManager logManager, File file, JSONObject jsonObject) {
        try {
            // The first entry in an empty file gets no separator, and later ones get CRLF in front
            // through encodeLine. The file therefore never ends with a separator, and splitting on
            // CRLF yields one Base64 JSON per line. NO_WRAP keeps line breaks out of each
            // encoding. A write error drops the entry.
            String entry = file.length() > 0 ?
                    logManager.encodeLine(jsonObject.toString()) : Base64.encodeToString(jsonObject.toString().getBytes("UTF-8"), Base64.NO_WRAP);
            Files.append(file, entry);
        } catch (Exception ignore) {
        }
    }

    public final String encodeLine(String jsonStr) {
        try {
            return "\r\n" + Base64.encodeToString(jsonStr.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Throwable e) {
            // rethrowUnchecked always throws, so this throw never runs; it only satisfies Java's
            // return rules.
            throw rethrowUnchecked(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so the original checked exception propagates unchanged.
        throw (T) thrown;
    }

    /**
     * Blocks on uploadQueue until interrupted. Each batch is posted, and a successful post
     * triggers retryFailedUpload.
     */
    public class LogUploader implements Runnable {
        @Override
        public void run() {

            Trace.p("UrsLogTracer", "LogUploader start:%s", Thread.currentThread().getId());

            while (true) {
                try {
                    String logBatch = uploadQueue.take();
                    if (logBatch == null) {
                        break;
                    }

                    try {
                        uploadBatch(logBatch);
                        // Runs only after a successful upload, so a stored failure file waits
                        // until the server accepts a batch again.
                        retryFailedUpload();
                    } catch (Exception e) {
                        //保存提交失败的信息
                        saveFailedUpload(logBatch, e);
                    }
                } catch (InterruptedException e) {
                    break;
                }
            }

            Trace.p("UrsLogTracer", "LogUploader stop");
        }

        public final void uploadBatch(String logBatch) {
            // Lines that do not decode to JSON are skipped, so a partly corrupt batch still
            // uploads the rest.
            String[] lines = logBatch.split("\r\n");
            final JSONArray array = new JSONArray();

            for (String line : lines) {
                try {
                    array.put(new JSONObject(new String(Base64.decode(line, Base64.NO_WRAP), "UTF-8")));
                } catch (Exception ignore) {
                }
            }

            final ErrorLogPayload p = new ErrorLogPayload(array, config.getProduct());
            JsonEntity entity = new JsonEntity(p);
            entity.compressor = new GzipCompressor();
            entity.gzip = true;
            entity.contentEncoding = new BasicHeader("Content-Encoding", "gzip");

            Trace.p("UrsLogTracer", "准备提交%s条日志", array.length());

            URSAPIBuilder builder = new URSAPIBuilder(null, null).config(config);

            ExtendedApiResponse resp = (ExtendedApiResponse) CommsFactory.newSyncComms(builder)
                    .want(ExtendedApiResponse.class)
                    .read(HttpMethod2.POST, "https://factor.reg.login.example/customers/access", entity);

            Trace.p("UrsLogTracer", "日志提交结果:[%s]%s", resp.getCode(), resp.getMessage());

            // Any code other than 201 counts as failure; the thrown URSException reaches run,
            // which saves the batch.
            if (resp.getCode() != 201) {
                throw URSException.ofBisuness(resp.getCode(), resp.getMessage());
            }
        }

        /**
         * Puts the failure file's text back on uploadQueue and deletes the file; the next loop
         * iteration uploads it.
         */
        public final void retryFailedUpload() {
            final File faillog = new File(getLogDir(), "_failupload_errortrace_log.txt");
            if (faillog.isFile()) {
                Trace.p("UrsLogTracer", "提交上次提交失败的日志");
                queueFileForUpload(LogManager.this, faillog);
            }
        }

        /**
         * Stores the failed batch plus one encoded record describing this failure, so the next
         * retry uploads both. The record is built straight through toJson rather than through
         * report and logQueue.
         */
        public final void saveFailedUpload(String logBatch, Exception e) {
            Trace.p("UrsLogTracer", "保存提交失败信息:%s", e.getMessage());
            ErrorReport errorReport = new ErrorReport(config);
            errorReport.function = "dumpWhileUploadFail";

            errorReport.setErrorCode(-50);
            errorReport.message = String.format("保存提交失败信息:%s", e.getMessage());
            errorReport.stackTrace = errorReport.stackTraceOf(e);

            JSONObject jsonLog = errorReport.toJson();
            try {
                // encodeLine adds the CRLF separator, which keeps the file in the format
                // uploadBatch splits. A batch that came from the failure file and fails again
                // already carries the earlier records.
                final String log = logBatch + encodeLine(jsonLog.toString());
                final File f = new File(getLogDir(), "_failupload_errortrace_log.txt");
                if (Files.ensureExist(f)) {
                    Trace.p("UrsLogTracer", "Write fail log\n%s", f);
                    Files.writeText(f, log);
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Sole consumer of logQueue that stops on EMPTY_LOG or on interrupt. An exception while
     * handling one entry is swallowed so the loop keeps running.
     */
    public class LogWriter implements Runnable {
        @Override
        public void run() {
            Trace.p(LogWriter.class, "LogWriter start");
            while (true) {
                try {
                    JSONObject logEntry = logQueue.take();
                    try {
                        if (logEntry == null || logEntry == EMPTY_LOG) {
                            break;
                        }
                        final File logFile = getLogFile(LogManager.this);
                        // A flush on an empty file queues nothing.
                        if (logEntry == FLUSH_SIGNAL) {
                            Trace.p("UrsLogTracer", "强制提交日志");
                            queueFileForUpload(LogManager.this, logFile);
                            continue;
                        }
                        appendLogEntry(LogManager.this, logFile, logEntry);
                        // The size is checked after the append, so an uploaded file can exceed
                        // maxFileSize by one entry.
                        if (logFile.length() > maxFileSize) {
                            Trace.p("UrsLogTracer", "日志达到上限，提交：%s", logFile.length());
                            queueFileForUpload(LogManager.this, logFile);
                        }
                    } catch (Exception ignore) {
                    }
                } catch (InterruptedException e) {
                    break;
                }
            }
            Trace.p("UrsLogTracer", "LogWriter stop");
        }
    }
}
