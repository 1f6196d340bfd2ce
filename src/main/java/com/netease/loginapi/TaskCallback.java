/*
 * Declares a single callback whose no-argument execute method runs some task.
 */
package com.netease.loginapi;

public interface TaskCallback {
    public void execute();
}
