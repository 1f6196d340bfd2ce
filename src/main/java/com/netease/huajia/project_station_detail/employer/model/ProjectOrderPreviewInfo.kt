/*
 * Groups the whole order preview: the order figures under project_order, the project, the artist,
 * the pay_methods list and the account. Each is declared as a non-null property.
 */
package com.netease.huajia.project_station_detail.employer.model

import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.orders_base.model.PayAccountForOrder
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProjectOrderPreviewInfo(
    @Json(name = "project_order") val order: OrderInfoForOrderPreview,
    @Json(name = "project") val project: ProjectForOrderPreview,
    @Json(name = "artist") val artist: ArtistForOrderPreview,
    @Json(name = "pay_methods") val payMethods: List<PayMethod>,
    @Json(name = "account") val account: PayAccountForOrder,
) {
  companion object
}
