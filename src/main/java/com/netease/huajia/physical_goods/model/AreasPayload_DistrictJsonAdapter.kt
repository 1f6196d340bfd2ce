/*
 * Converts a single district object, the leaf of the area tree, to and from JSON. It has no nested
 * list, only code, name and can_deliver. Reading gathers the three fields in any order and skips
 * unknown keys. The District is built only when all three keys were seen and none was null.
 * Writing emits the keys in a fixed order.
 */
package com.netease.huajia.physical_goods.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class AreasPayload_DistrictJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AreasPayload.District>() {
    /**
     * selectName indexes follow this order: code is 0, name is 1 and can_deliver is 2. Anything
     * else is -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("code", "name", "can_deliver")

    /**
     * One String adapter serves both code and name. The trailing argument only names the field for
     * error messages.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "code")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "canDeliver")

    override fun fromJson(reader: JsonReader): AreasPayload.District {
        var code: String? = null
        var name: String? = null
        var canDeliver: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // The elvis check rejects an explicit JSON null right away, separately from
                    // the missing-key check at construction.
                    code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    canDeliver = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canDeliver", "can_deliver", reader)
                }
                -1 -> {
                    // Both the name and its value must be skipped so the reader stays positioned
                    // at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For input like {"code":"1","name":"x"}, the loop ends with canDeliver still null, so
        // this throws missingProperty for canDeliver.
        return AreasPayload.District(
            code ?: throw Util.missingProperty("code", "code", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            canDeliver ?: throw Util.missingProperty("canDeliver", "can_deliver", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: AreasPayload.District?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The key names written here mirror the options list, so output from toJson reads back
        // through fromJson unchanged.
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value.code)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("can_deliver")
        booleanAdapter.toJson(writer, value.canDeliver)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"AreasPayload.District"})"
}
