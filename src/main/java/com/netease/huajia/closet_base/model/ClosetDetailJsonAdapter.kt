/*
 * Converts ClosetDetail to and from a JSON object, with priceCents mapped to the "price" key and
 * goodsList to "items". fromJson() reads the keys in any order into nullable locals. It rejects an
 * explicit null as soon as it is read, and a missing key once the object closes. toJson() writes
 * all four keys back in a fixed order. The delegate adapters come from the supplied Moshi once and
 * are reused on every call, so list elements go through whatever adapter Moshi resolves for
 * ClosetGoods.
 */
package com.netease.huajia.closet_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ClosetDetailJsonAdapter(moshi: Moshi) : JsonAdapter<ClosetDetail>() {
    /**
     * The key order here fixes the indices 0 to 3 matched in fromJson(), so reordering these names remaps
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "price", "items")

    /**
     * One String adapter serves both id and name.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * priceCents is a non-null Long, so the primitive long adapter is requested. Null is handled
     * separately in fromJson().
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(),
            "priceCents")

    /**
     * The parameterized type List<ClosetGoods> lets the whole "items" array be read or written in
     * one call.
     */
    private val goodsListAdapter: JsonAdapter<List<ClosetGoods>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ClosetGoods::class.java), emptySet(), "goodsList")

    override fun fromJson(reader: JsonReader): ClosetDetail {
        reader.beginObject()
        // The locals start as null, so after the loop an absent key can be told apart from one
        // that was read.
        var id: String? = null
        var name: String? = null
        var priceCents: Long? = null
        var goodsList: List<ClosetGoods>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown property: skip its name and value.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null throws here with an error naming both id and its key. A
                // repeated key just overwrites the earlier value.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> priceCents = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("priceCents", "price", reader)
                3 -> goodsList = goodsListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("goodsList",
                        "items", reader)
            }
        }
        reader.endObject()
        // Keys never seen throw here in constructor order, so an object missing both id and price
        // reports id.
        return ClosetDetail(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                priceCents = priceCents ?: throw Util.missingProperty("priceCents", "price", reader),
                goodsList = goodsList ?: throw Util.missingProperty("goodsList", "items", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ClosetDetail?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The keys are written under their JSON names, such as "price" rather than priceCents, so
        // output reads back through fromJson().
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("price")
        longAdapter.toJson(writer, value_.priceCents)
        writer.name("items")
        goodsListAdapter.toJson(writer, value_.goodsList)
        writer.endObject()
    }

    /**
     * Capacity 34 equals the length of GeneratedJsonAdapter(ClosetDetail), which is 21 + 12 + 1
     * characters.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ClosetDetail").append(')')
    }
}
