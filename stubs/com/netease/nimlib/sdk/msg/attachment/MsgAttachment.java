/*
 * Stand-in for the IM SDK (com.netease.nimlib): no registry serves the SDK and its server cannot
 * be had, so this holds only what the app calls, written from those calls. See msg/LocalMsgService.
 */
package com.netease.nimlib.sdk.msg.attachment;

/** What a non-text message carries; its JSON is what travels and what the parser reads back. */
public interface MsgAttachment {
    String toJson(boolean send);
}
