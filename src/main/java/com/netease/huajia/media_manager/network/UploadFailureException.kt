/*
 * Upload error that carries the server's error info, headers and an optional response body; its
 * message comes from the Android config held by ConfigRepository, not from string resources.
 */
package com.netease.huajia.media_manager.network

import app.repository2.ConfigRepository
import com.netease.huajia.core.model.android_config.uploadFailureToastOrNull

/**
 * The message is read when the exception is constructed, from whatever config is loaded at that
 * moment.
 */
internal class UploadFailureException(
    cause: Throwable?,
    fpErrorInfo: String,
    responseBody: String?,
    headers: Map<String, List<String>>,
) : UploadException(
    name = "UploadFailureException",
    cause = cause,
    message = ConfigRepository.androidConfig?.text?.global.uploadFailureToastOrNull,
    fpErrorInfo = fpErrorInfo,
    responseBody = responseBody,
    headers = headers,
)
