/*
 * Signals that a stream was reset; the error code goes into the message and also stays readable as
 * a public final field.
 */
package com.netease.epay.okhttp3.internal.http2;

import okhttp3.internal.http2.ErrorCode;

import java.io.IOException;

public final class StreamResetException extends IOException {
    public final ErrorCode errorCode;
    
    public StreamResetException(ErrorCode errorCode) {
        super("stream was reset: " + errorCode);
        this.errorCode = errorCode;
    }
}
