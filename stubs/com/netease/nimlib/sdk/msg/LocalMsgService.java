/*
 * Stand-in for the IM SDK (com.netease.nimlib): no registry serves the SDK and its server cannot
 * be had, so this holds only what the app calls, written from those calls.
 *
 * LocalMsgService is MsgService and MsgServiceObserve in memory (NIMClient.getService hands it
 * out). Messages are kept per session (the peer's account); a session's RecentContact follows
 * its newest message; an incoming message counts as unread unless its session is the one set
 * with setChattingAccount (which also clears the count) or its config turns counting off. Calls
 * finish before they return and tell the observers on the caller's thread.
 *
 * Entry points for tests, standing in for the peer on the other side:
 *   LocalMsgService.receiveText(peerAccount, text)
 *   LocalMsgService.receiveCustom(peerAccount, content, attachmentJson)  - attachment goes through
 *       the parser the app registered with registerCustomAttachmentParser
 *   LocalMsgService.receive(message)  - any message made with MessageBuilder for the peer's session
 * each stores the message as arrived from the peer and tells observeReceiveMessage and
 * observeRecentContact;
 *   LocalMsgService.receiveReceipt(peerAccount)  - the peer has read what was sent to it
 *   LocalMsgService.revokeFromPeer(message)  - the peer takes one of its messages back
 *   LocalMsgService.receiveCustomNotification(peerAccount, content)
 * tell observeMessageReceipt, observeRevokeMessage and observeCustomNotification;
 * LocalMsgService.reset() forgets all sessions and observers.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.LocalFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.LocalAuthService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.QueryMySessionOption;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RecentSession;
import com.netease.nimlib.sdk.msg.model.RecentSessionList;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sessions and their recent contacts are kept in maps under one key, the session type's value, a
 * slash and the session id, so a P2P and a team session with the same id stay apart. A session's
 * recent contact is made when its first message is stored. Calls that change the store do so while
 * holding the instance's lock, and tell observers only after letting it go. Server ids come from a
 * counter that both sides share, whether a message is sent or received.
 */
public final class LocalMsgService implements MsgService, MsgServiceObserve {
    /** Answer to a call whose message names no session. */
    static final int CODE_BAD_PARAMETER = 414;

    private static final LocalMsgService INSTANCE = new LocalMsgService();

    private final Map<String, List<IMMessage>> sessions = new HashMap<>();
    private final Map<String, RecentContact> recents = new LinkedHashMap<>();
    private final Map<String, StickTopSessionInfo> stickTopSessions = new LinkedHashMap<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<MessageReceipt>>> receiptObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<CustomNotification>> notificationObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<RevokeMsgNotification>> revokeObservers = new CopyOnWriteArrayList<>();
    private volatile MsgAttachmentParser parser;
    private String chattingKey;
    private long lastTime;
    private long lastServerId;

    private LocalMsgService() {
    }

    public static LocalMsgService getInstance() {
        return INSTANCE;
    }

    // ---- entry points for tests: the peer's side ----

    public static IMMessage receiveText(String peerAccount, String text) {
        IMMessage message = MessageBuilder.createTextMessage(peerAccount, SessionTypeEnum.P2P, text);
        return receive(message);
    }

    public static IMMessage receiveCustom(String peerAccount, String content, String attachmentJson) {
        MsgAttachment attachment = INSTANCE.parseCustomAttachment(attachmentJson);
        if (attachment == null) {
            throw new IllegalStateException("No custom attachment parser is registered");
        }
        IMMessage message = MessageBuilder.createCustomMessage(peerAccount, SessionTypeEnum.P2P, content,
                attachment);
        return receive(message);
    }

    public static IMMessage receive(IMMessage message) {
        String me = INSTANCE.myAccount();
        if (message.getFromAccount() == null || message.getFromAccount().equals(me)) {
            message.setFromAccount(message.getSessionId());
        }
        RecentContact recent;
        synchronized (INSTANCE) {
            message.setServerId(++INSTANCE.lastServerId);
            message.setAttachStatus(AttachStatusEnum.transferred);
            message.setStatus(MsgStatusEnum.unread);
            recent = INSTANCE.store(message);
        }
        INSTANCE.tell(INSTANCE.receiveObservers, listOf(message));
        INSTANCE.tell(INSTANCE.recentObservers, listOf(recent));
        return message;
    }

    public static void receiveReceipt(String peerAccount) {
        long readTime = 0L;
        synchronized (INSTANCE) {
            List<IMMessage> messages = INSTANCE.sessions.get(key(peerAccount, SessionTypeEnum.P2P));
            String me = INSTANCE.myAccount();
            if (messages != null) {
                for (IMMessage message : messages) {
                    if (message.getFromAccount() != null && message.getFromAccount().equals(me)) {
                        message.setRemoteRead(true);
                        readTime = message.getTime();
                    }
                }
            }
        }
        INSTANCE.tell(INSTANCE.receiptObservers, listOf(new MessageReceipt(peerAccount, readTime)));
    }

