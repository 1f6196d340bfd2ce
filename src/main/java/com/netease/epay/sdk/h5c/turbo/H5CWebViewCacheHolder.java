/*
 * Keeps at most one WebView built ahead of time on the application context and hands it to the
 * first caller of obtain, switching its base context to the caller's. prepare records whether
 * prepared views are enabled and, if so, queues preInitWebView on the main thread's idle queue.
 * obtain builds plain views when that flag is off, and also whenever the cached view cannot be
 * handed over. destroy drops the cached view and clears the flag; getInstance returns one shared
 * holder.
 */
package com.netease.epay.sdk.h5c.turbo;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Looper;

import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.h5c.view.H5cWebView;

public class H5CWebViewCacheHolder {
    public static final String TAG = "H5CWebViewCacheHolder";
    private H5cWebView reusableWebView = null;
    private static H5CWebViewCacheHolder instance;
    private boolean enableWebViewPrepare = false;

    private H5cWebView create(MutableContextWrapper context) {
        return new H5cWebView(context);
    }

    public static H5CWebViewCacheHolder getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (H5CWebViewCacheHolder.class) {
            if (instance == null) {
                instance = new H5CWebViewCacheHolder();
            }
        }
        return instance;
    }

    /**
     * Does nothing when a view is already cached. A failed creation clears the flag, so later
     * obtain calls build plain views until prepare enables it again.
     */
    private void preInitWebView(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (reusableWebView != null) {
            return;
        }
        LogUtil.i("start create H5CWebView");
        try {
            final MutableContextWrapper applicationContextWrapper = new MutableContextWrapper(context);
            reusableWebView = create(applicationContextWrapper);
            LogUtil.i("create H5CWebView success");
        }
        catch(Throwable e) {
            reusableWebView = null;
            enableWebViewPrepare = false;
            LogUtil.e(TAG, "preInitWebView failed, disable webview prepare. error: %s", e.getMessage());
            ExceptionUtil.handleException(e, "EP5C87");
        }
    }

    /**
     * Clearing the flag means obtain builds uncached views until prepare(context, true) is called
     * again.
     */
    public void destroy() {
        try {
            LogUtil.i("destroy H5CWebViewCacheHolder");
            if (reusableWebView != null) {
                reusableWebView.removeAllViews();
                reusableWebView.destroy();
                reusableWebView = null;
            }
            enableWebViewPrepare = false;
        }
        catch(Throwable e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    public H5cWebView obtain(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // With preparation off, each call builds a view directly on the caller's context and
        // leaves the cache untouched.
        if (!enableWebViewPrepare) {
            try {
                return new H5cWebView(context);
            }
            catch(Throwable e) {
                LogUtil.e(TAG, "obtain: create H5cWebView failed (no prepare). error: %s", e.getMessage());
                ExceptionUtil.handleException(e, "EP5C88");
                throw new RuntimeException("H5cWebView creation failed", e);
            }
        }
        // On a cache miss the new view is built over the application context, so it passes the
        // check below and is handed out right after the swap.
        if (reusableWebView == null) {
            try {
                final MutableContextWrapper applicationContextWrapper = new MutableContextWrapper(context.getApplicationContext());
                reusableWebView = create(applicationContextWrapper);
                LogUtil.i("not hit reusableWebView cache, create a new H5CWebView");
            }
            catch(Throwable e) {
                LogUtil.e(TAG, "obtain: create H5cWebView failed (cache miss). error: %s", e.getMessage());
                ExceptionUtil.handleException(e, "EP5C88");
                throw new RuntimeException("H5cWebView creation failed", e);
            }
        } else {
            LogUtil.i("hit reusableWebView cache");
        }
        Context originContext = reusableWebView.getContext();
        if (originContext instanceof MutableContextWrapper) {
            MutableContextWrapper contextWrapper = (MutableContextWrapper) originContext;
            // The swap happens only when the cached wrapper sits on the caller's application
            // context; setBaseContext then lets the prebuilt view run on the caller's own context
            // without being rebuilt.
            if (contextWrapper.getBaseContext() == context.getApplicationContext()) {
                // After this swap the holder drops the view, so it keeps no reference to the caller's
                // context, and a later obtain creates a new WebView.
                H5cWebView webView = reusableWebView;
                reusableWebView = null;
                contextWrapper.setBaseContext(context);
                return webView;
            }
        }
        // When the cached view cannot be handed over, a plain view is built and the cached one
        // stays for a later call.
        try {
            return new H5cWebView(context);
        }
        catch(Throwable e) {
            LogUtil.e(TAG, "obtain: create H5cWebView failed (fallback). error: %s", e.getMessage());
            ExceptionUtil.handleException(e, "EP5C88");
            throw new RuntimeException("H5cWebView creation failed", e);
        }
    }

    /**
     * enable is always recorded, so prepare(context, false) turns off reuse for later obtain
     * calls. The queued idle handler runs once and creates the view on the main thread.
     */
    public void prepare(Context context, boolean enable) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        this.enableWebViewPrepare = enable;
        if (!enableWebViewPrepare) {
            return;
        }
        LogUtil.i("prepare H5CWebViewCache");
        final Context applicationContext = context.getApplicationContext();

        if (Looper.myLooper() == Looper.getMainLooper()) {
            Looper.myQueue().addIdleHandler(() -> {
                preInitWebView(applicationContext);
                return false;
            });
        } else {
            Looper.getMainLooper().getQueue().addIdleHandler(() -> {
                preInitWebView(applicationContext);
                return false;
            });
        }
    }
}
