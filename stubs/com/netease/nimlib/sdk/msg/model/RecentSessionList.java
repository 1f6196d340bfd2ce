/*
 * Stand-in for the IM SDK (com.netease.nimlib): no registry serves the SDK and its server cannot
 * be had, so this holds only what the app calls, written from those calls. See msg/LocalMsgService.
 */
package com.netease.nimlib.sdk.msg.model;

import java.util.List;

/** Answer of MsgService.queryMySessionList. */
public class RecentSessionList {
    private final List<RecentSession> sessionList;

    public RecentSessionList(List<RecentSession> sessionList) {
        this.sessionList = sessionList;
    }

    public List<RecentSession> getSessionList() {
        return sessionList;
    }
}
