/*
 * Stand-in for the IM SDK (com.netease.nimlib): no registry serves the SDK and its server cannot
 * be had, so this holds only what the app calls, written from those calls. See msg/LocalMsgService.
 */
package com.netease.nimlib.sdk;

/**
 * The stand-in's calls finish in memory before they return, so the outcome is known when the
 * future is made and is handed to the callback as soon as one is set, on the caller's thread.
 */
public final class LocalFuture<T> implements AbortableFuture<T> {
    private final T result;
    private final int failureCode;

    private LocalFuture(T result, int failureCode) {
        this.result = result;
        this.failureCode = failureCode;
    }

    public static <T> LocalFuture<T> success(T result) {
        return new LocalFuture<>(result, 0);
    }

    public static <T> LocalFuture<T> failure(int code) {
        return new LocalFuture<>(null, code);
    }

    @Override
    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        if (failureCode != 0) {
            callback.onFailed(failureCode);
        } else {
            callback.onSuccess(result);
        }
    }

    /** Nothing is left running to stop: the work was done when the call returned. */
    @Override
    public boolean abort() {
        return false;
    }
}
