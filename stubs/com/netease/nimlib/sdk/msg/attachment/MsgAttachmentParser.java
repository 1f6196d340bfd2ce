/*
 * Stand-in for the IM SDK (com.netease.nimlib): no registry serves the SDK and its server cannot
 * be had, so this holds only what the app calls, written from those calls. See msg/LocalMsgService.
 */
package com.netease.nimlib.sdk.msg.attachment;

/**
 * Turns a custom message's attachment JSON back into the app's attachment; the app registers one
 * with MsgService.registerCustomAttachmentParser.
 */
public interface MsgAttachmentParser {
    MsgAttachment parse(String json);
}
