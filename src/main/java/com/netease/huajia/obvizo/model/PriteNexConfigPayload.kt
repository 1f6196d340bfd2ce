/*
 * Describes a configuration payload with three optional text strings for an editor and its confirm
 * dialog, an optional nested artist record and an optional price list.
 */
package com.netease.huajia.obvizo.model

import com.netease.huajia.route.PriceListRouter
import com.netease.huajia.settings_base.model.ProjectInviteSetting
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PriteNexConfigPayload(
    @Json(name = "publish_tips")
    val informEditorTips: String?,

    @Json(name = "ensure_publish_tips")
    val submitConfirmDialogDesc: String?,

    @Json(name = "desc_placeholder")
    val informDescHint: String?,

    @Json(name = "artist")
    val artist: Artist?,

    @Json(name = "price_list")
    val priceListDetail: PriceListRouter.PriceList?,
) {
    /**
     * This nested Artist is separate from the package-level Artist and holds only a required
     * invite setting.
     */
    @JsonClass(generateAdapter = true)
    data class Artist(
        @Json(name = "commission_invited_switch")
        val projectInviteSetting: ProjectInviteSetting,
    )
}
