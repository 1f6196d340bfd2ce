/*
 * Converts IntellectualPropertyConfigs to and from a JSON object holding two arrays,
 * "personal_non_commercial" and "personal_commercial". Both arrays are read and written through
 * one list adapter obtained from Moshi for List<IntellectualPropertyConfig>. Neither field has a
 * default, so fromJson has no mask or reflective constructor path. An explicit null or an absent
 * key throws instead.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class IntellectualPropertyConfigsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IntellectualPropertyConfigs>() {
    /**
     * selectName returns 0 for the first name and 1 for the second, matching the branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("personal_non_commercial",
        "personal_commercial")

    /**
     * Both properties share this one adapter because their declared types are identical.
     */
    private val listAdapter: JsonAdapter<List<IntellectualPropertyConfig>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        IntellectualPropertyConfig::class.java), emptySet(), "personalNonCommercial")

    override fun fromJson(reader: JsonReader): IntellectualPropertyConfigs {
        var personalNonCommercial: List<IntellectualPropertyConfig>? = null
        var personalCommercial: List<IntellectualPropertyConfig>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unrecognized keys are skipped with their values, and a repeated key overwrites the
            // list read earlier.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> {
                    // An explicit JSON null throws unexpectedNull, which names both the Kotlin
                    // property and the JSON key.
                    personalNonCommercial = listAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("personalNonCommercial", "personal_non_commercial",
                        reader)
                }
                1 -> {
                    personalCommercial = listAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("personalCommercial", "personal_commercial", reader)
                }
            }
        }
        reader.endObject()
        // Keys never seen throw missingProperty, raised only after the whole object has been
        // consumed.
        return IntellectualPropertyConfigs(personalNonCommercial ?: throw
            Util.missingProperty("personalNonCommercial", "personal_non_commercial", reader),
            personalCommercial ?: throw
            Util.missingProperty("personalCommercial", "personal_commercial", reader))
    }

    /**
     * A null root value throws. Both keys are always written, in the same order as options.
     */
    override fun toJson(writer: JsonWriter, value_: IntellectualPropertyConfigs?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("personal_non_commercial")
        listAdapter.toJson(writer, value_.personalNonCommercial)
        writer.name("personal_commercial")
        listAdapter.toJson(writer, value_.personalCommercial)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(49) { append("GeneratedJsonAdapter(").append("IntellectualPropertyConfigs")
            .append(')') }
}
