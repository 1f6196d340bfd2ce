/*
 * Wraps one donation order detail, under the JSON key "order", together with an optional "extras"
 * object. Extras holds a split tip, a skin config, a flag for showing the artist rate, and the
 * label and tip text for the large-donation fee.
 */
package com.netease.huajia.order_donate.model

import com.netease.huajia.order_donate_base.model.DonateDetailSkinConfig
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ElbeTroDetailPayloads(
    @Json(name = "order")
    val donateDetail: ElbeTroDetail,
    @Json(name = "extras")
    val extras: Extras?,
) {
    /**
     * Every field defaults to null, so an extras object that lacks any of these keys still parses.
     */
    @JsonClass(generateAdapter = true)
    data class Extras(
        @Json(name = "donate_split_tip")
        val donateTip: String? = null,
        @Json(name = "im_msg_skin_config")
        val detailSkinConfig: DonateDetailSkinConfig? = null,
        @Json(name = "show_artist_pay_rate")
        /**
         * 是否展示画师服务费比例
         */
        val showArtistPayRate: Boolean? = null,
        /**
         * 大额打赏服务费标签文案
         */
        @Json(name = "fee_tag")
        val bigAmountServiceFeeDesc: String? = null,
        /**
         * 大额打赏服务费提示文案
         */
        @Json(name = "fee_tag_desc")
        val bigAmountServiceFeeTip: String? = null,
    )
}
