/*
 * Stand-in for the IM SDK (com.netease.nimlib): no registry serves the SDK and its server cannot
 * be had, so this holds only what the app calls, written from those calls. See msg/LocalMsgService.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;

/**
 * A session in the chat list: its latest message and how many incoming messages are unread.
 * LocalMsgService keeps it up to date from the stored messages (setLatestMessage); the app may
 * put another message in lastMsg for its own display without changing what the session holds.
 */
public class RecentContact {
    private final String contactId;
    private final SessionTypeEnum sessionType;
    private IMMessage latest;
    private IMMessage lastMsg;
    private long time;
    private int unreadCount;
    private long tag;
    private Map<String, Object> extension;

    public RecentContact(String contactId, SessionTypeEnum sessionType, long tag, long time) {
        this.contactId = contactId;
        this.sessionType = sessionType;
        this.tag = tag;
        this.time = time;
    }

    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    /** The message the list shows: the latest stored one unless the app put another here. */
    public IMMessage getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(IMMessage lastMsg) {
        this.lastMsg = lastMsg;
    }

    /** Used by LocalMsgService: the session's newest stored message (null when none is left). */
    public void setLatestMessage(IMMessage message) {
        latest = message;
        lastMsg = message;
        if (message != null) {
            time = message.getTime();
        }
    }

    public String getRecentMessageId() {
        return latest == null || latest.getUuid() == null ? "" : latest.getUuid();
    }

    public String getFromAccount() {
        return latest == null ? null : latest.getFromAccount();
    }

    public MsgTypeEnum getMsgType() {
        return latest == null ? null : latest.getMsgType();
    }

    public MsgStatusEnum getMsgStatus() {
        return latest == null ? null : latest.getStatus();
    }

    public String getContent() {
        return latest == null ? null : latest.getContent();
    }

    public MsgAttachment getAttachment() {
        return latest == null ? null : latest.getAttachment();
    }

    public long getTime() {
        return time;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getTag() {
        return tag;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }
}
