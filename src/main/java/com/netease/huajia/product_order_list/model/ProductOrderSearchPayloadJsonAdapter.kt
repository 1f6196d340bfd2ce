/*
 * Converts ProductOrderSearchPayload to and from a JSON object in which both the orders array and
 * the has_more flag are required. A List-of-Order adapter and a Boolean adapter are obtained from
 * Moshi once, at construction. fromJson walks the object's keys and hands each value to the
 * matching adapter. It builds the payload only after endObject, once both values are known. toJson
 * writes the two keys in a fixed order.
 */
package com.netease.huajia.product_order_list.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused", "UNCHECKED_CAST")
class ProductOrderSearchPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductOrderSearchPayload>() {
    /**
     * selectName returns 0 for orders and 1 for has_more, which matches the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("orders", "has_more")

    private val ordersAdapter: JsonAdapter<List<Order>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        Order::class.java), emptySet(), "orders")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "hasMore")

    override fun fromJson(reader: JsonReader): ProductOrderSearchPayload {
        var reader0: JsonReader = reader
        reader0.beginObject()
        var local0: List<Order>? = null
        var local1: Boolean? = null
        while (reader.hasNext()) {
            when (reader0.selectName(this.options)) {
                // An explicit null for orders fails at once with unexpectedNull, which names both
                // the Kotlin property and the JSON key.
                0 -> {
                    local0 = this.ordersAdapter.fromJson(reader0)
                    if (local0 == null) {
                        throw Util.unexpectedNull("orders", "orders", reader)
                    }
                }

                1 -> {
                    local1 = this.booleanAdapter.fromJson(reader0)
                    if (local1 == null) {
                        throw Util.unexpectedNull("hasMore", "has_more", reader)
                    }
                }

                -1 -> {
                    // An unlisted key gives -1, and both its name and value are skipped, so extra
                    // keys are ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, so the elvis throws missingProperty.
        // For example, {"orders": []} on its own fails on hasMore.
        return ProductOrderSearchPayload(
            orders = local0 ?: throw Util.missingProperty("orders", "orders", reader),
            hasMore = local1 ?: throw Util.missingProperty("hasMore", "has_more", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProductOrderSearchPayload?) {
        var writer0: JsonWriter = writer
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer0.beginObject()
        writer0.name("orders")
        this.ordersAdapter.toJson(writer0, value_.orders)
        writer0.name("has_more")
        this.booleanAdapter.toJson(writer0, value_.hasMore)
        writer0.endObject()
    }

    public override fun toString(): String = "GeneratedJsonAdapter(ProductOrderSearchPayload)"
}
