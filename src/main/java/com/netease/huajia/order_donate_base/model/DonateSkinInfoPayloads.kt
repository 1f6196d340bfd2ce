/*
 * Models the donate skin payload: a required list under im_msg_skin_configs, where each entry
 * pairs an id with a detail skin and an IM message skin.
 */
package com.netease.huajia.order_donate_base.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DonateSkinInfoPayloads (
    @Json(name = "im_msg_skin_configs")
    val skin: List<SkinConfig>,
) {
    @JsonClass(generateAdapter = true)
    data class SkinConfig (
        @Json(name = "id")
        val id: String,
        @Json(name = "detail")
        val detailSkin: DonateDetailSkinConfig,
        @Json(name = "im_msg")
        val imSkinConfig: DonateIMCardSkinConfig,
    )
}
