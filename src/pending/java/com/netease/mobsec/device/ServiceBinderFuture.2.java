/*
 * Hands a service's IBinder from the connection callback to one waiting thread. onServiceConnected
 * queues the binder through a small shared pool, and awaitBinder blocks until the binder arrives.
 */
package com.netease.mobsec.device;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * {@link ServiceConnection}接口实现，在服务连接后接收其{@link IBinder}对象。
 */
public class ServiceBinderFuture implements ServiceConnection {
    /**
     * Shared by all instances. It has no core threads, at most three threads that exit after 60
     * idle seconds, and room for 2048 queued tasks; further tasks are dropped silently.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            0, 3, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(2048),
            new ThreadPoolExecutor.DiscardPolicy()
    );

    /**
     * Capacity 1: offer keeps the first binder, and a later offer returns false while that binder
     * is still untaken.
     */
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    public boolean bound = false;

    /**
     * 阻塞等待并返回服务的{@link IBinder}对象，只能调用一次。
     */
    public IBinder awaitBinder() throws InterruptedException {
        // A second call throws IllegalStateException. take blocks with no timeout until a binder
        // is offered.
        if (bound) throw new IllegalStateException();
        bound = true;

        return binderQueue.take();
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        // 在线程池中将Binder放入队列
        executor.execute(new Runnable() {
            @Override
            public void run() {
                offerBinder(service);
            }
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // 不处理此回调。
    }

    private void offerBinder(IBinder b) {
        try {
            binderQueue.offer(b);
        } catch (Throwable ignore) {
        }
    }
}
