/*
 * Reads and writes the nested path object of a quick filter tag, whose keys value and tab_id are
 * both required strings. One String adapter handles both keys. fromJson throws unexpectedNull for
 * an explicit JSON null and missingProperty for an absent key, so a location is built only when
 * both strings are present.
 */
package com.netease.huajia.lanrarex.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class CommissionQuicklyFilterTag_QuicklyFilterLocationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CommissionQuicklyFilterTag.QuicklyFilterLocation>() {
    /**
     * Index 0 is value and index 1 is tab_id, matching the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("value", "tab_id")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "value",
        )

    override fun fromJson(reader: JsonReader): CommissionQuicklyFilterTag.QuicklyFilterLocation {
        var value: String? = null
        var tabId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null value is rejected at once instead of being left for the final check.
                0 ->
                    value =
                        stringAdapter.fromJson(reader)
                            ?: throw unexpectedNull(
                                "value__",
                                "value",
                                reader,
                            )

                1 ->
                    tabId =
                        stringAdapter.fromJson(reader)
                            ?: throw unexpectedNull(
                                "tabId",
                                "tab_id",
                                reader,
                            )

                -1 -> {
                    // Unknown keys are skipped whole, so extra fields in the input do not break
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"value":"x"} passes the loop but fails here on tab_id through missingProperty.
        return CommissionQuicklyFilterTag.QuicklyFilterLocation(
            value = value ?: throw missingProperty("value__", "value", reader),
            tabId = tabId ?: throw missingProperty("tabId", "tab_id", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: CommissionQuicklyFilterTag.QuicklyFilterLocation?,
    ) {
        // A null location is refused, so writing a nullable location needs nullSafe.
        checkNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.name("tab_id")
        stringAdapter.toJson(writer, value_.tabId)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(70) {
            append("GeneratedJsonAdapter(")
            append("CommissionQuicklyFilterTag.QuicklyFilterLocation")
            append(')')
        }
}
