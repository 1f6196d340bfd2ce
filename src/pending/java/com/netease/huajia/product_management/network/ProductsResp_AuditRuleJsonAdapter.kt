/*
 * Converts ProductsResp.AuditRule to and from a JSON object with optional "title" and "note"
 * strings, using one nullable String adapter for both. An absent or null key leaves its field
 * null. Unknown keys are skipped, and a repeated key keeps its last value. toJson writes both keys
 * every time and throws for a null rule.
 */
package com.netease.huajia.product_management.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ProductsResp_AuditRuleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductsResp.AuditRule>() {

    private val options: JsonReader.Options = JsonReader.Options.of("title", "note")

    /**
     * Both fields are nullable strings, so one adapter handles "note" as well as "title".
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "title")

    override fun fromJson(reader: JsonReader): ProductsResp.AuditRule {
        var title: String? = null
        var note: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader)
                1 -> note = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No missing-property check is needed, because both constructor parameters accept null.
        return ProductsResp.AuditRule(
                title = title,
                note = note
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProductsResp.AuditRule?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("note")
        stringAdapter.toJson(writer, value_.note)
        writer.endObject()
    }

    /**
     * The 44 matches the result length: 21 for the prefix, 22 for the name and 1 for the
     * parenthesis.
     */
    public override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ProductsResp.AuditRule").append(')')
    }
}
