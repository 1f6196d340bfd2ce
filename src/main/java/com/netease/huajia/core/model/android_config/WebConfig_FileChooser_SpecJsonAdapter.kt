/*
 * Moshi adapter for WebConfig.FileChooser.Spec that maps the JSON key sites to sitePatterns and
 * mime_types to additionalMimeTypes. sitePatterns is required: an explicit null throws
 * unexpectedNull, and an absent key throws missingProperty once the object is closed.
 * additionalMimeTypes is optional, so an absent key and a JSON null both yield null. Unknown keys
 * are skipped, and toJson writes both keys in a fixed order.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WebConfig_FileChooser_SpecJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WebConfig.FileChooser.Spec>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sites", "mime_types")

    /**
     * Both adapters decode List<String>; they differ only in the field name passed to
     * moshi.adapter.
     */
    private val sitePatternsAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "sitePatterns")

    private val mimeTypesAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "additionalMimeTypes")

    override fun fromJson(reader: JsonReader): WebConfig.FileChooser.Spec {
        reader.beginObject()
        var sitePatterns: List<String>? = null
        var additionalMimeTypes: List<String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> sitePatterns = sitePatternsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("sitePatterns", "sites", reader)
                // Unlike sites, this field has no null check, so a JSON null for mime_types is
                // accepted.
                1 -> additionalMimeTypes = mimeTypesAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return WebConfig.FileChooser.Spec(
            sitePatterns = sitePatterns ?: throw Util.missingProperty("sitePatterns", "sites", reader),
            additionalMimeTypes = additionalMimeTypes
        )
    }

    override fun toJson(writer: JsonWriter, value: WebConfig.FileChooser.Spec?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sites")
        sitePatternsAdapter.toJson(writer, value.sitePatterns)
        writer.name("mime_types")
        mimeTypesAdapter.toJson(writer, value.additionalMimeTypes)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(WebConfig.FileChooser.Spec)"
}
