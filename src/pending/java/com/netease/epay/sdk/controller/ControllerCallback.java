package com.netease.epay.sdk.controller;

/**
 * Receives the result a controller hands back to the flow that started it.
 */
public abstract class ControllerCallback {
    public abstract void dealResult(ControllerResult result);

    public void sendResult(ControllerResult result) {
        dealResult(result);
    }
}
