/*
 * Holds one wallet billing record as read from JSON, including nested related billings, and
 * exposes its id as the paging key.
 */
package com.netease.huajia.wallet.model

import com.netease.gpdd.utilities.network.paging.Identifiable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import merchant.onboarding.InitialStatus

@JsonClass(generateAdapter = true)
data class Billing(
    @Json(name = "id")
    val id: String,
    @Json(name = "trade_time")
    val tradeTimeTsSecs: Long,
    @Json(name = "title")
    val titleForList: String?,
    @Json(name = "desc")
    val description: String?,
    @Json(name = "money")
    val amountDescription: String?,
    @Json(name = "status_desc")
    val statusDescription: String?,
    @Json(name = "status")
    val status: String?,
    @Json(name = "trade_order_id")
    val tradeOrderId: String?,
    @Json(name = "trade_type")
    val type: BillingType?,
    @Json(name = "pay_method_desc")
    val tradeAccountDescription: String?,
    @Json(name = "business_order")
    val businessOrder: BillingRelatedOrder?,
    @Json(name = "relate_trade_history_list")
    val associatedBillings: List<Billing>?,
) : Identifiable {
    /**
     * Paging uses the JSON id unchanged as the item key.
     */
    override val pagingItemId: String
        get() = id

    // Only withdrawals carry a status that maps to a known entry
    val parsedStatus = if (type == BillingType.Withdrawal) {
        // Matches status against each InitialStatus id and takes the first hit; a null status or
        // an unmatched code gives null. Because it is declared in the body, parsedStatus is
        // computed once at construction and takes no part in equals, hashCode or copy.
        status?.let { s -> InitialStatus.entries.firstOrNull { it.id == s } }
    } else if (type == BillingType.Payment
        || type == BillingType.Refund
        || type == BillingType.Profit
        || type is BillingType.Other
        || type == null
    ) {
        null
    } else {
        // Reached only when type is non-null and fails every check above.
        throw NoWhenBranchMatchedException()
    }

    companion object
}
