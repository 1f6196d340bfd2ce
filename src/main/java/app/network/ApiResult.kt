/*
 * A sealed request result whose every implementation exposes a message string.
 */
package app.network

sealed interface ApiResult<T> {

    val message: String
}
