/*
 * Logging sink that LogUtils routes each call to when one is set; every method takes a tag, a
 * message and an optional throwable, and returns an int.
 */
package com.netease.nim.highavailable;

public interface HighAvailableLogDelegate {

    int d(String tag, String msg);
    int e(String tag, String msg);
    int i(String tag, String msg);
    int v(String tag, String msg);
    int w(String tag, String msg);

    int d(String tag, String msg, Throwable tr);
    int e(String tag, String msg, Throwable tr);
    int i(String tag, String msg, Throwable tr);
    int v(String tag, String msg, Throwable tr);
    int w(String tag, String msg, Throwable tr);
    int w(String tag, Throwable tr);
}
