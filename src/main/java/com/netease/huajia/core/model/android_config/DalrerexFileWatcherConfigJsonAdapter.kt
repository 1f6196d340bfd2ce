/*
 * Converts a file-watcher configuration between a JSON object and DalrerexFileWatcherConfig using
 * Moshi's streaming reader and writer. fromJson walks the object's keys once. It matches each key
 * against options by index, hands the value to the adapter for that property's type, and builds
 * the config from whatever was found. toJson writes the five keys back in a fixed order. Three
 * delegate adapters, fetched from the Moshi instance at construction, serve all five properties.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DalrerexFileWatcherConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DalrerexFileWatcherConfig>() {
    /**
     * The position of each key sets the index that selectName returns in fromJson, so a key added
     * or moved needs the when branches shifted with it. Matching is exact, so a key such as
     * "mergeWindow" would land in the skip branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "min_version",
        "merge_window",
        "field_limit",
        "batch_limit",
        "compression",
    )

    /**
     * One Int? adapter serves min_version, field_limit and batch_limit; the name given is only the
     * first of those properties.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "minEnabledVersion",
    )

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "mergeWindowSizeMillisRaw",
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "compressionRaw",
    )

    override fun fromJson(reader: JsonReader): DalrerexFileWatcherConfig {
        reader.beginObject()
        var minEnabledVersion: Int? = null
        var mergeWindowSizeMillisRaw: Long? = null
        var fieldLimitRaw: Int? = null
        var batchLimitRaw: Int? = null
        var compressionRaw: Boolean? = null
        // A key missing from the JSON leaves its property null, and a key seen twice keeps the
        // later value, since each match simply overwrites the local.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> minEnabledVersion = nullableIntAdapter.fromJson(reader)
                1 -> mergeWindowSizeMillisRaw = nullableLongAdapter.fromJson(reader)
                2 -> fieldLimitRaw = nullableIntAdapter.fromJson(reader)
                3 -> batchLimitRaw = nullableIntAdapter.fromJson(reader)
                4 -> compressionRaw = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DalrerexFileWatcherConfig(
            minEnabledVersion = minEnabledVersion,
            mergeWindowSizeMillisRaw = mergeWindowSizeMillisRaw,
            fieldLimitRaw = fieldLimitRaw,
            batchLimitRaw = batchLimitRaw,
            compressionRaw = compressionRaw,
        )
    }

    override fun toJson(writer: JsonWriter, value_: DalrerexFileWatcherConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("min_version")
        nullableIntAdapter.toJson(writer, value_.minEnabledVersion)
        writer.name("merge_window")
        nullableLongAdapter.toJson(writer, value_.mergeWindowSizeMillisRaw)
        writer.name("field_limit")
        nullableIntAdapter.toJson(writer, value_.fieldLimitRaw)
        writer.name("batch_limit")
        nullableIntAdapter.toJson(writer, value_.batchLimitRaw)
        writer.name("compression")
        nullableBooleanAdapter.toJson(writer, value_.compressionRaw)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("DalrerexFileWatcherConfig").append(')') }
}
