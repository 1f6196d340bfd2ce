/*
 * Converts WorksResp to and from a JSON object with two required keys: "works", an array of Work,
 * and "count", an integer. The list adapter and the Int adapter are obtained from Moshi once and
 * reused for every call. Reading collects both values in any key order, ignores unknown keys and
 * throws JsonDataException when either value is null or absent. Writing emits "works" and then
 * "count".
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class WorksRespJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WorksResp>() {
    /**
     * selectName maps "works" to 0 and "count" to 1; every other name returns -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("works", "count")

    private val listOfWorkAdapter: JsonAdapter<List<Work>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Work::class.java), emptySet(), "works")

    /**
     * The adapter for the Kotlin Int class reads a primitive int, so a null for "count" is caught
     * by the explicit check below.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "count")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("WorksResp").append(')')
    }

    override fun fromJson(reader: JsonReader): WorksResp {
        var works: List<Work>? = null
        var count: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    works = listOfWorkAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'works' was null at ${reader.path}")
                }
                1 -> {
                    // For example, {"count":2,"works":[...]} sets count to 2 before works is read;
                    // the order of the keys does not matter.
                    count = intAdapter.fromJson(reader)
                        ?: throw JsonDataException("Non-null value 'count' was null at ${reader.path}")
                }
                -1 -> {
                    // Unknown keys are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // "count" is taken as given and is not compared with the size of works; if both keys are
        // missing, the works error is thrown first.
        return WorksResp(
            works = works ?: throw JsonDataException("Required property 'works' missing at ${reader.path}"),
            count = count ?: throw JsonDataException("Required property 'count' missing at ${reader.path}")
        )
    }

    override fun toJson(writer: JsonWriter, value: WorksResp?) {
        // Null is refused; use nullSafe() to write JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("works")
        listOfWorkAdapter.toJson(writer, value.works)
        writer.name("count")
        intAdapter.toJson(writer, value.count)
        writer.endObject()
    }
}
