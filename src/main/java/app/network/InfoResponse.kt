/*
 * Non-failure result holding a status code, message, optional alert, the okhttp Response and its
 * body text.
 */
package app.network

import com.netease.huajia.core.network.response.ResponseAlert
import okhttp3.Response

data class InfoResponse<T>(
    override val statusCode: Int,
    override val message: String,
    override val alert: ResponseAlert? = null,
    val raw: Response,
    override val rawBody: String
) : StatusResult<T>, ApiResponse2<T>, AlertResult<T> {
    /**
     * Declared in the body rather than the constructor, so equals, hashCode and copy ignore it,
     * and only this class can assign it.
     */
    var data: T? = null
        private set

    /**
     * Labels the result Info and leaves out data.
     */
    override fun toString(): String =
        "Info(statusCode=$statusCode, message=$message, alert=$alert, raw=$raw, rawBody=$rawBody)"
}
