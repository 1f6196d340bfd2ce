/*
 * Stand-in for the QiYu customer-service SDK's event handler interface (not served by any
 * registry), which the app implements to intercept SDK events.
 */
package com.qiyukf.unicorn.api.event;

import android.content.Context;

public interface UnicornEventBase<T> {
    void onEvent(T entry, Context context, EventCallback<T> callback);

    boolean onDenyEvent(Context context, T entry);
}
