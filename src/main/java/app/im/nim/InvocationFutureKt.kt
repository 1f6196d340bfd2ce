package app.im.nim

import app.ext2.launchOnIo
import com.netease.huajia.im.services.IMApiTimeout
import com.netease.nimlib.sdk.InvocationFuture
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * coroutineScope waits for the timer child, so the callback must cancel it or the await lasts the
 * full timeout; a timer throw cancels the scope and surfaces IMApiTimeout.
 */
private suspend fun <T> awaitCore(future: InvocationFuture<T>, timeoutMs: Long): T = coroutineScope {
    // The one flag shared by the timer and AwaitCallback; whichever sets it first owns completion.
    val done = Ref.BooleanRef() // 超时标志，避免与回调竞态双恢复
    val timer = launchOnIo(this) {
        delay(timeoutMs)
        if (!done.element) {
            done.element = true
            throw IMApiTimeout()
        }
    }
    // The callback is registered after the timer starts, so the timeout counts from registration
    // time.
    suspendCancellableCoroutine { cont ->
        future.setCallback(AwaitCallback(cont, done, timer))
    }
}

/**
 * 把 NIM 的 [InvocationFuture] 桥接成协程 [suspend]，带超时。
 *
 * 行为：
 * - 默认 15 秒，超时抛出 [IMApiTimeout]
 * - NIM 回调里的错误映射：
 *   - `onException` -> `IMApiError`
 *   - `onFailed(code)` -> `IMApiFailure`，文案走 ErrorCodeMap
 * - 暴露为 `InvocationFuture<T>` 的扩展 `await()`
 */
suspend fun <T> InvocationFuture<T>.await(timeoutMs: Long = 15_000): T = awaitCore(this, timeoutMs)

/**
 * Same bridge with a one second default, for calls expected to answer quickly.
 */
suspend fun <T> InvocationFuture<T>.awaitShort(timeoutMs: Long = 1_000): T = awaitCore(this, timeoutMs)

/**
 * Same bridge for local store reads, with the timeout the caller chooses.
 */
suspend fun <T> InvocationFuture<T>.awaitDb(timeoutMs: Long): T = awaitCore(this, timeoutMs)

/**
 * Same bridge for local queries, with the default 15 seconds.
 */
suspend fun <T> InvocationFuture<T>.awaitQuery(timeoutMs: Long = 15_000): T = awaitCore(this, timeoutMs)
