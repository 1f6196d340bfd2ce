package app.network

/**
 * Marks results that carry a server reply body, as opposed to failures.
 */
interface ApiResponse2<T> : ApiResult<T>
