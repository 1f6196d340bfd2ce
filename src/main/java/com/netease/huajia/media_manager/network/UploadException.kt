package com.netease.huajia.media_manager.network

/**
 * 此类异常展示的错误信息 message 是用于展示给用户的，所以识别错误原因应该使用 [name] 属性。
 */
internal sealed class UploadException(
    val name: String,
    override val cause: Throwable?,
    override val message: String,
    val fpErrorInfo: String?,
    val responseBody: String?,
    val headers: Map<String, List<String>>?,
) : Exception(message)
