/*
 * Upload error whose message and cause come from the caller instead of a string resource, with an
 * optional response body and no headers.
 */
package com.netease.huajia.media_manager.network

internal class TokenRequestException(
    private val savedMessage: String,
    private val savedCause: Throwable?,
    responseBody: String?,
) : UploadException(
    name = "TokenRequestException",
    cause = savedCause,
    message = savedMessage,
    fpErrorInfo = null,
    responseBody = responseBody,
    headers = null,
) {
    /**
     * Both getters return the saved constructor values, the same ones handed to the base class.
     */
    override val cause: Throwable?
        get() = savedCause
    override val message: String
        get() = savedMessage
}
