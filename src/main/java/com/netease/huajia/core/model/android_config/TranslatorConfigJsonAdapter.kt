/*
 * Reads and writes a TranslatorConfig as a JSON object with the keys cache_version, batch_rps,
 * single_rps and non_language_pattern. fromJson matches each key against the options table and
 * decodes its value with a delegate adapter for that type. It then passes the four results
 * positionally to TranslatorConfig. No key is required, so an absent key leaves its value null.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TranslatorConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TranslatorConfig>() {
    /**
     * The index of each name here is the branch number selectName returns in fromJson, so
     * reordering this list without renumbering the when branches would route values into the wrong
     * fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "cache_version",
            "batch_rps",
            "single_rps",
            "non_language_pattern",
        )

    private val cacheVersionRawAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "cacheVersionRaw")

    /**
     * Shared by batch_rps and single_rps, since both hold nullable floats.
     */
    private val batchRequestsPerSecondRawAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "batchRequestsPerSecondRaw")

    private val nonLanguagePatternAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "nonLanguagePattern")

    override fun fromJson(reader: JsonReader): TranslatorConfig {
        var cacheVersionRaw: Int? = null
        var batchRequestsPerSecondRaw: Float? = null
        var singleShotRequestPerSecondRaw: Float? = null
        var nonLanguagePattern: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins. A result
            // of -1 means the name is not in options, and both its name and value are skipped so
            // the reader stays aligned.
            when (reader.selectName(options)) {
                0 -> cacheVersionRaw = cacheVersionRawAdapter.fromJson(reader)
                1 -> batchRequestsPerSecondRaw = batchRequestsPerSecondRawAdapter.fromJson(reader)
                2 -> singleShotRequestPerSecondRaw =
                    batchRequestsPerSecondRawAdapter.fromJson(reader)

                3 -> nonLanguagePattern = nonLanguagePatternAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are positional and must follow the constructor's parameter order.
        return TranslatorConfig(
            cacheVersionRaw,
            batchRequestsPerSecondRaw,
            singleShotRequestPerSecondRaw,
            nonLanguagePattern,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: TranslatorConfig?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("cache_version")
        cacheVersionRawAdapter.toJson(writer, value.cacheVersionRaw)

        writer.name("batch_rps")
        batchRequestsPerSecondRawAdapter.toJson(writer, value.batchRequestsPerSecondRaw)

        writer.name("single_rps")
        batchRequestsPerSecondRawAdapter.toJson(writer, value.singleShotRequestPerSecondRaw)

        writer.name("non_language_pattern")
        nonLanguagePatternAdapter.toJson(writer, value.nonLanguagePattern)
        writer.endObject()
    }

    /**
     * Capacity 38 is the exact result length: 21 prefix characters, 16 for the type name and 1 for
     * the parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("TranslatorConfig").append(')')
    }
}
