/*
 * Turns a JSON object into a PriteNexDetailExtras and back with Moshi. Only the "share_url" key is
 * read and written, and other keys are skipped. The String adapter is looked up once per adapter
 * instance and reused for every call.
 */
package com.netease.huajia.obvizo.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PriteNexDetailExtrasJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PriteNexDetailExtras>() {

    private val options: JsonReader.Options = JsonReader.Options.of("share_url")

    private val shareUrlAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "shareUrl")

    override fun fromJson(reader: JsonReader): PriteNexDetailExtras {
        reader.beginObject()
        var shareUrl: String? = null
        while (reader.hasNext()) {
            // selectName gives index 0 for "share_url" and -1 for any other key. If the key is
            // absent, shareUrl stays null, so {} gives PriteNexDetailExtras(shareUrl = null).
            when (reader.selectName(options)) {
                0 -> shareUrl = shareUrlAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PriteNexDetailExtras(shareUrl = shareUrl)
    }

    /**
     * A null object is rejected here rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: PriteNexDetailExtras?) {
        if (value_ == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("share_url")
        shareUrlAdapter.toJson(writer, value_.shareUrl)
        writer.endObject()
    }

    override fun toString(): String =
            buildString(47) {
                append("GeneratedJsonAdapter(").append("PriteNexDetailExtras").append(')')
            }
}
