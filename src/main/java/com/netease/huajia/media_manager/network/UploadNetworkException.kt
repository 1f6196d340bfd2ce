/*
 * Upload error wrapping an optional cause, with no server data; its message is the localized
 * network-error string, looked up at construction.
 */
package com.netease.huajia.media_manager.network

import common.CommonStrings
import app.util2.AppContext

internal class UploadNetworkException(
    cause: Throwable? = null,
) : UploadException(
    name = "UploadNetworkException",
    cause = cause,
    message = AppContext.instance.appContext.getString(CommonStrings.networkError),
    fpErrorInfo = null,
    responseBody = null,
    headers = null,
)
