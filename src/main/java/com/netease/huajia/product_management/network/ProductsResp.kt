/*
 * Describes the product list response: the goods, optional audit rules, extras, and a hasMore flag
 * taken from HasMorePayload.
 */
package com.netease.huajia.product_management.network

import app.util4.HasMorePayload
import com.netease.huajia.core.model.audit.ContentAuditRule
import com.netease.huajia.product_management.model.ProductsExtras
import com.netease.huajia.products.model.ProductForSeller
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi codegen builds this type's adapter, and only audit_rules may be null or absent.
 */
@JsonClass(generateAdapter = true)
data class ProductsResp(
  @Json(name = "goods_list") val products: List<ProductForSeller>,
  @Json(name = "audit_rules") val auditRules: List<ContentAuditRule>?,
  @Json(name = "extras") val extras: ProductsExtras,
  @Json(name = "has_more") override val hasMore: Boolean,
) : HasMorePayload
