/*
 * Fetches the supported file types using the upload manager's default upload parameters.
 */
package com.netease.huajia.im_chat_detail.ui

import media.download.FileUploadUtil
import app.chat3.UploadTasksManager

suspend fun initDataCoroutine() {
    FileUploadUtil.fetchSupportFileTypes(UploadTasksManager.defaultUploadParams)
}
