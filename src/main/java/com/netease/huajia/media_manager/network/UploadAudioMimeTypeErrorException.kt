/*
 * Upload error that keeps a cause together with the server's error info, response body and
 * headers, and shows the localized audio type message.
 */
package com.netease.huajia.media_manager.network

import common.CommonStrings
import app.util2.AppContext

/**
 * Its name string is the same as the image variant's, so a check on name matches both.
 */
internal class UploadAudioMimeTypeErrorException(
    cause: Throwable?,
    fpErrorInfo: String,
    responseBody: String,
    headers: Map<String, List<String>>,
) : UploadException(
    name = "UploadFileMimeTypeErrorException",
    cause = cause,
    message = AppContext.instance.appContext.getString(CommonStrings.audioMimeTypeError),
    fpErrorInfo = fpErrorInfo,
    responseBody = responseBody,
    headers = headers,
)
