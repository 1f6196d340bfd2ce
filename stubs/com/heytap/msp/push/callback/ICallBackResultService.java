/*
 * Stand-in for the Heytap (OPPO) push client's result callback (not served by any registry).
 */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onError(int errorCode, String message);

    void onSetPushTime(int code, String result);
}
