package com.netease.huajia.closet_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import x10.b_2

class ClosetDetailJsonAdapter(moshi: Moshi) : JsonAdapter<ClosetDetail>() {
    /**
     * The key order here fixes the indices 0 to 3 matched in c(), so reordering these names remaps
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.a("id", "name", "price", "items")

    private val stringAdapter: JsonAdapter<String> = moshi.f(String::class.java, emptySet(), "id")

    /**
     * priceCents is a non-null Long, so the primitive long adapter is requested. Null is handled
     * separately in c().
     */
    private val longAdapter: JsonAdapter<Long> = moshi.f(Long::class.javaPrimitiveType!!, emptySet(),
            "priceCents")

    private val goodsListAdapter: JsonAdapter<List<ClosetGoods>> =
            moshi.f(Types.j(List::class.java, ClosetGoods::class.java), emptySet(), "goodsList")

    override fun c(reader: JsonReader): ClosetDetail {
        reader.h()
        var id: String? = null
        var name: String? = null
        var priceCents: Long? = null
        var goodsList: List<ClosetGoods>? = null
        while (reader.o()) {
            when (reader.M(options)) {
                -1 -> {
                    // Unknown property: skip its name and value.
                    reader.T()
                    reader.U()
                }
                // A key present with a null value fails here, naming the JSON key. If a key
                // repeats, its last value wins.
                0 -> id = stringAdapter.c(reader) ?: throw b_2.v("id", "id", reader)
                1 -> name = stringAdapter.c(reader) ?: throw b_2.v("name", "name", reader)
                2 -> priceCents = longAdapter.c(reader)
                        ?: throw b_2.v("priceCents", "price", reader)
                3 -> goodsList = goodsListAdapter.c(reader) ?: throw b_2.v("goodsList",
                        "items", reader)
            }
        }
        reader.j()
        // A key that never appeared is still null here and fails as missing, so all four keys are
        // required.
        return ClosetDetail(
                id = id ?: throw b_2.n("id", "id", reader),
                name = name ?: throw b_2.n("name", "name", reader),
                priceCents = priceCents ?: throw b_2.n("priceCents", "price", reader),
                goodsList = goodsList ?: throw b_2.n("goodsList", "items", reader)
        )
    }

    override fun j(writer: JsonWriter, value_: ClosetDetail?) {
        // Only non-null values are written. A null value is rejected rather than emitted as JSON
        // null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The keys are written under their JSON names, such as "price" rather than priceCents, so
        // output reads back through c().
        writer.h()
        writer.w("id")
        stringAdapter.j(writer, value_.id)
        writer.w("name")
        stringAdapter.j(writer, value_.name)
        writer.w("price")
        longAdapter.j(writer, value_.priceCents)
        writer.w("items")
        goodsListAdapter.j(writer, value_.goodsList)
        writer.m()
    }

    /**
     * The capacity is the exact length: "GeneratedJsonAdapter(" is 21, "ClosetDetail" is 12 and
     * ")" is 1, giving 34.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ClosetDetail").append(')')
    }
}
