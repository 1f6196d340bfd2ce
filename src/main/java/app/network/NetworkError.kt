/*
 * Failure built around a Throwable cause, with no status code, response or body.
 */
package app.network

import com.netease.huajia.core.network.response.ResponseAlert

data class NetworkError<T>(override val message: String, val cause: Throwable, override val alert: ResponseAlert? = null) :
    FailureResult<T>
