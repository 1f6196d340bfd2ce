/*
 * URSException wrapper that records which URSAPI the failing task was running; the task must be
 * non-null.
 */
package com.netease.loginapi;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSException;

public class ApiTaskException extends URSException {

    public URSAPI api;

    public ApiTaskException(ApiTask task, URSException cause) {
        super(cause);
        this.api = task.getAPI();
    }

}
