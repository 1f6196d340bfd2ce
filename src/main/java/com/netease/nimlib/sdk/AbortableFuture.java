package com.netease.nimlib.sdk;

/**
 * Future for asynchronous method call that can be abort before operation finish.
 *
 */
public interface AbortableFuture<T> extends InvocationFuture<T>
{
    /**
     * abort未完成的操作
     *
     * @return 中断成功返回true；否则返回false
     */
    boolean abort();
}
