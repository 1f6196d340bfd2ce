package com.netease.huajia.lanrarex.model

import com.netease.huajia.projects.model.HomeCommission
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One page of the home commission list; a missing list reads as null (an empty page).
 */
@JsonClass(generateAdapter = true)
data class HomeCommissionListPayload(
    @Json(name = "commission_list")
    val commissions: List<HomeCommission>?,
)
