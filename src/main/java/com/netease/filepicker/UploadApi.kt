/*
 * Posts an upload body to the given endpoint with auth as the Authorization header. Connect and
 * read timeouts default to 15 seconds unless the caller overrides them. It adds nothing beyond
 * Requests.post, so its null result and its exceptions pass through unchanged.
 */
package com.netease.filepicker

import app.imageops.HttpResponse
import app.imageops.UploadProgressListener
import java.io.InputStream

internal class UploadApi {
    companion object {
        suspend fun upload(
            uploadApi: String,
            auth: String,
            body: InputStream,
            callback: UploadProgressListener,
            connectionTimeoutMillis: Int = 15 * 1000,
            readTimeoutMillis: Int = 15 * 1000,
        ): HttpResponse? {
            return Requests.post(
                uploadApi,
                headers = mapOf("Authorization" to auth),
                body = body,
                callback = callback,
                connectionTimeoutMillis = connectionTimeoutMillis,
                readTimeoutMillis = readTimeoutMillis,
            )
        }
    }
}
