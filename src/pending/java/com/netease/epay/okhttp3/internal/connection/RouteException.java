package com.netease.epay.okhttp3.internal.connection;

import internal.Util;

import java.io.IOException;

/**
 * Keeps the first and the last connect failure; later failures are attached to the first one as
 * suppressed exceptions.
 */
public final class RouteException extends RuntimeException {
    private IOException firstConnectException;
    private IOException lastConnectException;
    
    /**
     * The first failure is both the first and the last until another one is added.
     */
    public RouteException(IOException cause) {
        super(cause);
        firstConnectException = cause;
        lastConnectException = cause;
    }
    
    /**
     * Later failures are recorded on the first exception as suppressed ones, and the newest
     * becomes the last.
     */
    public void addConnectException(IOException e) {
        Util.addSuppressed(firstConnectException, e);
        lastConnectException = e;
    }
    
    public IOException getFirstConnectException() {
        return firstConnectException;
    }
    
    public IOException getLastConnectException() {
        return lastConnectException;
    }
}
