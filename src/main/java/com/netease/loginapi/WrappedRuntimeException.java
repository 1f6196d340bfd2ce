/*
 * Unchecked wrapper for a cause, as ParamSerializer throws for reflection failures.
 */
package com.netease.loginapi;

/**
 * 包装了checked检查异常
 */
public class WrappedRuntimeException extends RuntimeException {

    public WrappedRuntimeException(Throwable cause) {
        super(cause);
    }
}
