package com.netease.huajia.im.services;

/**
 * The IM service answered with a failure code; the message is the text the app maps the code to.
 */
public class IMApiFailure extends IMApiException {
    private final int code;

    public IMApiFailure(int code, String message) {
        super(message, null);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
