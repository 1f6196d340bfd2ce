package com.netease.huajia.product_listing.network

import Xt.g_2
import Xt.i_2
import com.netease.huajia.product_listing.model.Product
import com.netease.huajia.product_listing.model.ProductExtras

/**
 * Moshi builds the adapter for this class from these annotations.
 */
@i_2(generateAdapter = true)
data class SubmitProductResp(
    @g_2(name = "goods") val product: Product,
    @g_2(name = "extras") val extras: ProductExtras?,
)
