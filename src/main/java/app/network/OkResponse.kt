/*
 * Result whose data is typed T rather than T?, so it must be given.
 */
package app.network

import okhttp3.Response

data class OkResponse<T>(
    override val statusCode: Int,
    override val message: String,
    val data: T,
    val raw: Response,
    override val rawBody: String
) : StatusResult<T>, ApiResponse2<T> {
    /**
     * Labels the result OK.
     */
    override fun toString(): String =
        "OK(statusCode=$statusCode, message=$message, data=$data, raw=$raw, rawBody=$rawBody)"
}
