package com.netease.epay.sdk.base.network;

/**
 * An HTTP-level failure of an SDK request (non-2xx status or no response).
 */
public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }
}
