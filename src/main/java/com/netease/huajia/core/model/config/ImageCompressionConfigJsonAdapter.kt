/*
 * Converts between a JSON object of image compression settings and ImageCompressionConfig, one key
 * per constructor field. A fixed options table maps each snake_case key to an index. fromJson
 * walks the object, stores each recognized value in a nullable local and skips unknown keys, then
 * passes every local, null or not, to the constructor. toJson writes all thirteen keys in the same
 * order as the options table. The three value adapters are built once per instance from the Moshi
 * passed in, and both directions share them.
 */
package com.netease.huajia.core.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ImageCompressionConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ImageCompressionConfig>() {
    /**
     * The position of each key here is the index that fromJson's when branches match: 0 is
     * product_area_quality and 12 is cache_version. Inserting or reordering a key shifts every
     * branch after it.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "product_area_quality",
            "product_list_item_downsample",
            "product_list_item_downsample_min_width",
            "product_list_item_downsample_quality",
            "product_list_item_quality",
            "product_detail_cover_quality",
            "product_detail_image_quality",
            "fp_static_image_to_webp",
            "jpeg_quality",
            "webp_quality",
            "static_thumbnail_v2_version",
            "animated_cover_v2_version",
            "cache_version",
        )
    /**
     * One nullable Int adapter serves all ten integer keys. The last argument is a field name that
     * Moshi uses only when it reports a failed adapter lookup.
     */
    private val intAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "productAreaQualityRaw",
        )
    /**
     * Shared by the two boolean keys, indices 1 and 7. A JSON null yields a null Boolean rather
     * than false.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(),
            "productListItemDownSampleEnabledRaw",
        )
    /**
     * Used only for cache_version, which is read and written as a string, not a number.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "cacheVersionRaw",
        )

    /**
     * Every field is optional. An absent key and an explicit JSON null both leave the local at
     * null, so parsing fails only on malformed JSON or on a value that the matching adapter
     * rejects.
     */
    override fun fromJson(reader: JsonReader): ImageCompressionConfig {
        // Locals start at null so that keys missing from the input stay null in the result.
        var productAreaQuality: Int? = null
        var productListItemDownSampleEnabled: Boolean? = null
        var productListItemDownSampleMinWidth: Int? = null
        var productListItemDownSampleQuality: Int? = null
        var productListItemQuality: Int? = null
        var productDetailCoverQuality: Int? = null
        var productDetailImageQuality: Int? = null
        var transformStaticImageToWebp: Boolean? = null
        var jpegQuality: Int? = null
        var webpQuality: Int? = null
        var staticThumbnailV2MinVersion: Int? = null
        var crossFadeCoverV2MinVersion: Int? = null
        var cacheVersion: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name that is not in the
            // table. A key that appears twice is read twice, and the later value wins.
            when (reader.selectName(options)) {
                0 -> productAreaQuality = intAdapter.fromJson(reader)
                1 -> productListItemDownSampleEnabled = booleanAdapter.fromJson(reader)
                2 -> productListItemDownSampleMinWidth = intAdapter.fromJson(reader)
                3 -> productListItemDownSampleQuality = intAdapter.fromJson(reader)
                4 -> productListItemQuality = intAdapter.fromJson(reader)
                5 -> productDetailCoverQuality = intAdapter.fromJson(reader)
                6 -> productDetailImageQuality = intAdapter.fromJson(reader)
                7 -> transformStaticImageToWebp = booleanAdapter.fromJson(reader)
                8 -> jpegQuality = intAdapter.fromJson(reader)
                9 -> webpQuality = intAdapter.fromJson(reader)
                10 -> staticThumbnailV2MinVersion = intAdapter.fromJson(reader)
                11 -> crossFadeCoverV2MinVersion = intAdapter.fromJson(reader)
                12 -> cacheVersion = stringAdapter.fromJson(reader)
                -1 -> {
                    // An unknown key is consumed name and value together, so the loop stays
                    // aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Must follow the loop, which exits once hasNext sees the closing brace.
        reader.endObject()
        return ImageCompressionConfig(
            productAreaQualityRaw = productAreaQuality,
            productListItemDownSampleEnabledRaw = productListItemDownSampleEnabled,
            productListItemDownSampleMinWidthRaw = productListItemDownSampleMinWidth,
            productListItemDownSampleQualityRaw = productListItemDownSampleQuality,
            productListItemQualityRaw = productListItemQuality,
            productDetailCoverQualityRaw = productDetailCoverQuality,
            productDetailImageQualityRaw = productDetailImageQuality,
            transformStaticImageToWebpRaw = transformStaticImageToWebp,
            jpegQualityRaw = jpegQuality,
            webpQualityRaw = webpQuality,
            staticThumbnailV2MinVersionRaw = staticThumbnailV2MinVersion,
            crossFadeCoverV2MinVersionRaw = crossFadeCoverV2MinVersion,
            cacheVersionRaw = cacheVersion,
        )
    }

    /**
     * Writes the keys in table order. A null config is rejected instead of being written as JSON
     * null, so callers that may hold null must wrap this adapter with nullSafe.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: ImageCompressionConfig?,
    ) {
        checkNotNull(
            value_,
        ) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("product_area_quality")
        intAdapter.toJson(writer, value_.productAreaQualityRaw)
        writer.name("product_list_item_downsample")
        booleanAdapter.toJson(writer, value_.productListItemDownSampleEnabledRaw)
        writer.name("product_list_item_downsample_min_width")
        intAdapter.toJson(writer, value_.productListItemDownSampleMinWidthRaw)
        writer.name("product_list_item_downsample_quality")
        intAdapter.toJson(writer, value_.productListItemDownSampleQualityRaw)
        writer.name("product_list_item_quality")
        intAdapter.toJson(writer, value_.productListItemQualityRaw)
        writer.name("product_detail_cover_quality")
        intAdapter.toJson(writer, value_.productDetailCoverQualityRaw)
        writer.name("product_detail_image_quality")
        intAdapter.toJson(writer, value_.productDetailImageQualityRaw)
        writer.name("fp_static_image_to_webp")
        booleanAdapter.toJson(writer, value_.transformStaticImageToWebpRaw)
        writer.name("jpeg_quality")
        intAdapter.toJson(writer, value_.jpegQualityRaw)
        writer.name("webp_quality")
        intAdapter.toJson(writer, value_.webpQualityRaw)
        writer.name("static_thumbnail_v2_version")
        intAdapter.toJson(writer, value_.staticThumbnailV2MinVersionRaw)
        writer.name("animated_cover_v2_version")
        intAdapter.toJson(writer, value_.crossFadeCoverV2MinVersionRaw)
        writer.name("cache_version")
        stringAdapter.toJson(writer, value_.cacheVersionRaw)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(44) {
            append("GeneratedJsonAdapter(")
            append("ImageCompressionConfig")
            append(')')
        }
}
