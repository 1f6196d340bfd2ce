/*
 * Holds the required billing object from a response body, read through a Moshi-generated adapter.
 */
package com.netease.huajia.wallet.network.response

import com.netease.huajia.wallet.model.Billing
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class WalletBillingDetailPayload(
    @param:Json(name = "billing")
    val billing: Billing,
)
