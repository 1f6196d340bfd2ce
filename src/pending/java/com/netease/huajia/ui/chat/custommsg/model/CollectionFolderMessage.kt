/*
 * Chat custom message tagged COLLECTION_FOLDER, whose folder payload is read from and written to
 * the JSON key "data".
 */
package com.netease.huajia.ui.chat.custommsg.model

import im.customattachment.CustomMessageType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CollectionFolderMessage(
    @Json(name = "data") val data: CollectionFolderMsgData,
) : CustomMessage(
    CustomMessageType.COLLECTION_FOLDER, null, null
)
