/*
 * Maps ThirdPartyOrderDetail to and from JSON with Moshi. fromJson reads the keys of one object
 * into nullable locals, using options to turn each key name into an index, then constructs the
 * detail. Six fields are required, and only description may be absent or null. toJson writes all
 * seven keys in the fixed order of options. The JSON names differ from the Kotlin property names:
 * for example, name carries title and result_price carries priceCents.
 */
package com.netease.huajia.schedule.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ThirdPartyOrderDetailJsonAdapter(moshi: Moshi) :
    JsonAdapter<ThirdPartyOrderDetail>() {
    /**
     * The index of each name is its branch number in fromJson, so inserting a name shifts every
     * later case.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "status",
            "result_price", "expected_finish_time", "name", "buyer_name", "description")

    /**
     * Both this and stringOrNullAdapter ask Moshi for a String adapter but differ in declared
     * nullability. Required fields therefore get their null check from the ?: throw in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Serves both result_price and expected_finish_time. For example, "result_price": 1999 becomes
     * priceCents = 1999L.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "priceCents")

    private val stringOrNullAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "note")

    override fun fromJson(reader: JsonReader): ThirdPartyOrderDetail {
        var id: String? = null
        var status: String? = null
        var priceCents: Long? = null
        var deadlineTsSecs: Long? = null
        var title: String? = null
        var buyerNickname: String? = null
        var note: String? = null
        reader.beginObject()

        while (reader.hasNext()) {
            // Unmatched keys return -1 and are skipped along with their values. If a key repeats,
            // the later value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
                        reader)
                2 -> priceCents = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priceCents",
                        "result_price", reader)
                3 -> deadlineTsSecs = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("deadlineTsSecs", "expected_finish_time", reader)
                4 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "name",
                        reader)
                5 -> buyerNickname = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("buyerNickname", "buyer_name", reader)
                // Unlike the other fields, a JSON null and a missing description both leave note
                // null without throwing.
                6 -> note = stringOrNullAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Each ?: here throws when its key never appeared in the object. This error is separate
        // from the explicit-null error raised inside the loop.
        return ThirdPartyOrderDetail(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
            priceCents = priceCents ?: throw Util.missingProperty("priceCents", "result_price", reader),
            deadlineTsSecs = deadlineTsSecs ?:
                    throw Util.missingProperty("deadlineTsSecs", "expected_finish_time", reader),
            title = title ?: throw Util.missingProperty("title", "name", reader),
            buyerNickname = buyerNickname ?: throw Util.missingProperty("buyerNickname", "buyer_name", reader),
            note = note
        )
    }

    override fun toJson(writer: JsonWriter, value_: ThirdPartyOrderDetail?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("result_price")
        longAdapter.toJson(writer, value_.priceCents)
        writer.name("expected_finish_time")
        longAdapter.toJson(writer, value_.deadlineTsSecs)
        writer.name("name")
        stringAdapter.toJson(writer, value_.title)
        writer.name("buyer_name")
        stringAdapter.toJson(writer, value_.buyerNickname)
        writer.name("description")
        stringOrNullAdapter.toJson(writer, value_.note)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ThirdPartyOrderDetail").append(')')
    }
}
