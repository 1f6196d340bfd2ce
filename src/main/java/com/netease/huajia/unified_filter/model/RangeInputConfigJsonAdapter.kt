/*
 * Converts RangeInputConfig to and from JSON by hand. fromJson matches each key by its index in a
 * fixed options list and hands the value to one of three adapters obtained from Moshi. It skips
 * unknown keys and then builds the object, leaving any absent field null. toJson writes all eight
 * keys in the same order through the same adapters, so the two directions stay symmetric.
 */
package com.netease.huajia.unified_filter.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * `RangeInputConfig` 的 Moshi codegen style 适配器。
 */
class RangeInputConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RangeInputConfig>() {
    /**
     * selectName returns the index in this list, so the order must match branches 0 to 7 in
     * fromJson; reordering an entry sends its value to the wrong field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "mode",
        "min_hint",
        "max_hint",
        "max_length",
        "decimal_places",
        "side_tab_min_only_format",
        "side_tab_max_only_format",
        "side_tab_both_format"
    )

    private val modeAdapter: JsonAdapter<RangeInputConfig.InputMode?> = moshi.adapter(
        RangeInputConfig.InputMode::class.java,
        emptySet(),
        "mode"
    )
    /**
     * A single String adapter serves all five string fields, even though its name argument
     * mentions only minHint.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "minHint"
    )
    /**
     * It uses the boxed Integer type to match the nullable Int? fields, and both max_length and
     * decimal_places share it.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "maxLengthRaw"
    )

    override fun fromJson(reader: JsonReader): RangeInputConfig {
        // Every local starts as null, so an absent key leaves its field null, and a repeated key
        // keeps the last value read.
        var mode: RangeInputConfig.InputMode? = null
        var minHint: String? = null
        var maxHint: String? = null
        var maxLengthRaw: Int? = null
        var decimalPlacesRaw: Int? = null
        var sideTabMinOnlyFormat: String? = null
        var sideTabMaxOnlyFormat: String? = null
        var sideTabBothFormat: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> mode = modeAdapter.fromJson(reader)
                1 -> minHint = stringAdapter.fromJson(reader)
                2 -> maxHint = stringAdapter.fromJson(reader)
                3 -> maxLengthRaw = integerAdapter.fromJson(reader)
                4 -> decimalPlacesRaw = integerAdapter.fromJson(reader)
                5 -> sideTabMinOnlyFormat = stringAdapter.fromJson(reader)
                6 -> sideTabMaxOnlyFormat = stringAdapter.fromJson(reader)
                7 -> sideTabBothFormat = stringAdapter.fromJson(reader)
                -1 -> {
                    // selectName does not consume an unmatched name, so both the name and its
                    // value are skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // No field is required, so an empty object {} gives a config whose values are all null.
        return RangeInputConfig(
            mode = mode,
            minHint = minHint,
            maxHint = maxHint,
            maxLengthRaw = maxLengthRaw,
            decimalPlacesRaw = decimalPlacesRaw,
            sideTabMinOnlyFormat = sideTabMinOnlyFormat,
            sideTabMaxOnlyFormat = sideTabMaxOnlyFormat,
            sideTabBothFormat = sideTabBothFormat
        )
    }

    override fun toJson(writer: JsonWriter, value: RangeInputConfig?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the options order, and each goes through the adapter that reads it
        // back.
        writer.beginObject()
        writer.name("mode")
        modeAdapter.toJson(writer, value.mode)
        writer.name("min_hint")
        stringAdapter.toJson(writer, value.minHint)
        writer.name("max_hint")
        stringAdapter.toJson(writer, value.maxHint)
        writer.name("max_length")
        integerAdapter.toJson(writer, value.maxLengthRaw)
        writer.name("decimal_places")
        integerAdapter.toJson(writer, value.decimalPlacesRaw)
        writer.name("side_tab_min_only_format")
        stringAdapter.toJson(writer, value.sideTabMinOnlyFormat)
        writer.name("side_tab_max_only_format")
        stringAdapter.toJson(writer, value.sideTabMaxOnlyFormat)
        writer.name("side_tab_both_format")
        stringAdapter.toJson(writer, value.sideTabBothFormat)
        writer.endObject()
    }

    /**
     * 38 is only the initial capacity of the buffer.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("RangeInputConfig").append(')')
    }
}
