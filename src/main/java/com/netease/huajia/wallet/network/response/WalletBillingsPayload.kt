/*
 * Holds one page of wallet billing history: the trade-type tabs, the billing entries, and whether
 * more pages follow.
 */
package com.netease.huajia.wallet.network.response

import app.util4.HasMorePayload
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.netease.huajia.wallet.model.Billing
import com.netease.huajia.wallet.model.TradeTypeOption

/**
 * Every property is non-null and has no default, so each key must appear in the JSON.
 */
@JsonClass(generateAdapter = true)
data class WalletBillingsPayload(
    @Json(name = "tabs") val tradeTypeOptions: List<TradeTypeOption>,
    @Json(name = "trade_history_list") val billings: List<Billing>,
    @Json(name = "has_more") override val hasMore: Boolean
) : HasMorePayload
