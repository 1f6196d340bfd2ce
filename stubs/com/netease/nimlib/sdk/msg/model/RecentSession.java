/*
 * Stand-in for the IM SDK (com.netease.nimlib): no registry serves the SDK and its server cannot
 * be had, so this holds only what the app calls, written from those calls. See msg/LocalMsgService.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/** A session as the server lists it: the peer, when it last changed, and its last message as JSON. */
public class RecentSession {
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final long updateTime;
    private final String lastMsg;

    public RecentSession(String sessionId, SessionTypeEnum sessionType, long updateTime, String lastMsg) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.updateTime = updateTime;
        this.lastMsg = lastMsg;
    }

    /** The last message in MessageBuilder.convertMessageToJson form; null when there is none. */
    public String getLastMsg() {
        return lastMsg;
    }

    /** A contact without messages or unread count, as the server does not keep those per device. */
    public RecentContact toRecentContact() {
        return new RecentContact(sessionId, sessionType, 0L, updateTime);
    }
}
