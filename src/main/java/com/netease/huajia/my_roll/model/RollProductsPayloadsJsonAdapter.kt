/*
 * Reads and writes RollProductsPayloads with Moshi. goods_list is optional and is decoded as a
 * List of RollProduct through a parameterized-type adapter, which passes each element to the
 * RollProduct adapter. has_more is required and must not be null. Unknown keys are skipped, and
 * toJson writes both keys in the same order every time.
 */
package com.netease.huajia.my_roll.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RollProductsPayloadsJsonAdapter(moshi: Moshi) : JsonAdapter<RollProductsPayloads>() {
    private val options: JsonReader.Options = JsonReader.Options.of("goods_list", "has_more")

    /**
     * The parameterized type is needed because the element type of a List is erased at runtime,
     * and a plain List class would not produce RollProduct elements.
     */
    private val rollProductsAdapter: JsonAdapter<List<RollProduct>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, RollProduct::class.java), emptySet(),
                    "rollProducts")

    private val hasMoreAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "hasMore")

    override fun fromJson(reader: JsonReader): RollProductsPayloads {
        reader.beginObject()
        var rollProducts: List<RollProduct>? = null
        var hasMore: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> rollProducts = rollProductsAdapter.fromJson(reader)
                // A JSON null for has_more throws instead of defaulting to false.
                1 -> hasMore = hasMoreAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMore", "has_more", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"goods_list":[]} throws missingProperty for has_more, while
        // {"has_more":false} gives rollProducts = null.
        return RollProductsPayloads(
                rollProducts = rollProducts,
                hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader)
        )
    }

    /**
     * 42 is only the starting capacity of the builder.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("RollProductsPayloads")
        append(')')
    }

    override fun toJson(writer: JsonWriter, value_: RollProductsPayloads?) {
        // A null root value is refused; wrap the adapter with nullSafe() to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to " + "write nullable values.")
        }
        writer.beginObject()
        writer.name("goods_list")
        rollProductsAdapter.toJson(writer, value_.rollProducts)
        writer.name("has_more")
        hasMoreAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }
}
