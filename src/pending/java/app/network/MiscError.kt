package app.network

import com.netease.huajia.core.network.response.ResponseAlert
import yw.H_2

data class MiscError<T>(
    override val statusCode: Int,
    override val message: String,
    override val alert: ResponseAlert?,
    val raw: H_2,
    override val rawBody: String,
    val data: T? = null,
    val extra: Any?
) : StatusResult<T>, FailureResult<T> {
    /**
     * Recomputed on every read by mapping this error through ErrorCodeMapper.
     */
    val errorCode: StatusCode2
        get() = ErrorCodeMapper.map(this)
}
