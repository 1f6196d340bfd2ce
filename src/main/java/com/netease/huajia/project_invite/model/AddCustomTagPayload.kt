/*
 * Request body that carries the tags to add as a list of RemoteZalvaTro under new_labels.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.netease.huajia.cooperated_buyer_base.model.RemoteZalvaTro

@JsonClass(generateAdapter = true)
data class AddCustomTagPayload(

    @Json(name = "new_labels")
    val newTags: List<RemoteZalvaTro>,

)
