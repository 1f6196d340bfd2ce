/*
 * Contract for one pre-request step: shouldIntercept decides whether it applies to a URL and
 * request, and intercept does the work and must later report success or failure on the given
 * callback.
 */
package com.netease.epay.sdk.base.network.netpreintercepter;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.INetCallback;

/**
 * 网络请求拦截器接口
 */
public interface RequestInterceptor {
    /**
     * 是否需要拦截此请求
     */
    boolean shouldIntercept(String url, Object request);

    /**
     * 执行拦截操作
     *
     * @param url              请求 URL
     * @param request          请求对象
     * @param act              Activity 上下文
     * @param interceptCallback 回调
     */
    void intercept(String url, Object request, FragmentActivity act, InterceptCallback interceptCallback);

    /**
     * Carries the caller's original INetCallback so an interceptor can reach it while it decides
     * the outcome.
     */
    abstract class InterceptCallback {
        public final INetCallback originalCallback;

        public InterceptCallback(INetCallback callback) {
            this.originalCallback = callback;
        }

        public abstract void onInterceptSuccess();

        public abstract void onInterceptFailure(String code, String msg);
    }
}
