/*
 * Stand-in for the IM SDK (com.netease.nimlib): no registry serves the SDK and its server cannot
 * be had, so this holds only what the app calls, written from those calls. See msg/LocalMsgService.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.util.List;

/** register true adds the observer, false removes it. */
public interface MsgServiceObserve {
    /** Messages that arrived from peers. */
    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);

    /** Sessions whose latest message or unread count changed. */
    void observeRecentContact(Observer<List<RecentContact>> observer, boolean register);

    void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register);

    void observeCustomNotification(Observer<CustomNotification> observer, boolean register);

    void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register);
}
