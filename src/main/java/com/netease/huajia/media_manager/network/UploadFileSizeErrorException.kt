/*
 * Upload error that keeps a cause together with the server's error info, response body and
 * headers, all non-null here, and shows the localized file-size message.
 */
package com.netease.huajia.media_manager.network

import common.CommonStrings
import app.util2.AppContext

internal class UploadFileSizeErrorException(
    cause: Throwable?,
    fpErrorInfo: String,
    responseBody: String,
    headers: Map<String, List<String>>,
) : UploadException(
    name = "UploadFileSizeErrorException",
    cause = cause,
    message = AppContext.instance.appContext.getString(CommonStrings.fileSizeError),
    fpErrorInfo = fpErrorInfo,
    responseBody = responseBody,
    headers = headers,
)
