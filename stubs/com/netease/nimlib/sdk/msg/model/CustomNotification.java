/*
 * Stand-in for the IM SDK (com.netease.nimlib): no registry serves the SDK and its server cannot
 * be had, so this holds only what the app calls, written from those calls. See msg/LocalMsgService.
 */
package com.netease.nimlib.sdk.msg.model;

/** A notice that is not a message; the app reads only its content. */
public class CustomNotification {
    private final String sessionId;
    private final String content;

    public CustomNotification(String sessionId, String content) {
        this.sessionId = sessionId;
        this.content = content;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getContent() {
        return content;
    }
}
