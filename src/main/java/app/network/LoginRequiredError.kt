/*
 * Status-coded failure holding the code, message, optional alert, any decoded data, the okhttp
 * Response and its body text.
 */
package app.network

import com.netease.huajia.core.network.response.ResponseAlert
import okhttp3.Response

data class LoginRequiredError<T>(
    override val statusCode: Int,
    override val message: String,
    override val alert: ResponseAlert?,
    val data: T?,
    val raw: Response,
    override val rawBody: String
) : StatusResult<T>, FailureResult<T> {
    /**
     * Prints the result under the label LoginRequired.
     */
    override fun toString(): String =
        "LoginRequired(statusCode=$statusCode, message=$message, alert=$alert, data=$data, raw=$raw, rawBody=$rawBody)"
}
