/*
 * Holds a VIP block's optional description, its "module_list" feature items and its
 * "vip_center_link" link, each nullable in JSON.
 */
package com.netease.huajia.user_detail.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserVipFeaturesData(
    @Json(name = "desc")
    val vipBlockDesc: String?,
    @Json(name = "module_list")
    val featureList: List<FeaturesItemData>?,
    @Json(name = "vip_center_link")
    val vipDetailLink: String?
) {
    companion object
}
