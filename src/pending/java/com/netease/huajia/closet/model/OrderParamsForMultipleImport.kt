/*
 * Carries one order's entry in a multiple-import request as a Moshi-mapped value; name and files
 * are required, while price, order id and import source may be null.
 */
package com.netease.huajia.closet.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import importing.ImportSource

@JsonClass(generateAdapter = true)
data class OrderParamsForMultipleImport(
    @Json(name = "name")
    val name: String,
    @Json(name = "price")
    val priceCents: Long?,
    @Json(name = "order_id")
    val orderId: String?,
    @Json(name = "import_from")
    val importFrom: ImportSource?,
    @Json(name = "files")
    val files: List<GoodsCoverUploadParams>
)