    public static void revokeFromPeer(IMMessage message) {
        INSTANCE.deleteChattingHistory(message);
        INSTANCE.tell(INSTANCE.revokeObservers, new RevokeMsgNotification(message, message.getFromAccount()));
    }

    public static void receiveCustomNotification(String peerAccount, String content) {
        INSTANCE.tell(INSTANCE.notificationObservers, new CustomNotification(peerAccount, content));
    }

    public static void reset() {
        synchronized (INSTANCE) {
            INSTANCE.sessions.clear();
            INSTANCE.recents.clear();
            INSTANCE.stickTopSessions.clear();
            INSTANCE.chattingKey = null;
        }
        INSTANCE.receiveObservers.clear();
        INSTANCE.recentObservers.clear();
        INSTANCE.receiptObservers.clear();
        INSTANCE.notificationObservers.clear();
        INSTANCE.revokeObservers.clear();
    }

    // ---- used by MessageBuilder ----

    /** Now, but later than any time handed out before, so messages keep the order they were made in. */
    synchronized long nextTime() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    String myAccount() {
        return LocalAuthService.getInstance().getAccount();
    }

    MsgAttachment parseCustomAttachment(String json) {
        MsgAttachmentParser current = parser;
        return current == null ? null : current.parse(json);
    }

    // ---- the store ----

    private static String key(String sessionId, SessionTypeEnum sessionType) {
        return sessionType.getValue() + "/" + sessionId;
    }

    private static String key(IMMessage message) {
        return key(message.getSessionId(), message.getSessionType());
    }

