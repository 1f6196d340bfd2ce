package com.netease.huajia.im.services;

/**
 * A failed IM service call, as the app's await bridge (app.im.nim) raises it; callers catch this
 * type and show [getDetailMessage].
 */
public abstract class IMApiException extends Exception {
    private final String detailMessage;

    protected IMApiException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
        this.detailMessage = detailMessage;
    }

    public String getDetailMessage() {
        return detailMessage;
    }
}
