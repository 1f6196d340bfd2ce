/*
 * Status-coded failure with optional decoded data and an untyped extra value.
 */
package app.network

import com.netease.huajia.core.network.response.ResponseAlert
import okhttp3.Response

data class MiscError<T>(
    override val statusCode: Int,
    override val message: String,
    override val alert: ResponseAlert?,
    val raw: Response,
    override val rawBody: String,
    val data: T? = null,
    val extra: Any?
) : StatusResult<T>, FailureResult<T> {
    /**
     * Recomputed on each access by matching the id; 1002 gives PARAM_ERROR, while a code with no
     * entry, such as 404, gives null.
     */
    val errorCode: StatusCode2?
        get() = StatusCode2.values().firstOrNull { it.id == statusCode }
}
