package com.netease.huajia.ui.chat.contact

import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * 不处理的消息动作
 */
internal val IgnoreMessageAction = { message: IMMessage ->
    //ignore
}
