/*
 * Stand-in for the IM SDK (com.netease.nimlib): no registry serves the SDK and its server cannot
 * be had, so this holds only what the app calls, written from those calls. See msg/LocalMsgService.
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    /** Opens the account's local store ahead of login; true when it is open. */
    boolean openLocalCache(String account);

    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
