/*
 * Suspending contract: intercept receives a Chain that exposes a request and an optional size, and
 * returns a result.
 */
package app.interceptor

import com.netease.huajia.im_chat_detail.ui.MessageAdapter
import request.TopicViewModel
import size.Size

internal interface Interceptor {
    suspend fun intercept(chain: Chain): TopicViewModel

    interface Chain {

        fun request(): MessageAdapter

        fun getSize(): Size?
    }
}
