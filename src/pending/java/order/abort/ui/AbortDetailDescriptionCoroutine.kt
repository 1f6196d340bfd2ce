/*
 * Suspends before calling a() on the requester. If the coroutine is cancelled during the delay,
 * a() is never called.
 */
package order.abort.ui

import G.b_2
import kotlinx.coroutines.delay

// 延迟 100ms 后再发起请求
suspend fun AbortDetailDescriptionCoroutine(requester: b_2) {
    delay(100)
    requester.a()
}
