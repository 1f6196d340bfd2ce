/*
 * Stand-in for the IM SDK (com.netease.nimlib): no registry serves the SDK and its server cannot
 * be had, so this holds only what the app calls, written from those calls. See msg/LocalMsgService.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.QueryMySessionOption;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RecentSessionList;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;

import java.util.List;

/**
 * Messages and sessions. Queries read the messages of the anchor's session on one side of the
 * anchor's time (direction), the nearest ones first up to the limit (0 or less: all), and hand
 * them back ordered by time, oldest first when asc is true, newest first otherwise.
 */
public interface MsgService {
    /** Passed to setChattingAccount when no session is on screen. */
    String MSG_CHATTING_ACCOUNT_NONE = "";

    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message);

    InvocationFuture<Void> revokeMessage(IMMessage message);

    InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify);

    InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time);

    InvocationFuture<Void> insertLocalMessage(IMMessage message, String fromAccount);

    void updateIMMessage(IMMessage message);

    void updateIMMessageStatus(IMMessage message);

    void deleteChattingHistory(IMMessage message);

    /** The session on screen: its unread count is cleared now and stays 0 while it is on screen. */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    InvocationFuture<List<IMMessage>> queryMessageListByUuid(List<String> uuids);

    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                         int limit, boolean asc);

    /** As queryMessageListEx, for the given kinds only, and not past toTime (0: no bound). */
    InvocationFuture<List<IMMessage>> queryMessageListByTypes(List<MsgTypeEnum> types, IMMessage anchor,
                                                              long toTime, QueryDirectionEnum direction,
                                                              int limit, boolean asc);

    /** The server's history, older than the anchor; the server is the same memory here. */
    InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean asc);

    /** The server's history on one side of the anchor, not past toTime (0: no bound), oldest first. */
    InvocationFuture<List<IMMessage>> pullMessageHistoryEx(IMMessage anchor, long toTime, int limit,
                                                           QueryDirectionEnum direction, boolean persist);

    InvocationFuture<List<IMMessage>> pullHistoryById(List<MessageKey> keys, boolean persist);

    RecentContact queryRecentContact(String contactId, SessionTypeEnum sessionType);

    /** All sessions, newest first. */
    List<RecentContact> queryRecentContactsBlock();

    RecentContact createEmptyRecentContact(String contactId, SessionTypeEnum sessionType, long tag, long time,
                                           boolean saveToDb);

    void updateRecentByMessage(IMMessage message, boolean notify);

    void updateRecent(RecentContact recent);

    void updateRecentAndNotify(RecentContact recent);

    InvocationFuture<RecentSessionList> queryMySessionList(QueryMySessionOption option);

    List<StickTopSessionInfo> queryStickTopSessionBlock();

    InvocationFuture<StickTopSessionInfo> addStickTopSession(String sessionId, SessionTypeEnum sessionType,
                                                             String ext);

    InvocationFuture<Void> removeStickTopSession(String sessionId, SessionTypeEnum sessionType, String ext);
}
