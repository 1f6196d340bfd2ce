/*
 * Parameterless upload error with no cause or server data; its message is the localized
 * too-many-pixels string, looked up at construction.
 */
package com.netease.huajia.media_manager.network

import common.CommonStrings
import app.util2.AppContext

internal class TooManyPixelsException :
    UploadException(
        name = "TooManyPixelsException",
        cause = null,
        message = AppContext.instance.appContext.getString(CommonStrings.tooManyPixels),
        fpErrorInfo = null,
        responseBody = null,
        headers = null,
    )
