/*
 * Reads and writes IMExtensions$Ext$Translation as a JSON object whose single key "translations"
 * holds a string-to-string map. fromJson walks the object once, keeps the map from the last
 * "translations" entry and skips every other key; toJson writes that one key back. The map itself
 * is read and written by the map adapter that the given Moshi instance supplies.
 */
package com.netease.huajia.im.db

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class IMExtensions_Ext_TranslationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<`IMExtensions$Ext$Translation`>() {
    /**
     * Key table for selectName: index 0 is "translations", and any name not in the table yields
     * -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("translations")

    private val translationsAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(
            Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
            emptySet(),
            "languageTranslations"
        )

    override fun fromJson(reader: JsonReader): `IMExtensions$Ext$Translation` {
        var languageTranslations: Map<String, String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here throws at once, while an absent key is caught only after
                // endObject, so {} fails as a missing property and {"translations":null} fails as
                // an unexpected null.
                0 -> languageTranslations = translationsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "languageTranslations",
                    "translations",
                    reader
                )

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return `IMExtensions$Ext$Translation`(
            languageTranslations = languageTranslations ?: throw Util.missingProperty("languageTranslations", "translations", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: `IMExtensions$Ext$Translation`?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("translations")
        translationsAdapter.toJson(writer, value_.languageTranslations)
        writer.endObject()
    }

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("IMExtensions.Ext.Translation").append(')')
    }

}
