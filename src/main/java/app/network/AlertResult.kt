/*
 * Marks API results that may carry a ResponseAlert, which is nullable.
 */
package app.network

import com.netease.huajia.core.network.response.ResponseAlert

sealed interface AlertResult<T> : ApiResult<T> {
    val alert: ResponseAlert?
}
