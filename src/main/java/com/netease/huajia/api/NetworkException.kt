/*
 * Turns failed HTTP responses and thrown errors into NetworkException values that carry a fixed
 * user-facing message. Both factories set only the message, so code stays 0 and extra stays null.
 */
package com.netease.huajia.api

import com.squareup.moshi.JsonDataException
import retrofit2.Response
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

data class NetworkException(
    override val message: String?,
    val code: Int = 0,
    private val extra: Any? = null
) : ApiException(message) {
    companion object FACTORY {
        /**
         * Maps 403, 404 and 500 to fixed texts. Any other status, such as 502, uses the response's
         * reason phrase, or a generic text when that is null.
         */
        fun <T> fromResponse(response: Response<T>): NetworkException {
            return when (response.code()) {
                403 -> {
                    NetworkException(message = "账号状态异常，请联系客服处理")
                }
                404 -> {
                    NetworkException(message = "页面不存在")
                }
                500 -> {
                    NetworkException(message = "服务器忙，请稍后再试")
                }
                else -> {
                    NetworkException(message = response.message() ?: "发生未知错误，请稍后再试")
                }
            }
        }

        fun fromThrowable(throwable: Throwable): NetworkException {
            return when (throwable) {
                is JsonDataException -> {
                    NetworkException(message = "访问状态异常，请联系客服处理")
                }
                is UnknownHostException, is ConnectException -> {
                    NetworkException(message = "网络不可用，请稍后再试")
                }
                is SocketTimeoutException, is InterruptedIOException -> {
                    NetworkException(message = "网络超时，请稍后再试")
                }
                else -> {
                    NetworkException(message = throwable.message ?: "发生未知错误，请稍后再试")
                }
            }
        }
    }
}
