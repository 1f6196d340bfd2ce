/*
 * Parameterless upload error with no cause or server data and a fixed message string, so it needs
 * no app context.
 */
package com.netease.huajia.media_manager.network

internal class UserCancelledException :
    UploadException(
        name = "UserCancelledException",
        cause = null,
        message = "您已取消上传",
        fpErrorInfo = null,
        responseBody = null,
        headers = null,
    )
