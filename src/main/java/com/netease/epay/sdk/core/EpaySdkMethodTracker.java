package com.netease.epay.sdk.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * EpaySdk方法调用记录器 记录已调用的方法
 */
public class EpaySdkMethodTracker {

    // 记录已调用的方法列表
    private static final List<String> invokedMethods = new CopyOnWriteArrayList<>();

    /**
     * 记录方法调用
     *
     * @param method 方法
     */
    public static void recordMethodCall(EpaySdkMethod method) {
        if (method != null) {
            // Duplicates are kept, so the same name appears once per call and the count grows with
            // every call.
            invokedMethods.add(method.getMethodName());
        }
    }

    /**
     * 记录方法调用
     *
     * @param methodName 方法名称
     */
    public static void recordMethodCall(String methodName) {
        // Null or empty names are ignored, so they can never be found by hasInvokedMethod.
        if (!TextUtils.isEmpty(methodName)) {
            invokedMethods.add(methodName);
        }
    }

    /**
     * 检查是否已调用指定方法
     *
     * @param method 方法
     * @return true表示已调用，false表示未调用
     */
    public static boolean hasInvokedMethod(EpaySdkMethod method) {
        return method != null && invokedMethods.contains(method.getMethodName());
    }

    /**
     * 检查是否已调用指定方法
     *
     * @param methodName 方法名称
     * @return true表示已调用，false表示未调用
     */
    public static boolean hasInvokedMethod(String methodName) {
        return !TextUtils.isEmpty(methodName) && invokedMethods.contains(methodName);
    }

    /**
     * 获取所有已调用的方法列表
     *
     * @return 已调用方法列表
     */
    public static List<String> getInvokedMethods() {
        // Returns a snapshot copy; changes to the result do not touch the record, and later calls
        // do not show up in it.
        return new ArrayList<>(invokedMethods);
    }

    /**
     * 清空调用记录
     */
    public static void clearInvokedMethods() {
        invokedMethods.clear();
    }

    /**
     * 获取已调用方法的数量
     *
     * @return 调用次数
     */
    public static int getInvokedMethodCount() {
        // Counts calls, not distinct methods; two calls to the same method give 2.
        return invokedMethods.size();
    }

    /**
     * 获取已调用方法的字符串表示（用逗号分隔）
     *
     * @return 方法名称字符串
     */
    public static String getInvokedMethodsAsString() {
        if (invokedMethods.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        // Works on a snapshot copy, so a concurrent clear does not affect size() or get(i) here.
        List<String> snapshot = new ArrayList<>(invokedMethods);
        for (int i = 0; i < snapshot.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(snapshot.get(i));
        }
        return sb.toString();
    }
}
