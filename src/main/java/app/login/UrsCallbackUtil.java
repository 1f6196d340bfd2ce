/*
 * Holds one static method, invokeCallback, which takes a callback, an API object and call details
 * but returns without using any argument.
 */
package app.login;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;

/**
 * Urs CallBack 相关辅助类
 */

public final class UrsCallbackUtil {

    public static void invokeCallback(URSAPICallback callback, URSAPI securityUrsApi,
                                      int action, int source, int status, String userInfo, Object ursResponseMsg, Object params) {
        // 空实现，不做任何回调
    }
}
