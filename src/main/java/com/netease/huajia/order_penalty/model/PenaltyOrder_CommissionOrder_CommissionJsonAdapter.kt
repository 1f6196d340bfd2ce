/*
 * Converts one commission record between a JSON object with the keys id, title, deadline and user
 * and a PenaltyOrder.CommissionOrder.Commission. fromJson reads the keys in any order into
 * nullable locals and skips unknown keys. It builds the object only after the JSON object closes,
 * and all four fields are required and non-null. toJson writes the same four keys back in a fixed
 * order. The String, Long and BasicUser adapters are fetched from the Moshi instance once, at
 * construction, and reused on every call.
 */
package com.netease.huajia.order_penalty.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.internal.Util

class PenaltyOrder_CommissionOrder_CommissionJsonAdapter(moshi: Moshi) : JsonAdapter<PenaltyOrder.CommissionOrder.Commission>() {
    /**
     * selectName returns a key's index in this list, so the order here must match the numbered
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "deadline", "user")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Asks for the primitive long adapter, so the deadline value is read as a plain number.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "deadlineTsSecs")

    /**
     * The last argument is only the name Moshi shows in error messages; it is the Kotlin property
     * name, while the JSON key is user.
     */
    private val basicUserAdapter: JsonAdapter<BasicUser> = moshi.adapter(BasicUser::class.java, emptySet(), "demander")

    override fun fromJson(reader: JsonReader): PenaltyOrder.CommissionOrder.Commission {
        var id: String? = null
        var name: String? = null
        var deadlineTsSecs: Long? = null
        var demander: BasicUser? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching key's position in options, or -1 for a key not in
            // the list.
            when (reader.selectName(options)) {
                -1 -> {
                    // The name and its whole value are skipped, so unexpected extra keys do not
                    // make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null throws at once and names both the Kotlin property and the
                // JSON key; for example, "title": null reports name and title.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)

                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "title", reader)

                2 -> deadlineTsSecs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deadlineTsSecs", "deadline", reader)

                3 -> demander = basicUserAdapter.fromJson(reader) ?: throw Util.unexpectedNull("demander", "user", reader)
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null and throws missingProperty here. A key
        // seen twice keeps its last value.
        return PenaltyOrder.CommissionOrder.Commission(
            id
                ?: throw Util.missingProperty("id", "id", reader),
            name
                ?: throw Util.missingProperty("name", "title", reader),
            deadlineTsSecs
                ?: throw Util.missingProperty("deadlineTsSecs", "deadline", reader),
            demander
                ?: throw Util.missingProperty("demander", "user", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PenaltyOrder.CommissionOrder.Commission?) {
        // This adapter never writes null itself, so a caller that needs null output must wrap it
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.name)
        writer.name("deadline")
        longAdapter.toJson(writer, value_.deadlineTsSecs)
        writer.name("user")
        basicUserAdapter.toJson(writer, value_.demander)
        writer.endObject()
    }

    override fun toString(): String = buildString(61) {
        append("GeneratedJsonAdapter(").append("PenaltyOrder.CommissionOrder.Commission").append(')')
    }
}
