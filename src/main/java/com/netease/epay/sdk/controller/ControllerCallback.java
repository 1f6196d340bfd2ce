package com.netease.epay.sdk.controller;

/**
 * Receives the result a controller hands back to the flow that started it.
 */
public abstract class ControllerCallback {
    private String key;

    /**
     * The route key of the controller this callback was handed to.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public abstract void dealResult(ControllerResult result);

    public void sendResult(ControllerResult result) {
        dealResult(result);
    }
}
