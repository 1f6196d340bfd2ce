/*
 * Stand-in for the QiYu customer-service SDK's event callback (not served by any registry).
 */
package com.qiyukf.unicorn.api.event;

public interface EventCallback<T> {
    void onProcessEventSuccess(T entry);

    void onInterceptEvent();
}
