/*
 * Contract for a runnable API task that reports which URSAPI it serves.
 */
package com.netease.loginapi;

import com.netease.loginapi.expose.URSAPI;

public interface ApiTask {
    Object execute();
    URSAPI getAPI();
}
