/*
 * Runs a background thread that drains a ReferenceQueue and hands each enqueued Reference to the
 * subclass through onRefRemoved. Callers build their references against the queue from
 * getReferenceQueue, then call start once and stop to end the thread.
 */
package com.netease.loginapi.image;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;

/**
 * 回收机制<br/>
 * 使用ReferenceQueue实现对象的回收
 *
 */
public abstract class ReferenceCleaner<T> {

    /**
     * 异步任务
     */
    public Thread mCleanThread = new Thread(new Runnable() {

        @Override
        public void run() {

            try {
                Reference<? extends T> viewRef;
                // ReferenceQueue.remove() blocks until a reference is enqueued and does not return
                // null, so this loop runs until the thread is interrupted.
                while ((viewRef = mViewRef.remove()) != null) {
                    onRefRemoved(viewRef);
                }
            } catch (InterruptedException e) {
                // The interrupt from stop lands here, and then run returns and the thread ends.
                e.printStackTrace();
            }
        }
    });
    /**
     * 需进行回收的引用队列
     */
    public ReferenceQueue<T> mViewRef;

    public ReferenceCleaner(ReferenceQueue<T> viewRef) {
        super();
        this.mViewRef = viewRef;
    }

    /**
     * 通知<tt>ref</tt>为空
     *
     * @param ref 引用对象
     */
    public abstract void onRefRemoved(Reference<? extends T> ref);


    public ReferenceQueue<T> getReferenceQueue() {
        return mViewRef;
    }

    /**
     * 开始执行清理工作
     */
    public void start() {
        // A Thread can be started only once, so a second start, or a start after stop, throws
        // IllegalThreadStateException.
        mCleanThread.start();
    }

    /**
     * 停止清理
     */
    public void stop() {
        mCleanThread.interrupt();
    }

}
