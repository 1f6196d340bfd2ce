/*
 * Stand-in for the IM SDK (com.netease.nimlib): no registry serves the SDK and its server cannot
 * be had, so this holds only what the app calls, written from those calls. See msg/LocalMsgService.
 */
package com.netease.nimlib.sdk;

/** Told of each event for as long as it is registered with a service's observe method. */
public interface Observer<T> {
    void onEvent(T event);
}
