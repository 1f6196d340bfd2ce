/*
 * Stand-in for the Honor push client's HonorPushDataMsg (not served by any registry): a received
 * data message.
 */
package com.hihonor.push.sdk;

public class HonorPushDataMsg {
    private final String data;

    public HonorPushDataMsg(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
