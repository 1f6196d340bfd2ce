/*
 * Stand-in for the IM SDK (com.netease.nimlib): no registry serves the SDK and its server cannot
 * be had, so this holds only what the app calls, written from those calls. See msg/LocalMsgService.
 */
package com.netease.nimlib.sdk;

/** Login state of the client, reported to AuthServiceObserver.observeOnlineStatus. */
public enum StatusCode {
    UNLOGIN,
    LOGINED,
    KICKOUT,
    KICK_BY_OTHER_CLIENT
}
