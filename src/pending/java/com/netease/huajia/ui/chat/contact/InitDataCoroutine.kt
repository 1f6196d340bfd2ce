package com.netease.huajia.ui.chat.contact

import chat.ChatManager
import kotlinx.coroutines.CoroutineScope
import upload.FileUploadRepository

/**
 * 初始化数据
 */
internal val InitDataCoroutine: suspend CoroutineScope.() -> Unit = {
    FileUploadRepository.load(ChatManager.dataSource())
}
