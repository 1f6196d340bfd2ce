/*
 * Implements AbsWebTurbo by tying together WebView pre-creation, DNS prefetch, background resource
 * preload and an optional offline-package request interceptor. init must come first, because it
 * stores the Application and the offline flags. Until then, start returns early and initOfflinePkg
 * creates no manager, so interceptRequest always returns null. destroy tears down the shared
 * WebView cache holder and this object's helpers.
 */
package com.netease.epay.sdk.h5c.turbo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.netease.epay.sdk.h5c.AbsWebTurbo;
import com.netease.epay.sdk.h5c.WebTurboConfig;
import com.netease.epay.sdk.h5c.turbo.offlinepkg.OfflinePkgManager;

@Keep
public class H5CWebTurbo extends AbsWebTurbo {
    private H5CDnsPrefetch dnsPrefetch = new H5CDnsPrefetch();
    private H5CWebResourcePreload webResourcePreload = new H5CWebResourcePreload();
    private Application application;
    private boolean enableOfflinePkg;
    private boolean enableOfflinePkgPrefetch;
    private OfflinePkgManager offlinePkgManager;

    @Keep
    public H5CWebTurbo() {}

    @Keep
    @Override
    public void destroy() {
        // The cache holder is a process-wide singleton and is destroyed here. dnsPrefetch and
        // webResourcePreload are nulled, so a later start still prepares the holder but skips
        // both.
        H5CWebViewCacheHolder.getInstance().destroy();
        this.dnsPrefetch = null;
        if (this.webResourcePreload != null) {
            this.webResourcePreload.destroy();
            this.webResourcePreload = null;
        }
        if (this.offlinePkgManager != null) {
            offlinePkgManager.destroy();
            offlinePkgManager = null;
        }
    }

    @Keep
    @Override
    public void init(Context context, WebTurboConfig config) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // A null config leaves application unset, which makes start return early.
        if (config == null) {
            return;
        }
        this.application = (Application)context.getApplicationContext();
        this.enableOfflinePkg = config.enableOfflinePkg;
        this.enableOfflinePkgPrefetch = config.enableOfflinePkgPrefetch;
    }

    @Override
    public void initOfflinePkg(Activity act) {
        if(!enableOfflinePkg) {
            return;
        }
        this.offlinePkgManager = new OfflinePkgManager();
        this.offlinePkgManager.init(act, enableOfflinePkgPrefetch);
    }

    @Override
    public WebResourceResponse interceptRequest(WebView view, String url, String method) {
        // Returning null lets the WebView load the request normally, which happens whenever
        // offline packages are disabled or initOfflinePkg has not run.
        if(this.offlinePkgManager != null) {
            return offlinePkgManager.interceptRequest(view, url, method);
        }
        return null;
    }

    @Keep
    @Override
    public void start(WebTurboConfig config) {
        if (config == null || application == null) {
            return;
        }
        H5CWebViewCacheHolder.getInstance().prepare(application, config.enableWebViewPrepare);
        if (config.enableDnsPrefetch && dnsPrefetch != null) {
            dnsPrefetch.start(config.prefetchDomainList);
        }
        if (config.enableWebResourcePreload && webResourcePreload != null) {
            webResourcePreload.start(application);
        }
    }
}
