/*
 * Receiver for a finished task's result, paired with the URSAPI it belongs to.
 */
package com.netease.loginapi;

import com.netease.loginapi.expose.URSAPI;

public interface TaskResultCallback {
    void applyTaskResult(URSAPI api, Object result);
}
