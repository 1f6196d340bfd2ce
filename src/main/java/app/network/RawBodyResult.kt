/*
 * Results that keep the response body as a String.
 */
package app.network

sealed interface RawBodyResult<T> : ApiResult<T> {
    val rawBody: String
}
