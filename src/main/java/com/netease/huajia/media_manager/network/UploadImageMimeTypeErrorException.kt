/*
 * Upload error that keeps a cause and the server's error info, response body and headers, and
 * shows the localized image type message.
 */
package com.netease.huajia.media_manager.network

import common.CommonStrings
import app.util2.AppContext

/**
 * Its name string equals the audio variant's, so checks on name cannot tell the two apart.
 */
internal class UploadImageMimeTypeErrorException(
    cause: Throwable?,
    fpErrorInfo: String,
    responseBody: String,
    headers: Map<String, List<String>>,
) : UploadException(
    name = "UploadFileMimeTypeErrorException",
    cause = cause,
    message = AppContext.instance.appContext.getString(CommonStrings.imageMimeTypeError),
    fpErrorInfo = fpErrorInfo,
    responseBody = responseBody,
    headers = headers,
)
