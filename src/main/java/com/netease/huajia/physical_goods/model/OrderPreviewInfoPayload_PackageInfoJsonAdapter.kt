/*
 * Maps one shipping package of an order preview between JSON and
 * OrderPreviewInfoPayload.PackageInfo. A package has an optional name and dispatch place, a
 * required shipping fee and a required list of SKUs. Each SKU is handed to the Moshi adapter for
 * OrderPreviewInfoPayload.Sku. fromJson gathers the four keys in any order and checks the required
 * ones only after the object closes. toJson writes all four keys back in the order of options.
 */
package com.netease.huajia.physical_goods.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OrderPreviewInfoPayload_PackageInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OrderPreviewInfoPayload.PackageInfo>() {
    /**
     * Indices 0 to 3 in this list select the matching branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("package_name",
        "dispatch_place_name", "shipping_fee", "skus")

    /**
     * This nullable String adapter is reused for both package_name and dispatch_place_name, so
     * either of those keys may be null or absent.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "packageName")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter<Long>(Long::class.java, emptySet(), "shippingFeeCents")

    private val skusAdapter: JsonAdapter<List<OrderPreviewInfoPayload.Sku>> =
        moshi.adapter<List<OrderPreviewInfoPayload.Sku>>(Types.newParameterizedType(List::class.java, OrderPreviewInfoPayload.Sku::class.java), emptySet(), "skus")

    override fun toString(): String = buildString(57) {
        append("GeneratedJsonAdapter(").append("OrderPreviewInfoPayload.PackageInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): OrderPreviewInfoPayload.PackageInfo {
        var packageName: String? = null
        var packageFrom: String? = null
        var shippingFeeCents: Long? = null
        var skus: List<OrderPreviewInfoPayload.Sku>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    packageName = this.stringAdapter.fromJson(reader)
                }
                1 -> {
                    // The dispatch_place_name key fills the packageFrom property. The two names
                    // differ, so keep them paired when renaming either one.
                    packageFrom = this.stringAdapter.fromJson(reader)
                }
                2 -> {
                    shippingFeeCents = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shippingFeeCents", "shipping_fee", reader)
                }
                3 -> {
                    // A JSON null for skus throws unexpectedNull. An empty array is accepted and
                    // yields a package with no SKUs.
                    skus = this.skusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("skus", "skus", reader)
                }
            }
        }
        reader.endObject()
        // Example: {"shipping_fee":0,"skus":[]} builds a package with a zero fee, no SKUs, and a
        // null packageName and packageFrom. Removing shipping_fee from that input makes this step
        // fail with missingProperty.
        return OrderPreviewInfoPayload.PackageInfo(
            packageName = packageName,
            packageFrom = packageFrom,
            shippingFeeCents = shippingFeeCents ?: throw Util.missingProperty("shippingFeeCents", "shipping_fee", reader),
            skus = skus ?: throw Util.missingProperty("skus", "skus", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: OrderPreviewInfoPayload.PackageInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("package_name")
        this.stringAdapter.toJson(writer, value_.packageName)
        writer.name("dispatch_place_name")
        this.stringAdapter.toJson(writer, value_.packageFrom)
        writer.name("shipping_fee")
        // The fee is written through the primitive long adapter, matching the required read path.
        this.longAdapter.toJson(writer, value_.shippingFeeCents)
        writer.name("skus")
        this.skusAdapter.toJson(writer, value_.skus)
        writer.endObject()
    }
}
