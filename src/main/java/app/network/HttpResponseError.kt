/*
 * Failure that keeps the okhttp Response and body text with a message and optional alert, but no
 * status code.
 */
package app.network

import com.netease.huajia.core.network.response.ResponseAlert
import okhttp3.Response

data class HttpResponseError<T>(
    override val message: String,
    val raw: Response,
    override val rawBody: String,
    override val alert: ResponseAlert? = null
) : RawBodyResult<T>, FailureResult<T>
