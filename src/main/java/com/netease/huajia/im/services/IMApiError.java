package com.netease.huajia.im.services;

/**
 * The IM service call threw; the detail message is the cause's.
 */
public class IMApiError extends IMApiException {
    public IMApiError(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
