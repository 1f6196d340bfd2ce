/*
 * Converts StationEmployerProject values to and from JSON objects with thirteen keys, using Moshi.
 * fromJson collects each matched key into a nullable local and skips unknown keys. It then calls
 * the constructor with the eleven values read before hasUpdated, and copies the result to apply
 * those two booleans only when they were present. toJson writes every property back under the same
 * keys, in options order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StationEmployerProjectJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StationEmployerProject>(){

    /**
     * Each string's index selects a when branch in fromJson, so the two lists must stay in step.
     * The keys must match the JSON exactly, including the camelCase hasUpdated and isDelay among
     * the snake_case names.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "end_date", "max_price",
        "min_price", "id", "status", "status_desc", "apply_count", "choice_count", "end_days",
        "has_new_progress", "hasUpdated", "isDelay")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    /**
     * Despite the name passed here, this adapter reads and writes every non-null Int property:
     * maxPrice, minPrice, status, applyCount, choiceCount and hasNewProgress.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "maxPrice")

    /**
     * The boxed Int type lets this adapter accept and produce null, and only endDays uses it.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
        emptySet(), "endDays")

    /**
     * This adapter serves both hasUpdated and isDelay.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "hasUpdated")

    override fun toString(): String = "GeneratedJsonAdapter(StationEmployerProject)"

    /**
     * The locals start as null so that a key missing from the JSON can be told apart from one that
     * was read. An explicit JSON null throws at once for every key except end_days.
     */
    override fun fromJson(reader: JsonReader): StationEmployerProject {
        var name: String? = null
        var endDate: String? = null
        var maxPrice: Int? = null
        var minPrice: Int? = null
        var id: String? = null
        var status: Int? = null
        var statusDesc: String? = null
        var applyCount: Int? = null
        var choiceCount: Int? = null
        var endDays: Int? = null
        var hasNewProgress: Int? = null
        var hasUpdated: Boolean? = null
        var isDelay: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'name' was null at ${reader.path}")
                1 -> endDate = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'endDate' was null at ${reader.path}")
                2 -> maxPrice = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'maxPrice' was null at ${reader.path}")
                3 -> minPrice = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'minPrice' was null at ${reader.path}")
                4 -> id = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
                5 -> status = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'status' was null at ${reader.path}")
                6 -> statusDesc = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'statusDesc' was null at ${reader.path}")
                7 -> applyCount = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'applyCount' was null at ${reader.path}")
                8 -> choiceCount = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'choiceCount' was null at ${reader.path}")
                // endDays is the only field that may be null or missing without an error.
                9 -> endDays = nullableIntAdapter.fromJson(reader)
                // hasNewProgress is read as an Int, so a JSON boolean under this key fails in
                // intAdapter instead of being converted.
                10 -> hasNewProgress = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'hasNewProgress' was null at ${reader.path}")
                // hasUpdated and isDelay throw on an explicit null, but when they are absent they
                // fall back to defaults instead of failing.
                11 -> hasUpdated = booleanAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'hasUpdated' was null at ${reader.path}")
                12 -> isDelay = booleanAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'isDelay' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well keeps the reader on the next name, so unknown
                    // keys of any shape, nested objects included, are passed over.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // hasUpdated and isDelay are left out of the constructor call, so their constructor
        // defaults apply first. The copy then replaces each one only if it was read. For example,
        // {"isDelay": true} without hasUpdated gives isDelay true and the default hasUpdated.
        return StationEmployerProject(
            name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
            endDate = endDate ?: throw JsonDataException("Required property 'endDate' missing at ${reader.path}"),
            maxPrice = maxPrice ?: throw JsonDataException("Required property 'maxPrice' missing at ${reader.path}"),
            minPrice = minPrice ?: throw JsonDataException("Required property 'minPrice' missing at ${reader.path}"),
            id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
            status = status ?: throw JsonDataException("Required property 'status' missing at ${reader.path}"),
            statusDesc = statusDesc ?: throw JsonDataException("Required property 'statusDesc' missing at ${reader.path}"),
            applyCount = applyCount ?: throw JsonDataException("Required property 'applyCount' missing at ${reader.path}"),
            choiceCount = choiceCount ?: throw JsonDataException("Required property 'choiceCount' missing at ${reader.path}"),
            endDays = endDays,
            hasNewProgress = hasNewProgress ?: throw JsonDataException("Required property 'hasNewProgress' missing at ${reader.path}")
        ).let { result ->
            result.copy(
                hasUpdated = hasUpdated ?: result.hasUpdated,
                isDelay = isDelay ?: result.isDelay
            )
        }
    }

    /**
     * Keys are written in the same order as options. The name strings here repeat the options
     * table and must be kept identical to it for the JSON to read back.
     */
    override fun toJson(writer: JsonWriter, value: StationEmployerProject?) {
        if (value == null) {
            // A null value is refused instead of being written as JSON null.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("end_date")
        stringAdapter.toJson(writer, value.endDate)
        writer.name("max_price")
        intAdapter.toJson(writer, value.maxPrice)
        writer.name("min_price")
        intAdapter.toJson(writer, value.minPrice)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("status")
        intAdapter.toJson(writer, value.status)
        writer.name("status_desc")
        stringAdapter.toJson(writer, value.statusDesc)
        writer.name("apply_count")
        intAdapter.toJson(writer, value.applyCount)
        writer.name("choice_count")
        intAdapter.toJson(writer, value.choiceCount)
        writer.name("end_days")
        // When endDays is null, a null is written for end_days. Whether the key then appears in
        // the output depends on the writer's serializeNulls setting.
        nullableIntAdapter.toJson(writer, value.endDays)
        writer.name("has_new_progress")
        intAdapter.toJson(writer, value.hasNewProgress)
        writer.name("hasUpdated")
        booleanAdapter.toJson(writer, value.hasUpdated)
        writer.name("isDelay")
        booleanAdapter.toJson(writer, value.isDelay)
        writer.endObject()
    }
}
