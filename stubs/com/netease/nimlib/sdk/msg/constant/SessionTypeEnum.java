/*
 * Stand-in for the IM SDK (com.netease.nimlib): no registry serves the SDK and its server cannot
 * be had, so this holds only what the app calls, written from those calls. See msg/LocalMsgService.
 */
package com.netease.nimlib.sdk.msg.constant;

/** The app talks only one to one. */
public enum SessionTypeEnum {
    P2P(0);

    private final int value;

    SessionTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SessionTypeEnum typeOfValue(int value) {
        for (SessionTypeEnum type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return P2P;
    }
}
