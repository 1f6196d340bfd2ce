/*
 * Raw-body results that also carry a numeric status code, which MiscError matches against
 * StatusCode2 ids.
 */
package app.network

sealed interface StatusResult<T> : RawBodyResult<T> {
    val statusCode: Int
}
