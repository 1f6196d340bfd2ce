/*
 * Stand-in for the IM SDK (com.netease.nimlib): no registry serves the SDK and its server cannot
 * be had, so this holds only what the app calls, written from those calls. See msg/LocalMsgService.
 */
package com.netease.nimlib.sdk;

/** The answer of a service call, handed to the callback once it is set. */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
