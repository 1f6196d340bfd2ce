/*
 * Describes one watermark as its JSON names it, mapping snake_case keys onto properties. Each
 * watermark holds a list of WatermarkCell entries. It also carries mutable UIState that sits
 * outside the JSON fields.
 */
package com.netease.huajia.watermark_api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import types.FilterState

@JsonClass(generateAdapter = true)
data class Watermark(
    @Json(name="id")val id: String,
    @Json(name="name")val name: String,
    @Json(name="mark_type")val markType: FilterState,
    @Json(name="cover_url")val coverUrl: String,
    @Json(name="is_vip_free")val isVipFree: Boolean?,
    @Json(name="mark_cells")val markCells: List<WatermarkCell>,
    @Json(name="credits_exchanged")val creditsExchanged: Boolean? = false,
    @Json(name="need_credits")val needCredits: Boolean? = false,
    @Json(name="product_id")val productId: String? = null) {

    @Transient var uiState: UIState = UIState()

    data class UIState(var isSelected: Boolean = false, var showLoading: Boolean = false)

}
