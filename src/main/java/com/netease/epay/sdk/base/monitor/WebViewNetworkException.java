/*
 * Describes a WebView-side network failure with a type, up to three URLs, an optional numeric code
 * and a description, all held in final fields. Every instance comes through the Builder, which the
 * factory methods also use; the private constructor copies the builder's fields and builds the
 * exception message from the type, description and code. NetMonitorDemoteTrigger reads the getters
 * to split the URLs and to add webview.* diagnostic keys.
 */
package com.netease.epay.sdk.base.monitor;

import android.text.TextUtils;

/**
 * WebView 侧网络异常（H5C 异常、资源加载失败、HTTP 错误等）统一封装类型。
 * <p>
 * 使用方式：
 * <pre>
 * WebViewNetworkException exception = new WebViewNetworkException.Builder()
 *     .errorType(WebViewNetworkException.ErrorType.H5C_ERROR_PAGE)
 *     .initUrl("https://example.com/init")
 *     .currentUrl("https://example.com/current")
 *     .requestUrl("https://example.com/request")
 *     .errorCode(500)
 *     .errorDescription("页面解析异常")
 *     .build();
 *
 * NetMonitorDemoteTrigger.maybeCollectNetworkInfo(context, exception);
 * </pre>
 */
public class WebViewNetworkException extends Exception {

    /**
     * 异常类型枚举
     */
    public enum ErrorType {
        /**
         * H5C 异常（H5C 返回的错误页面场景）
         */
        H5C_ERROR_PAGE("H5C_ERROR_PAGE"),

        /**
         * WebView 页面加载失败
         */
        WEBVIEW_LOAD_FAILED("WEBVIEW_LOAD_FAILED"),

        /**
         * 资源加载失败（图片、脚本等）
         */
        RESOURCE_LOAD_FAILED("RESOURCE_LOAD_FAILED"),

        /**
         * HTTP 错误响应
         */
        HTTP_ERROR("HTTP_ERROR"),

        /**
         * SSL 证书错误
         */
        SSL_ERROR("SSL_ERROR"),

        /**
         * 超时
         */
        TIMEOUT_ERROR("TIMEOUT_ERROR"),

        /**
         * 未知错误
         */
        UNKNOWN("UNKNOWN");

        /**
         * Each code equals its constant's name; it appears in brackets in the message and as the
         * webview.error_type value.
         */
        private final String code;

        ErrorType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * WebViewNetworkException 构建器（流式构建）
     */
    public static class Builder {
        /**
         * Stays UNKNOWN when errorType is never called on the builder.
         */
        private ErrorType errorType = ErrorType.UNKNOWN;
        private String initUrl;
        private String currentUrl;
        private String requestUrl;
        /**
         * Boxed so "no code" (null) differs from 0; null leaves the code out of the message and
         * the diagnostics.
         */
        private Integer errorCode;
        private String errorDescription;

        public Builder errorType(ErrorType errorType) {
            this.errorType = errorType;
            return this;
        }

        public Builder initUrl(String initUrl) {
            this.initUrl = initUrl;
            return this;
        }

        public Builder currentUrl(String currentUrl) {
            this.currentUrl = currentUrl;
            return this;
        }

        public Builder requestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
            return this;
        }

        /**
         * Takes a primitive, so once a code is set it cannot be reset to null.
         */
        public Builder errorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder errorDescription(String errorDescription) {
            this.errorDescription = errorDescription;
            return this;
        }

        /**
         * Each call creates a new exception from the builder's current fields, so one builder can
         * produce several.
         */
        public WebViewNetworkException build() {
            return new WebViewNetworkException(this);
        }
    }

    // ========== 字段定义 ==========

    private final ErrorType errorType;
    private final String initUrl;
    private final String currentUrl;
    private final String requestUrl;
    private final Integer errorCode;
    private final String errorDescription;

    private WebViewNetworkException(Builder builder) {
        // The message is derived from the builder, not the fields, because the super call must
        // come before the fields are assigned.
        super(buildMessage(builder));
        this.errorType = builder.errorType;
        this.initUrl = builder.initUrl;
        this.currentUrl = builder.currentUrl;
        this.requestUrl = builder.requestUrl;
        this.errorCode = builder.errorCode;
        this.errorDescription = builder.errorDescription;
    }

    /**
     * 构建异常消息
     */
    private static String buildMessage(Builder builder) {
        StringBuilder msg = new StringBuilder();
        // Type HTTP_ERROR, description "Not Found" and code 404 give "[HTTP_ERROR] Not Found
        // (ErrorCode: 404)"; with neither description nor code the message is "[HTTP_ERROR]". A
        // code of 0 is still appended, since only null is skipped.
        msg.append("[").append(builder.errorType.getCode()).append("]");

        if (!TextUtils.isEmpty(builder.errorDescription)) {
            msg.append(" ").append(builder.errorDescription);
        }

        if (builder.errorCode != null) {
            msg.append(" (ErrorCode: ").append(builder.errorCode).append(")");
        }
        return msg.toString();
    }

    // ========== Getters ==========

    public ErrorType getErrorType() {
        return errorType;
    }

    public String getInitUrl() {
        return initUrl;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    // ========== 工厂方法 ==========

    /**
     * 创建 H5C 异常
     */
    public static WebViewNetworkException createH5CErrorPageException(String initUrl, String currentUrl, String requestUrl) {
        // Fixed description and no code, so the message is "[H5C_ERROR_PAGE] H5C error page
        // scenario".
        return new Builder()
                .errorType(ErrorType.H5C_ERROR_PAGE)
                .initUrl(initUrl)
                .currentUrl(currentUrl)
                .requestUrl(requestUrl)
                .errorDescription("H5C error page scenario")
                .build();
    }

    /**
     * 创建 WebView 加载失败异常
     */
    public static WebViewNetworkException createLoadFailedException(String currentUrl, int errorCode, String description) {
        // Only the current URL is set, so the URL split yields only current.* entries.
        return new Builder()
                .errorType(ErrorType.WEBVIEW_LOAD_FAILED)
                .currentUrl(currentUrl)
                .errorCode(errorCode)
                .errorDescription(description)
                .build();
    }

    /**
     * 创建 HTTP 错误异常
     */
    public static WebViewNetworkException createHttpErrorException(String requestUrl, int errorCode, String description) {
        // Only the request URL is set, so the split yields only request.* entries.
        return new Builder()
                .errorType(ErrorType.HTTP_ERROR)
                .requestUrl(requestUrl)
                .errorCode(errorCode)
                .errorDescription(description)
                .build();
    }

    /**
     * 创建 SSL 错误异常
     */
    public static WebViewNetworkException createSslErrorException(String currentUrl, String description) {
        // No code is set, so the message carries only the type and description.
        return new Builder()
                .errorType(ErrorType.SSL_ERROR)
                .currentUrl(currentUrl)
                .errorDescription(description)
                .build();
    }
}
