/*
 * Downloads a URL to a local file on OkHttp's background threads and reports the outcome to a
 * listener on a chosen Looper, the main one by default. All instances share one OkHttpClient,
 * built by the first constructor call, that retries on connection failure and uses a 15-second
 * connect timeout. Each instance keeps only its copy buffer size. start enqueues the call, and the
 * response handler copies the body into the file chunk by chunk, syncs it to disk, closes both
 * streams and only then posts success or failure.
 */
package com.netease.epay.sdk.base.network;

import android.os.Looper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.FileUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.UIDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSession;

public class FileDownloader {
    /**
     * Shared across instances; it is created lazily in the constructor and never rebuilt.
     */
    private static OkHttpClient httpClient;

    // 可修改的缓冲大小，单位：字节
    int bufferSize;

    public interface DownloadListener {
        public void onSuccess(File outputFile);
        public void onFailed(String message);
    }

    public FileDownloader(int bufferSize) {
        if (httpClient == null) { // double check
            synchronized (FileDownloader.class) {
                if (httpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder().retryOnConnectionFailure(true)
                            .connectTimeout(15L, TimeUnit.SECONDS);

                    if(SdkConfig.isTestUrl()){
                        builder.hostnameVerifier((s, session) -> allowAllHosts(s, session));
                    }

                    httpClient = builder.build();
                }
            }
        }
        this.bufferSize = bufferSize;
        // Sizes below 1024 bytes, including zero or negative values, are raised to 1024, so the
        // copy loop always has a usable buffer.
        if (bufferSize < 1024) {
            this.bufferSize = 1024;
        }
    }

    private static boolean allowAllHosts(String s, SSLSession sslSession) {
        return true;
    }

    /**
     * 开启下载线程，回调将抛到主线程中
     * @param url 文件地址
     * @param outputFile 缓存文件
     * @param listener 回调
     */
    public void start(String url, File outputFile, DownloadListener listener) {
        start(url, outputFile, listener, Looper.getMainLooper());
    }

    public void start(String url, File outputFile, DownloadListener listener, Looper callbackLooper) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("FileDownloader IOException "+url, e);
                // With a null listener, a failure is only logged.
                if(listener != null) {
                    UIDispatcher.runOnLooperThread(null, new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(e.getMessage());
                        }
                    }, callbackLooper);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Each read moves at most bufferSize bytes, which are then written out before the
                // next read.
                byte[] dataBuff = new byte[bufferSize];
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                boolean succeeded = false;
                IOException failure = null;
                try {
                    // The stream is obtained before the status check, so the finally block closes
                    // it even for an error response.
                    inputStream = response.body().byteStream();
                    // A non-2xx status becomes an IOException before the output file is opened, so
                    // an existing file at outputFile is left untouched.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    outputStream = new FileOutputStream(outputFile);
                    int len = -1;
                    while ((len = inputStream.read(dataBuff)) != -1) {
                        outputStream.write(dataBuff, 0, len);
                    }
                    outputStream.flush();
                    // Syncing the descriptor forces the bytes to storage before success is
                    // reported, so a listener reading the file sees the complete download.
                    outputStream.getFD().sync();
                    succeeded = true;
                } catch (IOException e) {
                    failure = e;
                    ExceptionUtil.handleException(e, "EP0146");
                    LogUtil.e("FileDownloader IOException "+url, e);
                } finally {
                    FileUtil.closeStream(outputStream);
                    FileUtil.closeStream(inputStream);

                    // 关闭流之后再回调结果，其它异常时以未知错误回调
                    if(listener != null) {
                        // Copies into final locals because the Runnable can only capture
                        // effectively final variables. An exception other than IOException still
                        // propagates after this callback is posted.
                        final boolean success = succeeded;
                        final IOException error = failure;
                        UIDispatcher.runOnLooperThread(null, new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    listener.onSuccess(outputFile);
                                    return;
                                }
                                listener.onFailed(error != null ? error.getMessage() : "Unknown error");
                            }
                        }, callbackLooper);
                    }
                }
            }
        });
    }
}
