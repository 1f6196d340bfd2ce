/*
 * Reads and writes ProductNorriNorPayload JSON by hand. fromJson walks the object once and matches
 * each name by its index in options. It hands "vote_list" to listAdapter and turns any non-null
 * "extra" value into an empty Extra. toJson writes both keys every time.
 */
package com.netease.huajia.product_channel_audit.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Moshi adapter for ProductNorriNorPayload; an "extra" object gives an Extra, its keys skipped.
 */
class ProductNorriNorPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductNorriNorPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("vote_list", "extra")

    private val listAdapter: JsonAdapter<List<ProductForAudit>> = moshi.adapter(Types.newParameterizedType(List::class.java, ProductForAudit::class.java), emptySet(), "productsForAudit")

    override fun fromJson(reader: JsonReader): ProductNorriNorPayload {
        var list: List<ProductForAudit>? = null
        var extra: ProductNorriNorPayload.Extra? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for "vote_list", 1 for "extra" and -1 for any other name.
            when (reader.selectName(options)) {
                0 -> list = listAdapter.fromJson(reader)
                // A JSON null leaves extra null; any other value, of any type, is skipped and
                // still yields an Extra.
                1 -> if (reader.peek() == JsonReader.Token.NULL) reader.nextNull<Any>() else {
                    reader.skipValue()
                    extra = ProductNorriNorPayload.Extra()
                }
                -1 -> {
                    // Both skips are needed to step past the whole unknown name and value pair
                    // before the next hasNext.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProductNorriNorPayload(list, extra)
    }

    override fun toJson(writer: JsonWriter, value_: ProductNorriNorPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vote_list")
        listAdapter.toJson(writer, value_.productsForAudit)
        writer.name("extra")
        // Extra keeps no fields, so {"extra": {"a": 1}} reads to an Extra and writes back as {}.
        if (value_.extra == null) writer.nullValue() else writer.beginObject().endObject()
        writer.endObject()
    }
}
