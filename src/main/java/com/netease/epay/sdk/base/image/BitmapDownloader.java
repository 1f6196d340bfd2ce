/*
 * Downloads images over HTTP with one shared OkHttp client, decodes them to the requested size,
 * stores them in BitmapCache and tells listeners. Concurrent requests for the same URL share one
 * network call. A process-wide table maps each URL in flight to its listeners; the first caller
 * sends the request, and later callers only join the list. When the call ends, the list is removed
 * from the table and each listener hears success or failure on OkHttp's callback thread. cancel
 * silences only this downloader's most recent listener.
 */
package com.netease.epay.sdk.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.StatFs;

import androidx.annotation.Keep;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.ExceptionUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BitmapDownloader {
    private final Context context;
    private static final String CACHE_DIR = "/epaysdk/caches/img/";
    private static final int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024;
    private static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;
    private static final String HTTP = "http";

    public void active(){
        isCanceled=false;
    }

    /**
     * Checked when results are delivered, not at start: cancel and active only decide whether this
     * instance's own latest listener is told; other listeners on the same URL are still notified.
     */
    private boolean isCanceled = false;

    public void cancel() {
        isCanceled = true;
    }

    /**
     * Built once by the first constructor and shared by every instance, with connection retry on
     * and a 10-second connect timeout.
     */
    private static OkHttpClient client;
    private Call nowCall;
    private BitmapDownloadListener bitmapDownloadListener;
    /**
     * Keyed by URL. An entry exists only while a request for that URL is in flight, so a start
     * after completion issues a new request.
     */
    private static Map<String, List<BitmapDownloadListener>> downloadingImages = new Hashtable<>();

    public BitmapDownloader(Context context) {
        this.context = context;
        if (client == null) {
            synchronized (BitmapDownloader.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .retryOnConnectionFailure(true)
                            .connectTimeout(10L, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
    }

    public void start(final String fileUrl, final BitmapDownloadListener bitmapDownloadListener,final ImageSize imageSize) {
        // A prefix check, so both http and https addresses pass; anything else fails at once
        // without touching the table.
        if (!fileUrl.startsWith(HTTP)) {
            bitmapDownloadListener.onFailed("FileUrl is not a http url:" + fileUrl);
            return;
        }
        // Stored before the duplicate check, so a downloader that only joined another call still
        // treats this listener as its own for cancel.
        this.bitmapDownloadListener = bitmapDownloadListener;
        List<BitmapDownloadListener> list;
        // Lookup and insert happen under one lock, so two callers for the same URL cannot both
        // start a request; a listener already in the list is not added twice.
        synchronized (downloadingImages) {
            list = downloadingImages.get(fileUrl);
            if (list != null) {
                if (!list.contains(bitmapDownloadListener)) {
                    list.add(bitmapDownloadListener);
                }
                return;
            }
            list = Collections.synchronizedList(new ArrayList<BitmapDownloadListener>());
            list.add(bitmapDownloadListener);
            downloadingImages.put(fileUrl, list);
        }

        Request.Builder builder = new Request.Builder();
        HttpClient.addExtraHeadInfo(builder, context);
        final Request request = builder
                .url(fileUrl)
                .build();

        nowCall = client.newCall(request);
        nowCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                final List<BitmapDownloadListener> list = downloadingImages.remove(fileUrl);
                if (list != null) {
                    for (BitmapDownloadListener response : list) {
                        // a cancelled downloader does not notify its own latest listener
                        if (!isCanceled || response != BitmapDownloader.this.bitmapDownloadListener) {
                            response.onFailed(e.getMessage());
                        }
                    }
                    list.clear();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    byte[] b = response.body().bytes();
                    // Decoded to imageSize's width and height and cached under a key built from
                    // the URL and those same numbers, so one URL at two sizes gives two cache
                    // entries.
                    final Bitmap bitmap = EpayBitmapUtil.getNetImage(b, imageSize.width,
                            imageSize.height);
                    if (bitmap != null) {
                        BitmapCache.get().set(EpayBitmapUtil.createImageKey(fileUrl, imageSize.width, imageSize.height), bitmap);
                        final List<BitmapDownloadListener> list = downloadingImages.remove(fileUrl);
                        if (list != null) {
                            for (BitmapDownloadListener response1 : list) {
                                if (!isCanceled || response1 != BitmapDownloader.this.bitmapDownloadListener) {
                                    response1.onSuccess(fileUrl, bitmap);
                                }
                            }
                            list.clear();
                        }
                    } else {
                        // A null decode is sent through onFailure, so listeners get a failure
                        // message instead of a success.
                        onFailure(call, new IOException("Failed to decode bitmap."));
                    }
                } catch (Exception e) {
                    ExceptionUtil.handleException(e, "EP0126");
                    onFailure(call, new IOException(e.getMessage()));
                }
            }
        });
    }

    private File getPicDiskDir(Context context) {
        File dir = new File(context.getApplicationContext().getCacheDir(), CACHE_DIR);
        if(!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private long calculateDiskCacheSize(File dir) {
        long size = MIN_DISK_CACHE_SIZE;

        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            long available = ((long) statFs.getBlockCountLong() * statFs.getBlockSizeLong());
            // Target 2% of the total space.
            size = available / 50;
        } catch (IllegalArgumentException e) {
            ExceptionUtil.handleException(e, "EP0127");
        }
        // Bound inside min/max size for disk cache.
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }

    @Keep
    public interface BitmapDownloadListener {
        void onSuccess(String url, Bitmap bitmap);

        void onFailed(String message);
    }

}
