/*
 * Wraps a Runnable so that any Throwable it throws is reported through ExceptionUtil with code
 * "EP01G6" instead of propagating to the caller or thread.
 */
package com.netease.epay.sdk.base.util;

public class SafeRunnable implements Runnable {

    private final Runnable runnable;

    public SafeRunnable(Runnable runnable) {
        this.runnable = runnable;
    }


    private void logError(Throwable e) {
        if (e != null) {
            ExceptionUtil.handleException(e, "EP01G6");
        }
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } catch (Throwable e) {
            logError(e);
        }
    }

}
