package com.netease.huajia.media_manager.network

import res.ResourceStrings
import app.util2.AppContext

/**
 * Keeps the server's response body, headers and fpErrorInfo so a rejected size can be diagnosed
 * beyond the generic message.
 */
internal class UploadFileSizeErrorException(
    cause: Throwable?,
    fpErrorInfo: String,
    responseBody: String,
    headers: Map<String, List<String>>,
) : UploadException(
    name = "UploadFileSizeErrorException",
    cause = cause,
    message = AppContext.instance.appContext.getString(ResourceStrings.fileSizeError),
    fpErrorInfo = fpErrorInfo,
    responseBody = responseBody,
    headers = headers,
)
