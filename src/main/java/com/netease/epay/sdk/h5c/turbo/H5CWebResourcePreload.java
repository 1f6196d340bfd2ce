/*
 * Loads one fixed preload page in a hidden H5cWebView so its resources are fetched ahead of real
 * pages. The constructor first moves the page URL onto the host configured in SdkConfig. start
 * queues preload to run once the main thread goes idle, and destroy releases the view.
 */
package com.netease.epay.sdk.h5c.turbo;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.os.Looper;

import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.h5c.view.H5cWebView;

public class H5CWebResourcePreload {
    public static final String TAG = "H5CWebResourcePreload";
    private String prloadResUrl = "https://portal.example/h5Main/transferPage/preload";
    private H5cWebView backStageWebView = null;

    public H5CWebResourcePreload() {
        this.prloadResUrl = rebuildUrl(prloadResUrl);
    }

    private void preload(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        try {
            LogUtil.i("start load resource: %s", prloadResUrl);

            // The view wraps the application context in a MutableContextWrapper and is created
            // only once; later calls reload the same URL in it.
            if (backStageWebView == null) {
                backStageWebView = new H5cWebView(new MutableContextWrapper(context));
                backStageWebView.loadUrl(prloadResUrl);
            } else {
                backStageWebView.loadUrl(prloadResUrl);
            }
        }
        catch(Throwable e) {
            ExceptionUtil.handleException(e, "EP5C72");
        }
    }

    public void destroy() {
        try {
            LogUtil.i("destroy H5CWebResourcePreload");
            if (backStageWebView != null) {
                backStageWebView.removeAllViews();
                backStageWebView.destroy();
                backStageWebView = null;
            }
        } catch (Exception exception) {
            LogUtil.e(TAG, exception.getMessage());
        }
    }

    /**
     * Rewrites only when the configured SDK URL is not on the default base but url is, replacing
     * every occurrence of the default host in url with the configured host. If SdkConfig.getUrl()
     * or its host is null, the resulting exception is logged and url comes back unchanged.
     */
    public String rebuildUrl(String url) {
        try {
            if (!SdkConfig.getUrl().startsWith("https://portal.example/") && url.startsWith("https://portal.example/")) {
                String host = Uri.parse(SdkConfig.getUrl()).getHost();
                return url.replace("portal.example", host);
            }
        } catch(Exception exception) {
            LogUtil.e(TAG, exception.getMessage());
        }
        return url;
    }

    public void start(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        LogUtil.i("start H5CWebResourcePreload: %s", Thread.currentThread());
        final Context applicationContext = context.getApplicationContext();

        // Both branches queue on the main thread's message queue, and returning false removes the
        // handler after its first run, so each start triggers one preload.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Looper.myQueue().addIdleHandler(() -> {
                preload(applicationContext);
                return false;
            });
        } else {
            Looper.getMainLooper().getQueue().addIdleHandler(() -> {
                preload(applicationContext);
                return false;
            });
        }
    }
}
