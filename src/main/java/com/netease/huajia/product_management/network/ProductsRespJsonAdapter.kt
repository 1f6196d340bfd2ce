/*
 * Converts the product-list response between JSON and ProductsResp, mapping the keys goods_list,
 * audit_rules, extras and has_more to products, auditRules, extras and hasMore. fromJson reads
 * keys in any order into local nullable slots, using one delegate adapter per property. It builds
 * the object only after the closing brace, so a missing required key is reported once the whole
 * object is consumed. audit_rules is the only property that may be absent or null, and toJson
 * writes all four keys in a fixed order.
 */
package com.netease.huajia.product_management.network

import com.netease.huajia.core.model.audit.ContentAuditRule
import com.netease.huajia.product_management.model.ProductsExtras
import com.netease.huajia.products.model.ProductForSeller
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JSON adapter for ProductsResp.
 * 处理作品列表响应的序列化/反序列化
 */
class ProductsRespJsonAdapter(moshi: Moshi) : JsonAdapter<ProductsResp>() {

    /**
     * Order matters: selectName returns the index of the matched name, and fromJson's branches
     * expect goods_list=0, audit_rules=1, extras=2 and has_more=3. Reordering this list without
     * changing the when branches would put values into the wrong properties.
     */
    private val options = JsonReader.Options.of(
        "goods_list",
        "audit_rules",
        "extras",
        "has_more"
    )

    private val productsAdapter = moshi.adapter<List<ProductForSeller>>(
        Types.newParameterizedType(
            List::class.java,
            ProductForSeller::class.java
        ),
        emptySet(),
        "products"
    )

    private val auditRulesAdapter = moshi.adapter<List<ContentAuditRule>>(
        Types.newParameterizedType(
            List::class.java,
            ContentAuditRule::class.java
        ),
        emptySet(),
        "auditRules"
    )

    private val extrasAdapter = moshi.adapter<ProductsExtras>(ProductsExtras::class.java, emptySet(), "extras")

    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "hasMore")

    override fun fromJson(reader: JsonReader): ProductsResp {
        reader.beginObject()
        var products: List<ProductForSeller>? = null
        var auditRules: List<ContentAuditRule>? = null
        var extras: ProductsExtras? = null
        var hasMore: Boolean? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here at once with unexpectedNull, while an absent
                // key is caught later by missingProperty; if a key repeats, the later value
                // overwrites the earlier one.
                0 -> products = productsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "products",
                    "goods_list",
                    reader
                )

                // There is no null check, so both an explicit null and an absent key leave
                // auditRules null.
                1 -> auditRules = auditRulesAdapter.fromJson(reader)

                2 -> extras = extrasAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "extras",
                    "extras",
                    reader
                )

                3 -> hasMore = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "hasMore",
                    "has_more",
                    reader
                )

                -1 -> {
                    // Both the name and the value of an unknown key are consumed, so the reader
                    // stays aligned on the next property.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return ProductsResp(
            products = products ?: throw Util.missingProperty(
                "products",
                "goods_list",
                reader
            ),
            auditRules = auditRules,
            extras = extras ?: throw Util.missingProperty(
                "extras",
                "extras",
                reader
            ),
            hasMore = hasMore ?: throw Util.missingProperty(
                "hasMore",
                "has_more",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: ProductsResp?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("goods_list")
        productsAdapter.toJson(writer, value.products)
        writer.name("audit_rules")
        auditRulesAdapter.toJson(writer, value.auditRules)
        writer.name("extras")
        extrasAdapter.toJson(writer, value.extras)
        writer.name("has_more")
        booleanAdapter.toJson(writer, value.hasMore)
        writer.endObject()
    }

    /**
     * The capacity of 34 is the exact length of the resulting text: 21 + 12 + 1 characters.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ProductsResp").append(')')
    }
}
