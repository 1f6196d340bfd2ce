/*
 * Declares the collection-folder custom message, whose data payload is required, with its type
 * fixed to COLLECTION_FOLDER and no fallback or control.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import im.customattachment.CustomMessageType

@JsonClass(generateAdapter = true)
data class CollectionFolderMessage(
    @param:Json(name = "data")
    val data: CollectionFolderMsgData,
) : CustomMessage(
        type = CustomMessageType.COLLECTION_FOLDER,
        fallback = null,
        control = null,
    )
