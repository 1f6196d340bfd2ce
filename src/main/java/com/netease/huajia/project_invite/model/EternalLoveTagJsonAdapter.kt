/*
 * Converts EternalLoveTag to and from a JSON object holding name and user_count, where user_count
 * maps to the buyerCount property. Both keys are required and non-null: a null value throws while
 * reading, a missing key throws after the object closes, and unknown keys are skipped.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EternalLoveTagJsonAdapter(moshi: Moshi) : JsonAdapter<EternalLoveTag>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "user_count")

    private val nameAdapter = moshi.adapter<String>(String::class.java, emptySet(), "name")

    private val buyerCountAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "buyerCount")

    override fun fromJson(reader: JsonReader): EternalLoveTag {
        reader.beginObject()
        var name: String? = null
        var buyerCount: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key keeps the last value read.
                0 ->
                    name =
                        nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                1 ->
                    buyerCount =
                        buyerCountAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("buyerCount", "user_count", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"name":"x"} reaches here with buyerCount still null and throws
        // missingProperty naming user_count.
        return EternalLoveTag(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            buyerCount =
                buyerCount ?: throw Util.missingProperty("buyerCount", "user_count", reader),
        )
    }

    /**
     * Writes exactly two keys, in the order name then user_count.
     */
    override fun toJson(writer: JsonWriter, value: EternalLoveTag?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value.name)
        writer.name("user_count")
        buyerCountAdapter.toJson(writer, value.buyerCount)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(EternalLoveTag)"
}
