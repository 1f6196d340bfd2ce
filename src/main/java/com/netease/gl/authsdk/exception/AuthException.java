/*
 * Unchecked exception that carries a numeric error code alongside its message.
 */
package com.netease.gl.authsdk.exception;

public class AuthException extends RuntimeException {

    private int code;

    public int getCode() {
        return code;
    }

    public AuthException(int code, String message) {
        super(message);
        this.code = code;
    }
}
