/*
 * Upload error that wraps an optional cause and shows the shared read-error text, with no server
 * error info, response body or headers attached.
 */
package com.netease.huajia.media_manager.network

import common.CommonStrings
import app.util2.AppContext

internal class InputReadException(
    cause: Throwable? = null,
) : UploadException(
    name = "InputReadException",
    cause = cause,
    message = AppContext.instance.appContext.getString(CommonStrings.uploadFileReadError),
    fpErrorInfo = null,
    responseBody = null,
    headers = null,
)
