/*
 * Converts a province object, the top level of the area tree, to and from JSON. Its cities list
 * goes to a Moshi list adapter that uses the City adapter for each element, and through it the
 * District adapter below. Fields may arrive in any order and are held in nullable locals until the
 * object ends. The Province is built only then, and construction fails if any of the four fields
 * was absent.
 */
package com.netease.huajia.physical_goods.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AreasPayload_ProvinceJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AreasPayload.Province>() {
    /**
     * The key order sets the selectName results used by the when: code is 0, name is 1,
     * can_deliver is 2 and cities is 3. An unknown key gives -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("code", "name", "can_deliver", "cities")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "code")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "canDeliver")

    /**
     * This property is initialised when the adapter is constructed, so the lookup of the nested
     * City list adapter happens once rather than on every parse.
     */
    private val citiesAdapter: JsonAdapter<List<AreasPayload.City>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, AreasPayload.City::class.java),
            emptySet(),
            "cities",
        )

    override fun fromJson(reader: JsonReader): AreasPayload.Province {
        var code: String? = null
        var name: String? = null
        var canDeliver: Boolean? = null
        var cities: List<AreasPayload.City>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    canDeliver = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canDeliver", "can_deliver", reader)
                }
                3 -> {
                    // A failure in any city or district propagates out of this call, so one bad
                    // leaf aborts the whole province.
                    cities = citiesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cities", "cities", reader)
                }
                -1 -> {
                    // skipValue consumes nested arrays or objects too, so an unknown key with a
                    // large value is passed over in one step.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For input lacking cities but holding the other three keys, the three values parse and
        // this throws missingProperty for cities.
        return AreasPayload.Province(
            code ?: throw Util.missingProperty("code", "code", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            canDeliver ?: throw Util.missingProperty("canDeliver", "can_deliver", reader),
            cities ?: throw Util.missingProperty("cities", "cities", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: AreasPayload.Province?,
    ) {
        if (value == null) {
            // Writing refuses a null value instead of emitting JSON null; wrapping this adapter
            // with nullSafe() is what allows nulls.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value.code)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("can_deliver")
        booleanAdapter.toJson(writer, value.canDeliver)
        writer.name("cities")
        citiesAdapter.toJson(writer, value.cities)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"AreasPayload.Province"})"
}
