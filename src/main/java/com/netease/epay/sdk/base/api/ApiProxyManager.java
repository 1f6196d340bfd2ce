/*
 * Routes service interfaces to implementations through one process-wide registry keyed by
 * interface class. Callers register an implementation, then visit the same class to get it back.
 * An unregistered class gets a dynamic proxy whose every method only logs and returns null, and
 * that proxy is registered so later visits return it directly. The map is concurrent, so register,
 * visit and unRegisterAll may run from different threads.
 */
package com.netease.epay.sdk.base.api;

import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 接口调用路由
 */
public class ApiProxyManager {
    private ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();
    @SuppressWarnings("unchecked")
    public <T> T visit(Class<T> clazz) {
        Object service = services.get(clazz);
        // A single get; a null result (never registered, or cleared meanwhile) falls through to the
        // fallback proxy.
        if (service != null) {
            return (T) service;
        }
        LogUtil.e(clazz.getCanonicalName() + " serviceImp has not register yet.");
        try {
            // Proxy.newProxyInstance accepts only interfaces; for any other class it throws, the
            // catch logs it, and visit returns null.
            service = Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new DefaultHandler());
            register(clazz, service);
        } catch (Exception e) {
            ExceptionUtil.printException(e, null);
        }
        return (T) service;
    }

    public void register(Class<?> classZ, Object serviceImp) {
        services.put(classZ, serviceImp);
    }
    public void unRegisterAll() {
        services.clear();
    }


    private static class LazyHolder {
        private static final ApiProxyManager INSTANCE = new ApiProxyManager();
    }

    public static ApiProxyManager get() {
        return LazyHolder.INSTANCE;
    }

    private static class DefaultHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            LogUtil.d(proxy.getClass().getInterfaces()[0].getCanonicalName() + ":"+ method.getName() + " serviceImp has not register yet.");
            return null;
        }
    }
}
