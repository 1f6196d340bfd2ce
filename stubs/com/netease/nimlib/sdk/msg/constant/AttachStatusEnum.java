/*
 * Stand-in for the IM SDK (com.netease.nimlib): no registry serves the SDK and its server cannot
 * be had, so this holds only what the app calls, written from those calls. See msg/LocalMsgService.
 */
package com.netease.nimlib.sdk.msg.constant;

/** Whether a message's file has been moved; the stand-in has nothing to upload, so it is done at once. */
public enum AttachStatusEnum {
    def(0),
    transferred(1);

    private final int value;

    AttachStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
