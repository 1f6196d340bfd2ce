/*
 * Groups failure results; each one is also an AlertResult, so it may carry an alert.
 */
package app.network

sealed interface FailureResult<T> : ApiResult<T>, AlertResult<T>
