/*
 * Wraps one Marker2 callback so that a task can carry it along.
 */
package com.netease.loginapi;

/**
 * 结果回调
 *
 */
public class ResultHolder {
    public Marker2 callback;

    public ResultHolder(Marker2 callback) {
        this.callback = callback;
    }
}