    private static <T> List<T> listOf(T item) {
        List<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    private <T> void tell(List<Observer<T>> observers, T event) {
        for (Observer<T> observer : observers) {
            observer.onEvent(event);
        }
    }

    private RecentContact recentOf(IMMessage message) {
        String key = key(message);
        RecentContact recent = recents.get(key);
        if (recent == null) {
            recent = new RecentContact(message.getSessionId(), message.getSessionType(), 0L, message.getTime());
            recents.put(key, recent);
        }
        return recent;
    }

    /**
     * Keeps the message in its session in time order (a message already kept under its uuid is
     * replaced), moves the session's latest message on, and counts an unread incoming message.
     */
    private RecentContact store(IMMessage message) {
        String key = key(message);
        List<IMMessage> messages = sessions.get(key);
        if (messages == null) {
            messages = new ArrayList<>();
            sessions.put(key, messages);
        }
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).isTheSame(message)) {
                messages.remove(i);
                break;
            }
        }
        int index = messages.size();
        while (index > 0 && messages.get(index - 1).getTime() > message.getTime()) {
            index--;
        }
        messages.add(index, message);

        RecentContact recent = recentOf(message);
        IMMessage latest = messages.get(messages.size() - 1);
        recent.setLatestMessage(latest);
        boolean incoming = message.getFromAccount() != null && !message.getFromAccount().equals(myAccount());
        boolean counted = message.getConfig() == null || message.getConfig().enableUnreadCount;
        if (incoming && message.getStatus() == MsgStatusEnum.unread) {
            if (key.equals(chattingKey)) {
                message.setStatus(MsgStatusEnum.read);
            } else if (counted) {
                recent.setUnreadCount(recent.getUnreadCount() + 1);
            }
        }
        return recent;
    }

    private RecentContact remove(IMMessage message) {
        String key = key(message);
        List<IMMessage> messages = sessions.get(key);
        RecentContact recent = recents.get(key);
        if (messages == null) {
            return null;
        }
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).isTheSame(message)) {
                messages.remove(i);
                break;
            }
        }
        if (recent != null && message.isTheSame(findLatest(recent))) {
            recent.setLatestMessage(messages.isEmpty() ? null : messages.get(messages.size() - 1));
            return recent;
        }
        return null;
    }

    private IMMessage findLatest(RecentContact recent) {
        List<IMMessage> messages = sessions.get(key(recent.getContactId(), recent.getSessionType()));
        String uuid = recent.getRecentMessageId();
        if (messages != null) {
            for (IMMessage message : messages) {
                if (uuid.equals(message.getUuid())) {
                    return message;
                }
            }
        }
        return null;
    }

    private synchronized List<IMMessage> query(IMMessage anchor, QueryDirectionEnum direction, List<MsgTypeEnum> types,
                                               long toTime, int limit, boolean asc) {
        List<IMMessage> messages = sessions.get(key(anchor));
        List<IMMessage> found = new ArrayList<>();
        if (messages != null) {
            for (IMMessage message : messages) {
                long time = message.getTime();
                boolean older = direction == QueryDirectionEnum.QUERY_OLD;
                boolean onSide = older ? time < anchor.getTime() : time > anchor.getTime();
                boolean inBound = toTime <= 0 || (older ? time >= toTime : time <= toTime);
                boolean ofType = types == null || types.contains(message.getMsgType());
                if (onSide && inBound && ofType && !message.isTheSame(anchor)) {
                    found.add(message);
                }
            }
        }
        // found is oldest first; the nearest ones to the anchor are at the end for older messages.
        if (limit > 0 && found.size() > limit) {
            found = direction == QueryDirectionEnum.QUERY_OLD
                    ? new ArrayList<>(found.subList(found.size() - limit, found.size()))
                    : new ArrayList<>(found.subList(0, limit));
        }
        if (!asc) {
            Collections.reverse(found);
        }
        return found;
    }

    // ---- MsgService ----

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        if (message.getSessionId() == null || message.getSessionId().isEmpty()) {
            message.setStatus(MsgStatusEnum.fail);
            return LocalFuture.failure(CODE_BAD_PARAMETER);
        }
        if (message.getFromAccount() == null) {
            message.setFromAccount(myAccount());
        }
        RecentContact recent;
        synchronized (this) {
            message.setServerId(++lastServerId);
            if (message.getAttachment() instanceof FileAttachment) {
                message.setAttachStatus(AttachStatusEnum.transferred);
            }
            message.setStatus(MsgStatusEnum.success);
            recent = store(message);
        }
        tell(recentObservers, listOf(recent));
        return LocalFuture.success(null);
    }

    /** The peer is told it was read; nothing of this side changes. */
    @Override
    public InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
        return LocalFuture.success(null);
    }

    @Override
    public InvocationFuture<Void> revokeMessage(IMMessage message) {
        // Revoking always succeeds here and only deletes the message from this store, with no age
        // check. The SDK refuses to revoke a message older than its configured revoke window.
        deleteChattingHistory(message);
        return LocalFuture.success(null);
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        RecentContact recent;
        synchronized (this) {
            recent = store(message);
        }
        if (notify) {
            tell(recentObservers, listOf(recent));
        }
        return LocalFuture.success(null);
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        message.setTime(time);
        return saveMessageToLocal(message, notify);
    }

    @Override
    public InvocationFuture<Void> insertLocalMessage(IMMessage message, String fromAccount) {
        message.setFromAccount(fromAccount);
        return saveMessageToLocal(message, true);
    }

    @Override
    public void updateIMMessage(IMMessage message) {
        updateIMMessageStatus(message);
    }

    @Override
    public void updateIMMessageStatus(IMMessage message) {
        RecentContact recent = null;
        synchronized (this) {
            List<IMMessage> messages = sessions.get(key(message));
            if (messages == null) {
                return;
            }
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).isTheSame(message)) {
                    messages.set(i, message);
                    if (i == messages.size() - 1) {
                        recent = recentOf(message);
                        recent.setLatestMessage(message);
                    }
                }
            }
        }
        if (recent != null) {
            tell(recentObservers, listOf(recent));
        }
    }

    @Override
    public void deleteChattingHistory(IMMessage message) {
        RecentContact recent;
        synchronized (this) {
            recent = remove(message);
        }
        if (recent != null) {
            tell(recentObservers, listOf(recent));
        }
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        RecentContact cleared = null;
        synchronized (this) {
            if (account == null || account.equals(MSG_CHATTING_ACCOUNT_NONE)) {
                chattingKey = null;
                return;
            }
            chattingKey = key(account, sessionType);
            RecentContact recent = recents.get(chattingKey);
            List<IMMessage> messages = sessions.get(chattingKey);
            if (messages != null) {
                for (IMMessage message : messages) {
                    if (message.getStatus() == MsgStatusEnum.unread) {
                        message.setStatus(MsgStatusEnum.read);
                    }
                }
            }
            if (recent != null && recent.getUnreadCount() != 0) {
                recent.setUnreadCount(0);
                cleared = recent;
            }
        }
        if (cleared != null) {
            tell(recentObservers, listOf(cleared));
        }
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    @Override
    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> found = new ArrayList<>();
        for (String uuid : uuids) {
            for (List<IMMessage> messages : sessions.values()) {
                for (IMMessage message : messages) {
                    if (uuid != null && uuid.equals(message.getUuid())) {
                        found.add(message);
                    }
                }
            }
        }
        return found;
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByUuid(List<String> uuids) {
        return LocalFuture.success(queryMessageListByUuidBlock(uuids));
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                int limit, boolean asc) {
        return LocalFuture.success(query(anchor, direction, null, 0L, limit, asc));
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByTypes(List<MsgTypeEnum> types, IMMessage anchor,
                                                                     long toTime, QueryDirectionEnum direction,
                                                                     int limit, boolean asc) {
        return LocalFuture.success(query(anchor, direction, types, toTime, limit, asc));
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean asc) {
        return LocalFuture.success(query(anchor, QueryDirectionEnum.QUERY_OLD, null, 0L, limit, asc));
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistoryEx(IMMessage anchor, long toTime, int limit,
                                                                  QueryDirectionEnum direction, boolean persist) {
        // The persist flag is not read, because every message is already in this store. In the
        // SDK, that flag decides whether history pulled from the server is saved locally.
        return LocalFuture.success(query(anchor, direction, null, toTime, limit, true));
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullHistoryById(List<MessageKey> keys, boolean persist) {
        List<String> uuids = new ArrayList<>();
        for (MessageKey key : keys) {
            uuids.add(key.getUuid());
        }
        // The persist flag is ignored here as well. Only the uuid of each MessageKey is used, and
        // the lookup runs through the local sessions.
        return LocalFuture.success(queryMessageListByUuidBlock(uuids));
    }

    @Override
    public synchronized RecentContact queryRecentContact(String contactId, SessionTypeEnum sessionType) {
        return recents.get(key(contactId, sessionType));
    }

    @Override
    public synchronized List<RecentContact> queryRecentContactsBlock() {
        List<RecentContact> list = new ArrayList<>(recents.values());
        Collections.sort(list, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return list;
    }

    @Override
    public synchronized RecentContact createEmptyRecentContact(String contactId, SessionTypeEnum sessionType, long tag,
                                                               long time, boolean saveToDb) {
        String key = key(contactId, sessionType);
        RecentContact recent = recents.get(key);
        if (recent == null) {
            recent = new RecentContact(contactId, sessionType, tag, time);
            if (saveToDb) {
                recents.put(key, recent);
            }
        }
        return recent;
    }

    @Override
    public void updateRecentByMessage(IMMessage message, boolean notify) {
        RecentContact recent;
        synchronized (this) {
            recent = recentOf(message);
            if (recent.getRecentMessageId().isEmpty() || message.getTime() >= recent.getTime()) {
                recent.setLatestMessage(message);
            }
        }
        if (notify) {
            tell(recentObservers, listOf(recent));
        }
    }

    /** Keeps the app's changes (extension, tag) of a contact it got from this service. */
    @Override
    public void updateRecent(RecentContact recent) {
        saveRecent(recent);
    }

    @Override
    public void updateRecentAndNotify(RecentContact recent) {
        tell(recentObservers, listOf(saveRecent(recent)));
    }

    private synchronized RecentContact saveRecent(RecentContact recent) {
        String key = key(recent.getContactId(), recent.getSessionType());
        RecentContact stored = recents.get(key);
        if (stored == null) {
            recents.put(key, recent);
            return recent;
        }
        stored.setExtension(recent.getExtension());
        stored.setTag(recent.getTag());
        return stored;
    }

    @Override
    public InvocationFuture<RecentSessionList> queryMySessionList(QueryMySessionOption option) {
        // The option is not read. Every recent contact comes back in one list, newest first, with
        // no paging, whereas the SDK uses the option to bound the query.
        List<RecentSession> sessionList = new ArrayList<>();
        for (RecentContact recent : queryRecentContactsBlock()) {
            IMMessage latest;
            synchronized (this) {
                latest = findLatest(recent);
            }
            sessionList.add(new RecentSession(recent.getContactId(), recent.getSessionType(), recent.getTime(),
                    latest == null ? null : MessageBuilder.convertMessageToJson(latest)));
        }
        return LocalFuture.success(new RecentSessionList(sessionList));
    }

    @Override
    public synchronized List<StickTopSessionInfo> queryStickTopSessionBlock() {
        return new ArrayList<>(stickTopSessions.values());
    }

    @Override
    public synchronized InvocationFuture<StickTopSessionInfo> addStickTopSession(String sessionId,
                                                                                 SessionTypeEnum sessionType,
                                                                                 String ext) {
        StickTopSessionInfo info = new StickTopSessionInfo(sessionId, sessionType, ext);
        stickTopSessions.put(key(sessionId, sessionType), info);
        return LocalFuture.success(info);
    }

    @Override
    public synchronized InvocationFuture<Void> removeStickTopSession(String sessionId, SessionTypeEnum sessionType,
                                                                     String ext) {
        stickTopSessions.remove(key(sessionId, sessionType));
        return LocalFuture.success(null);
    }

    // ---- MsgServiceObserve ----

    private static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (observer == null) {
            return;
        }
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(receiveObservers, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        observe(recentObservers, observer, register);
    }

    @Override
    public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
        observe(receiptObservers, observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        observe(notificationObservers, observer, register);
    }

    @Override
    public void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
        observe(revokeObservers, observer, register);
    }
}
