package app.network

import yw.H_2

/**
 * Unlike the other results, data here is never null when T is non-null.
 */
data class OkResponse<T>(
    override val statusCode: Int,
    override val message: String,
    val data: T,
    val raw: H_2,
    override val rawBody: String
) : StatusResult<T>, ApiResponse2<T> {
    override fun toString(): String =
        "OK(statusCode=$statusCode, message=$message, data=$data, raw=$raw, rawBody=$rawBody)"
}
