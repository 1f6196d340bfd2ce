/*
 * Upload error wrapping an optional cause, with no server data, that shows the same read-error
 * text as the empty-file and input-read errors.
 */
package com.netease.huajia.media_manager.network

import common.CommonStrings
import app.util2.AppContext

internal class UploadFileIOException(
    cause: Throwable? = null,
) : UploadException(
    name = "UploadFileIOException",
    cause = cause,
    message = AppContext.instance.appContext.getString(CommonStrings.uploadFileReadError),
    fpErrorInfo = null,
    responseBody = null,
    headers = null,
)
