/*
 * Stand-in for the IM SDK (com.netease.nimlib): no registry serves the SDK and its server cannot
 * be had, so this holds only what the app calls, written from those calls. See msg/LocalMsgService.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/** Per-message switches; the app turns off counting its tips and notices as unread. */
public class CustomMessageConfig implements Serializable {
    public boolean enableUnreadCount = true;
}
