/*
 * Chat custom message of type DEADLINE carrying an optional deadline-change payload under "data".
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import vq.CustomMsgType

@JsonClass(generateAdapter = true)
data class ChangeDeadlineMessage(
    @Json(name = "data")
    val data: ChangeDeadlineMsgData? = null,
) : CustomMessage(CustomMsgType.DEADLINE)
