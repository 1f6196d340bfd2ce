/*
 * Groups the non-failure results, OkResponse and InfoResponse, apart from FailureResult.
 */
package app.network

sealed interface ApiResponse2<T> : ApiResult<T>
