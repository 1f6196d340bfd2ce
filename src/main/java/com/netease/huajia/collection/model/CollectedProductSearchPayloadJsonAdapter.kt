/*
 * Converts between JSON objects and CollectedProductSearchPayload through Moshi, with one delegate
 * adapter per field built once in the constructor. fromJson matches each key to its index in
 * options, stores the delegate's result, and builds the payload only after endObject. goods_list
 * and has_more must be present and non-null, while last_timestamp may be missing or null. toJson
 * writes the three keys back in a fixed order.
 */
package com.netease.huajia.collection.model

import com.netease.huajia.products.model.UserProduct
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CollectedProductSearchPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CollectedProductSearchPayload>() {
    /**
     * selectName returns a key's index in this list, so the 0, 1 and 2 branches in fromJson depend
     * on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("goods_list", "last_timestamp", "has_more")

    private val productsAdapter: JsonAdapter<List<UserProduct>> = moshi.adapter<List<UserProduct>>(
        Types.newParameterizedType(List::class.java, UserProduct::class.java), emptySet(), "products",
    )

    private val lastTsSecondsAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(
        Long::class.javaObjectType,
        emptySet(), "lastTsSeconds",
    )

    private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(
        Boolean::class.java,
        emptySet(), "hasMore",
    )

    override fun fromJson(reader: JsonReader): CollectedProductSearchPayload {
        var products: List<UserProduct>? = null
        var lastTsSeconds: Long? = null
        var hasMore: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may arrive in any order, and a repeated key overwrites its earlier value.
            when (reader.selectName(this.options)) {
                0 -> products = this.productsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "products", "goods_list", reader,
                )

                1 -> lastTsSeconds = this.lastTsSecondsAdapter.fromJson(reader)
                2 -> hasMore = this.hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "hasMore", "has_more",
                    reader,
                )

                -1 -> {
                    // selectName gives -1 for an unknown key; skipping both its name and its whole
                    // value keeps the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CollectedProductSearchPayload(
            products = products ?: throw Util.missingProperty("products", "goods_list", reader),
            lastTsSeconds = lastTsSeconds, hasMore = hasMore ?: throw Util.missingProperty(
                "hasMore",
                "has_more", reader,
            ),
        )
    }

    override fun toJson(writer: JsonWriter, value_: CollectedProductSearchPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("goods_list")
        this.productsAdapter.toJson(writer, value_.products)
        writer.name("last_timestamp")
        this.lastTsSecondsAdapter.toJson(writer, value_.lastTsSeconds)
        writer.name("has_more")
        this.hasMoreAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }

    /**
     * Capacity 51 is the exact result length: 21 characters for the prefix, 29 for the class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("CollectedProductSearchPayload").append(')')
    }
}
