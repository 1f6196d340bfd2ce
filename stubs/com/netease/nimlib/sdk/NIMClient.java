/*
 * Stand-in for the IM SDK (com.netease.nimlib): no registry serves the SDK and its server cannot
 * be had, so this holds only what the app calls, written from those calls. See msg/LocalMsgService.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LocalAuthService;
import com.netease.nimlib.sdk.msg.LocalMsgService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.uinfo.LocalUserService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;

/** Entry to the services: each service and its observe interface are one in-memory object. */
public final class NIMClient {
    private NIMClient() {
    }

    public static <T> T getService(Class<T> service) {
        Object implementation;
        if (service == MsgService.class || service == MsgServiceObserve.class) {
            implementation = LocalMsgService.getInstance();
        } else if (service == AuthService.class || service == AuthServiceObserver.class) {
            implementation = LocalAuthService.getInstance();
        } else if (service == UserService.class || service == UserServiceObserve.class) {
            implementation = LocalUserService.getInstance();
        } else {
            throw new IllegalArgumentException("The IM stand-in has no " + service.getName());
        }
        return service.cast(implementation);
    }

    public static StatusCode getStatus() {
        return LocalAuthService.getInstance().getStatus();
    }
}
