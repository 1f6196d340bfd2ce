/*
 * Declares an asynchronous certificate and signature service in which every operation returns its
 * result through the nested Callback instead of a return value. Failures reach onError as an
 * Exception, which may be an HkeException carrying a string error code. Only sign takes a typed
 * Callback of String; the other methods take a raw Callback, so their data type is not checked by
 * the compiler.
 */
package com.netease.epay.sdk.base.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

public interface IHKEService {

    /**
     * 初始化产品通道
     */
    void initialize(Context context);

    /**
     * 下载证书并安装到设备
     */
    void downloadCertificate(Callback callback);

    /***
     * 请求服务端随机数
     */
    void requestHKEServerRandom(String token, String appID, String accountID, String credType, String standbyInfo, Callback callback);

    /**
     * 调用签名更新接口
     *
     * @param serverSignature 服务端签名
     */
    void authenticateWithServerSignature(String serverSignature,
                                         Callback callback);

    /**
     * 获取设备端签名消息
     */
    void signMessageWithBusinessMessage(String signatureType,
                                        String appID,
                                        Callback callback);

    /**
     * 验证签名
     */
    void sign(FragmentActivity controller, String pinTitle, Callback<String> callback);

    /**
     * 回调
     *
     * @param <T> 每个接口需要返回的数据结构
     */
    interface Callback<T> {
        /**
         * Receives the operation's result; for methods that take a raw Callback the data arrives
         * untyped and the receiver must cast it.
         */
        void onSuccess(T data);

        /**
         * Receives any failure; when the exception is an HkeException the receiver can read
         * getErrorCode from it.
         */
        void onError(Exception exception);

    }

    /**
     * HKE异常包装
     */
    class HkeException extends Exception {

        /**
         * Kept apart from the message so callers can branch on the code without parsing text.
         */
        private final String errorCode;

        public HkeException(String errorCode, String msg) {
            super(msg);
            this.errorCode = errorCode;
        }

        public String getErrorCode() {
            return errorCode;
        }

    }


}
