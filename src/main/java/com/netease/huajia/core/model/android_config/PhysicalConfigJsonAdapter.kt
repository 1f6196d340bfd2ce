/*
 * Reads and writes PhysicalConfig's single string property as a JSON object, skipping any other
 * keys on input and writing that one key back on output.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PhysicalConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PhysicalConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("detect_phone_number_regex")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "detectPhoneNumberRegexRaw",
    )

    override fun fromJson(reader: JsonReader): PhysicalConfig {
        var detectPhoneNumberRegexRaw: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The string is stored as-is; nothing here checks that it compiles as a regular
                // expression, and a missing key leaves it null.
                0 -> detectPhoneNumberRegexRaw = stringAdapter.fromJson(reader)
                -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
                    continue
                }
            }
        }
        reader.endObject()
        return PhysicalConfig(
            detectPhoneNumberRegexRaw = detectPhoneNumberRegexRaw
        )
    }

    override fun toJson(writer: JsonWriter, value_: PhysicalConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("detect_phone_number_regex")
        stringAdapter.toJson(writer, value_.detectPhoneNumberRegexRaw)
        writer.endObject()
    }

    /**
     * Capacity 36 matches the result: 21 characters of "GeneratedJsonAdapter(", 14 of the class
     * name and the closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("PhysicalConfig").append(')') }
}
