/*
 * Groups a PriteNexDetailNotice and a PriteNexSkin with an optional price list, optional extras
 * and an optional list of commission target types.
 */
package com.netease.huajia.obvizo.model

import com.netease.huajia.core.model.user.CommissionTargetTypeItem
import com.netease.huajia.obvizo_base.model.PriteNexSkin
import com.netease.huajia.route.PriceListRouter
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Because notice and skin are non-null types, their keys must be present and non-null, while the
 * three nullable fields may be missing.
 */
@JsonClass(generateAdapter = true)
data class PriteNexDetailPayload(
    @Json(name = "notice")
    val notice: PriteNexDetailNotice,
    @Json(name = "price_list")
    val priceList: PriceListRouter.PriceList?,
    @Json(name = "skin")
    val skin: PriteNexSkin,
    @Json(name = "extras")
    val extras: PriteNexDetailExtras?,
    @Json(name = "commission_target_type_list")
    val commissionTargetTypeList: List<CommissionTargetTypeItem>?
)
