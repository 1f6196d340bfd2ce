/*
 * WebView subclass that carries per-page state for H5C pages: a delegate, a back-key intercept
 * action, a page-result callback handler, a lazily created storage object and a map of arbitrary
 * objects keyed by tag. Other components attach these through the setters and read them back
 * later, and the back-key action is withheld once the view is marked destroyed.
 */
package com.netease.epay.sdk.h5c.view;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.view.BaseWebView;
import com.netease.epay.sdk.h5c.storage.H5cStorage;
import com.netease.epay.sdk.h5c.ui.H5CBackKeyInterceptAction;
import com.netease.epay.sdk.h5c.ui.H5CWebViewDelegate;
import com.netease.epay.sdk.h5c.util.ActivityResultCallbackHandler;

import java.util.concurrent.ConcurrentHashMap;

public class H5cWebView extends BaseWebView {
    // storage 模块
    public H5cStorage h5cStorage;
    public H5CWebViewDelegate h5CWebViewDelegate;
    private H5CBackKeyInterceptAction h5CBackKeyInterceptAction;
    /***
     * 页面结果回调，把结果通过 JsCallback 返回
     */
    private ActivityResultCallbackHandler pageResultCallback;
    /**
     * ConcurrentHashMap rejects null keys and values, so registerObj with a null tag or obj throws
     * NullPointerException.
     */
    private final ConcurrentHashMap<String, Object> objMap = new ConcurrentHashMap<>();

    public H5cWebView(Context context) {
        super(context);
    }

    public H5cWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public H5cWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public H5cWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addBackPressInterceptAction(H5CBackKeyInterceptAction interceptAction) {
        h5CBackKeyInterceptAction = interceptAction;
    }

    public void attachH5CWebViewDelegate(H5CWebViewDelegate delegate) {
        h5CWebViewDelegate = delegate;
    }

    public H5CBackKeyInterceptAction getH5CBackKeyInterceptAction() {
        // isDestroy comes from BaseWebView; once it is set this returns null even though the field
        // still holds the action.
        if (isDestroy) {
            return null;
        }

        return h5CBackKeyInterceptAction;
    }

    @SuppressWarnings("unchecked")
    public <T> T getObj(String tag) {
        // Unchecked cast: a wrong T compiles but fails with ClassCastException where the caller
        // uses the value; an unknown tag yields null.
        return (T) objMap.get(tag);
    }

    public void registerObj(String tag, Object obj) {
        objMap.put(tag, obj);
    }

    public void removeObj(String tag) {
        objMap.remove(tag);
    }


    public void setAcceptPageResultCallback(JsCallback jsCallback) {
        // Each call replaces the previous handler, so only the latest JsCallback receives page
        // results.
        pageResultCallback = new ActivityResultCallbackHandler(jsCallback);
    }

    public ActivityResultCallbackHandler getPageResultCallback() {
        return pageResultCallback;
    }

    public H5cStorage getH5cStorage() {
        // Created on first access without synchronization; the field is public, so it may also
        // have been set directly.
        if (h5cStorage == null) {
            h5cStorage = H5cStorage.get(getContext());
        }
        return h5cStorage;
    }
}
