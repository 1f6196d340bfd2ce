/*
 * Maps a JSON object onto PriceListConfig and back, sharing one Float? adapter between both ratio
 * properties. Unknown keys are skipped on read, and the two keys are written in a fixed order.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PriceListConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PriceListConfig>() {
    /**
     * Names must match exactly, mixed case included, so a key such as "min_aspect_ratio" is
     * treated as unknown and skipped, leaving the ratio null.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("min_aspectRatio", "max_aspectRatio")

    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(
        Float::class.javaObjectType,
        emptySet(),
        "imageMinAspectRatioRaw",
    )

    override fun fromJson(reader: JsonReader): PriceListConfig {
        var imageMinAspectRatioRaw: Float? = null
        var imageMaxAspectRatioRaw: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Nothing here checks that the minimum is below the maximum or that either is
                // positive; a value such as 0.5 is stored as 0.5f.
                0 -> imageMinAspectRatioRaw = nullableFloatAdapter.fromJson(reader)
                1 -> imageMaxAspectRatioRaw = nullableFloatAdapter.fromJson(reader)
                -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PriceListConfig(
            imageMinAspectRatioRaw = imageMinAspectRatioRaw,
            imageMaxAspectRatioRaw = imageMaxAspectRatioRaw
        )
    }

    /**
     * A null PriceListConfig throws, so callers needing to write null must use the adapter's
     * nullSafe() wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: PriceListConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("min_aspectRatio")
        nullableFloatAdapter.toJson(writer, value_.imageMinAspectRatioRaw)
        writer.name("max_aspectRatio")
        nullableFloatAdapter.toJson(writer, value_.imageMaxAspectRatioRaw)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("PriceListConfig").append(')') }
}
