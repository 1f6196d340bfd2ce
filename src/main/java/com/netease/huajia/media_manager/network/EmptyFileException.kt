/*
 * Parameterless upload error with no cause or server data; its read-error message is looked up
 * from the app context each time one is constructed.
 */
package com.netease.huajia.media_manager.network

import common.CommonStrings
import app.util2.AppContext

internal class EmptyFileException :
    UploadException(
        name = "EmptyFileException",
        cause = null,
        message = AppContext.instance.appContext.getString(CommonStrings.uploadFileReadError),
        fpErrorInfo = null,
        responseBody = null,
        headers = null,
    )
