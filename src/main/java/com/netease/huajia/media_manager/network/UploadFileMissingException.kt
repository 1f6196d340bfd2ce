/*
 * Upload error wrapping an optional cause and no server data; its message is the localized
 * file-missing string, looked up at construction.
 */
package com.netease.huajia.media_manager.network

import common.CommonStrings
import app.util2.AppContext

internal class UploadFileMissingException(
    cause: Throwable? = null,
) : UploadException(
    name = "UploadFileMissingException",
    cause = cause,
    message = AppContext.instance.appContext.getString(CommonStrings.fileMissing),
    fpErrorInfo = null,
    responseBody = null,
    headers = null,
)
