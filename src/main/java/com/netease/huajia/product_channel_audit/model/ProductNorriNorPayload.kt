package com.netease.huajia.product_channel_audit.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The channel label votes awaiting the user, as ProductNorriNorApi.getVoteList reads them. Written
 * from its callers (AwaitingAuditState): no file holds it; the JSON names are this tree's own.
 */
@JsonClass(generateAdapter = true)
data class ProductNorriNorPayload(
    @Json(name = "vote_list")
    val productsForAudit: List<ProductForAudit>?,
    @Json(name = "extra")
    val extra: Extra?,
) {
    /** Kept by AwaitingAuditState; no caller reads a member of it. */
    class Extra
}
