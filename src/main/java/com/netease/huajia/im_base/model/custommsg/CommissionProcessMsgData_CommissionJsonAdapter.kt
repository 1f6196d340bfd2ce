/*
 * Converts the nested Commission record to and from JSON, renaming keys between the JSON and
 * Kotlin names: commission_id to id, buyer_id to demanderId and price to priceCents. One shared
 * String adapter serves the three required text fields, while price and cover_url use nullable
 * adapters. Reading skips unknown keys and checks the required fields only after the whole object
 * has been consumed.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommissionProcessMsgData_CommissionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommissionProcessMsgData.Commission>() {
    private val options: JsonReader.Options = JsonReader.Options.of("commission_id", "name",
            "buyer_id", "price", "cover_url")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Long::class.javaObjectType requests the boxed java.lang.Long type, which matches the
     * nullable priceCents property.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "priceCents")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "coverUrl")

    override fun fromJson(reader: JsonReader): CommissionProcessMsgData.Commission {
        reader.beginObject()
        var id: String? = null
        var name: String? = null
        var demanderId: String? = null
        var priceCents: Long? = null
        var coverUrl: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each required string throws unexpectedNull on a JSON null, naming both the
                // property and its JSON key, such as demanderId and buyer_id.
                0 -> id = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "commission_id", reader)
                1 -> name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> demanderId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("demanderId", "buyer_id", reader)
                3 -> priceCents = nullableLongAdapter.fromJson(reader)
                4 -> coverUrl = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-key checks run in the order id, name, demanderId, so only the first gap is
        // reported; {"commission_id":"7","name":"a"} fails on buyer_id.
        if (id == null) {
            throw Util.missingProperty("id", "commission_id", reader)
        }
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (demanderId == null) {
            throw Util.missingProperty("demanderId", "buyer_id", reader)
        }
        // priceCents and coverUrl pass through as null when their keys were absent or null.
        return CommissionProcessMsgData.Commission(
            id = id,
            name = name,
            demanderId = demanderId,
            priceCents = priceCents,
            coverUrl = coverUrl
        )
    }

    override fun toJson(writer: JsonWriter, value_: CommissionProcessMsgData.Commission?) {
        if (value_ == null) {
            throw  NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("commission_id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("buyer_id")
        stringAdapter.toJson(writer, value_.demanderId)
        // Keys are written back under their JSON names, the reverse of the mapping used when
        // reading.
        writer.name("price")
        nullableLongAdapter.toJson(writer, value_.priceCents)
        writer.name("cover_url")
        nullableStringAdapter.toJson(writer, value_.coverUrl)
        writer.endObject()
    }

    /**
     * The capacity 57 is 21 characters for GeneratedJsonAdapter(, 35 for
     * CommissionProcessMsgData.Commission and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(57) {
        append("GeneratedJsonAdapter(").append("CommissionProcessMsgData.Commission").append(')')
    }
}
