/*
 * Holds an ordered list of request interceptors and runs a request through them before it is sent.
 * Interceptors are added directly or created by reflection from class names in the manifest
 * metadata key "EPAY_REQUEST_INTERCEPTORS". processInterceptors walks the list one index at a
 * time. It skips interceptors that decline the request and waits for each asynchronous intercept
 * to report back before going on. The first failure ends the walk. The list is shared by all
 * callers of the single instance.
 */
package com.netease.epay.sdk.base.network.netpreintercepter;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.INetCallback;
import com.netease.epay.sdk.base.util.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 请求拦截链管理类 (线程安全单例)
 */
public class RequestInterceptorManager {

    /**
     * The holder class is loaded, and the instance created, only on the first getInstance call;
     * the JVM's class initialisation does this exactly once.
     */
    private static class InstanceHolder {
        private static final RequestInterceptorManager INSTANCE = new RequestInterceptorManager();
    }

    public static RequestInterceptorManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A copy-on-write list lets registration happen while a chain is being walked without the walk
     * seeing a list that changes underneath it.
     */
    private final List<RequestInterceptor> interceptors = new CopyOnWriteArrayList<>();

    private RequestInterceptorManager() {
    }

    public void addInterceptor(RequestInterceptor interceptor) {
        // Duplicates are judged by equals, so two separate instances of the same class are both
        // kept unless that class overrides equals.
        if (interceptor != null && !interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    /**
     * 初始化：从 Manifest 配置中加载拦截器
     */
    public void init(Application context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData == null) return;

            if (metaData.containsKey("EPAY_REQUEST_INTERCEPTORS")) {
                String mappingStr = metaData.getString("EPAY_REQUEST_INTERCEPTORS");
                // The fixed pay signature interceptor is registered only when this key holds a
                // non-empty value; with no key, nothing is loaded at all.
                if (!TextUtils.isEmpty(mappingStr)) {
                    // Names may be separated by commas or semicolons, for example "a.B; c.D" gives
                    // "a.B" and "c.D" after trimming; empty pieces are skipped in
                    // registerManifestInterceptor.
                    String[] classNames = mappingStr.split("[,;]");
                    for (String className : classNames) {
                        registerManifestInterceptor(className.trim());
                    }
                    // 强制注册 pay 的签名拦截器
                    registerManifestInterceptor("com.netease.epay.sdk.pay.netpreintercepter.PaySignatureRequestInterceptor");
                }
            }
        } catch (Exception e) {
            LogUtil.e("RequestInterceptorManager", "Failed to load interceptors from manifest", e);
        }
    }

    private void registerManifestInterceptor(String className) {
        if (TextUtils.isEmpty(className)) return;
        try {
            // A class that cannot be found or created is only logged, so one bad name does not
            // stop the others from registering.
            Class<?> clazz = Class.forName(className);
            if (RequestInterceptor.class.isAssignableFrom(clazz)) {
                // Needs an accessible no-arg constructor; classes that do not implement
                // RequestInterceptor are silently ignored.
                RequestInterceptor interceptor = (RequestInterceptor) clazz.newInstance();
                addInterceptor(interceptor);
                LogUtil.d("RequestInterceptorManager", "Registered interceptor from Manifest: " + className);
            }
        } catch (Exception e) {
            LogUtil.e("RequestInterceptorManager", "Could not instantiate interceptor: " + className, e);
        }
    }

    /**
     * Outcome of the whole chain: success after every interceptor has passed or been skipped, or
     * failure with the first failing interceptor's code and message.
     */
    public static abstract class ProcessCallback {
        public final INetCallback originalCallback;

        public ProcessCallback(INetCallback callback) {
            this.originalCallback = callback;
        }

        public abstract void onProcessSuccess();

        public abstract void onProcessFailure(String code, String msg);
    }

    public void processInterceptors(String url, Object request, FragmentActivity act, ProcessCallback callback) {
        runInterceptorChain(interceptors, 0, url, request, act, callback);
    }

    /**
     * Recursive step: each interceptor either passes the request straight to index + 1 or resumes
     * the chain from its own callback. With three interceptors where only the second applies, the
     * walk goes 0 to 1, waits for 1, then 2, then reports success.
     */
    private void runInterceptorChain(List<RequestInterceptor> interceptors, int index, String url, Object request, FragmentActivity act, ProcessCallback callback) {
        if (index >= interceptors.size()) {
            callback.onProcessSuccess();
            return;
        }

        // Checked at every index, so a JSONObject request with "interceptorSkip" true ends the
        // chain with success even partway through.
        if (request instanceof JSONObject) {
            if (((JSONObject) request).optBoolean("interceptorSkip")) {
                callback.onProcessSuccess();
                return;
            }
        }

        RequestInterceptor currentInterceptor = interceptors.get(index);

        if (!currentInterceptor.shouldIntercept(url, request)) {
            runInterceptorChain(interceptors, index + 1, url, request, act, callback);
            return;
        }

        // The chain resumes only when the interceptor calls back; if it never does, the caller's
        // callback is never reached.
        currentInterceptor.intercept(url, request, act, new RequestInterceptor.InterceptCallback(callback.originalCallback) {

            @Override
            public void onInterceptSuccess() {
                runInterceptorChain(interceptors, index + 1, url, request, act, callback);
            }

            @Override
            public void onInterceptFailure(String code, String msg) {
                // A failure goes straight to the caller, and the later interceptors never run.
                callback.onProcessFailure(code, msg);
            }

        });
    }
}
