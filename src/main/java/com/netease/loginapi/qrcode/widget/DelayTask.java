/*
 * Runs delayed work on the main thread through one Handler whose callback receives each message;
 * schedule without a message sends an empty message with what 0, and cancel removes only what-0
 * messages.
 */
package com.netease.loginapi.qrcode.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 基于 {@link Handler} 实现的延迟任务
 */
public class DelayTask {

    public Handler mHandler;

    public DelayTask(Handler.Callback callback) {
        mHandler = new Handler(Looper.getMainLooper(), callback);
    }

    /**
     * 取消当前的延迟任务
     */
    public void cancel() {
        mHandler.removeMessages(0);
    }

    /**
     * Messages obtained here keep what 0 unless the caller changes it, so cancel also removes them
     * once scheduled.
     */
    public Message obtainMessage() {
        return mHandler.obtainMessage();
    }

    public void schedule(Message msg, long delayMillis) {
        if (msg != null) {
            mHandler.sendMessageDelayed(msg, delayMillis);
        } else {
            mHandler.sendEmptyMessageDelayed(0, delayMillis);
        }
    }

    public void schedule(long delayMillis) {
        schedule(null, delayMillis);
    }
}
