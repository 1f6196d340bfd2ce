/*
 * Stand-in for the IM SDK (com.netease.nimlib): no registry serves the SDK and its server cannot
 * be had, so this holds only what the app calls, written from those calls. See msg/LocalMsgService.
 */
package com.netease.nimlib.sdk.msg.constant;

/**
 * Outgoing messages go sending -> success or fail; incoming ones are unread until their session
 * is the one being chatted in, then read. The app's when-expressions cover exactly these six.
 */
public enum MsgStatusEnum {
    draft(-1),
    sending(0),
    success(1),
    fail(2),
    read(3),
    unread(4);

    private final int value;

    MsgStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MsgStatusEnum statusOfValue(int value) {
        for (MsgStatusEnum status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return success;
    }
}
