/*
 * Converts a single city object to and from JSON, and hands its districts list to a Moshi list
 * adapter that uses the District adapter for each element. Parsing stores each field in a nullable
 * local as its key appears, in any order. The City is built only once all four fields are present.
 * Writing emits the four keys in a fixed order.
 */
package com.netease.huajia.physical_goods.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AreasPayload_CityJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AreasPayload.City>() {
    /**
     * The index order here fixes the when branches below: code is 0, name is 1, can_deliver is 2
     * and districts is 3. Any other key gives -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("code", "name", "can_deliver", "districts")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "code")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "canDeliver")

    private val districtsAdapter: JsonAdapter<List<AreasPayload.District>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, AreasPayload.District::class.java),
            emptySet(),
            "districts",
        )

    override fun fromJson(reader: JsonReader): AreasPayload.City {
        var code: String? = null
        var name: String? = null
        var canDeliver: Boolean? = null
        var districts: List<AreasPayload.District>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A repeated key overwrites the earlier value. A JSON null throws at once,
                    // without waiting for the end of the object.
                    code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    // Error messages name both the Kotlin property and the JSON key, canDeliver
                    // and can_deliver, so either one points at the field.
                    canDeliver = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canDeliver", "can_deliver", reader)
                }
                3 -> {
                    districts = districtsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("districts", "districts", reader)
                }
                -1 -> {
                    // skipValue consumes a whole nested array or object, so an unrecognised key is
                    // passed over without breaking the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are detected only here, after the whole object has been consumed. For
        // example, an object with code, name and districts but no can_deliver fails on canDeliver
        // even though the other three parsed.
        return AreasPayload.City(
            code ?: throw Util.missingProperty("code", "code", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            canDeliver ?: throw Util.missingProperty("canDeliver", "can_deliver", reader),
            districts ?: throw Util.missingProperty("districts", "districts", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: AreasPayload.City?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // City's properties are non-null, so each value is written directly with no null check.
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value.code)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("can_deliver")
        booleanAdapter.toJson(writer, value.canDeliver)
        writer.name("districts")
        districtsAdapter.toJson(writer, value.districts)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"AreasPayload.City"})"
}
