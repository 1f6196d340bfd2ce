/*
 * Converts image loader settings between JSON and ImageLoaderConfig using Moshi's streaming reader
 * and writer. fromJson walks one JSON object, matches each name against the options table and
 * stores the decoded value in a local, then builds the config from those locals. toJson writes the
 * same sixteen names back in the same order. Five shared adapters, one per value type, do the
 * per-field decoding and encoding, so several fields reuse one adapter. Every field is nullable,
 * so a missing or null key leaves its value null instead of failing the parse.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ImageLoaderConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ImageLoaderConfig>() {


    /**
     * The position of each name is the index selectName returns, so the when branches in fromJson
     * depend on this order; inserting a name in the middle shifts every later branch. These names
     * must also match the ones toJson writes for a value to round-trip.
     */
    private val options =
        JsonReader.Options.of(
            "product_list_item_quality",
            "product_list_item_downsample",
            "product_list_item_downsample_min_width",
            "product_list_item_downsample_quality",
            "product_detail_cover_quality",
            "product_detail_image_quality",
            "webp_quality",
            "fp_url_checker_new_version",
            "cache_private",
            "cache_version",
            "thumbnail_fop_stripper_version",
            "thumbnail_fop_reorder_version",
            "disk_cache_size",
            "verifier_v",
            "verifier_align",
            "loading_animated_original_image_v",
        )


    /**
     * One Int adapter serves all twelve Int fields; the property name passed here does not tie the
     * adapter to that one field.
     */
    private val intAdapter =
        moshi.adapter<Int?>(
            java.lang.Integer::class.java,
            emptySet(),
            "productListItemQualityRaw"
        )


    private val booleanAdapter =
        moshi.adapter<Boolean?>(
            java.lang.Boolean::class.java,
            emptySet(),
            "productListItemDownSampleEnabledRaw",
        )


    private val stringAdapter =
        moshi.adapter<String?>(
            String::class.java,
            emptySet(),
            "cacheVersionRaw"
        )


    /**
     * disk_cache_size is the only field read as a Long, so sizes beyond the Int range still
     * decode.
     */
    private val longAdapter =
        moshi.adapter<Long?>(
            java.lang.Long::class.java,
            emptySet(),
            "diskCacheSizeRaw"
        )


    /**
     * Reads the loading_animated_original_image_v object as a map from string keys to boxed ints;
     * a JSON null for the whole object yields a null map.
     */
    private val nullableMapOfStringIntAdapter =
        moshi.adapter<Map<String, Int>?>(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Integer::class.javaObjectType
            ), emptySet(), "loadingAnimatedOriginalImageEnabledVersions"
        )

    override fun fromJson(reader: JsonReader): ImageLoaderConfig {
        // Each local starts as null, so a key that is absent from the JSON stays null in the
        // result.
        var productListItemQualityRaw: Int? = null
        var productListItemDownSampleEnabledRaw: Boolean? = null
        var productListItemDownSampleMinWidthRaw: Int? = null
        var productListItemDownSampleQualityRaw: Int? = null
        var productDetailCoverQualityRaw: Int? = null
        var productDetailImageQualityRaw: Int? = null
        var webpQualityRaw: Int? = null
        var fpUrlCheckerNewVersionRaw: Int? = null
        var cachePrivateRaw: Int? = null
        var cacheVersionRaw: String? = null
        var thumbnailFopStripperVersionRaw: Int? = null
        var thumbnailFopReorderVersionRaw: Int? = null
        var diskCacheSizeRaw: Long? = null
        var verifierVRaw: Int? = null
        var verifierAlignRaw: Int? = null
        var loadingAnimatedOriginalImageEnabledVersions:
                Map<String, Int>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // When a name appears twice, the later value overwrites the earlier one. The boxed
            // adapters turn a JSON null into null. A value of the wrong JSON type makes the
            // adapter throw, which aborts the whole parse.
            when (reader.selectName(options)) {
                0 -> productListItemQualityRaw = intAdapter.fromJson(reader)
                1 -> productListItemDownSampleEnabledRaw = booleanAdapter.fromJson(reader)
                2 -> productListItemDownSampleMinWidthRaw = intAdapter.fromJson(reader)
                3 -> productListItemDownSampleQualityRaw = intAdapter.fromJson(reader)
                4 -> productDetailCoverQualityRaw = intAdapter.fromJson(reader)
                5 -> productDetailImageQualityRaw = intAdapter.fromJson(reader)
                6 -> webpQualityRaw = intAdapter.fromJson(reader)
                7 -> fpUrlCheckerNewVersionRaw = intAdapter.fromJson(reader)
                8 -> cachePrivateRaw = intAdapter.fromJson(reader)
                9 -> cacheVersionRaw = stringAdapter.fromJson(reader)
                10 -> thumbnailFopStripperVersionRaw = intAdapter.fromJson(reader)
                11 -> thumbnailFopReorderVersionRaw = intAdapter.fromJson(reader)
                12 -> {
                    diskCacheSizeRaw = longAdapter.fromJson(reader)
                }
                13 -> {
                    verifierVRaw = intAdapter.fromJson(reader)
                }
                14 -> {
                    verifierAlignRaw = intAdapter.fromJson(reader)
                }
                15 -> {
                    loadingAnimatedOriginalImageEnabledVersions = nullableMapOfStringIntAdapter.fromJson(reader)
                }
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name must be skipped
                    // before its value can be; this keeps unknown keys from breaking the parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Arguments are passed by position, so their order must follow ImageLoaderConfig's
        // constructor parameters exactly. Swapping two Int fields would still compile and would
        // silently assign each value to the wrong field.
        return ImageLoaderConfig(
            productListItemQualityRaw,
            productListItemDownSampleEnabledRaw,
            productListItemDownSampleMinWidthRaw,
            productListItemDownSampleQualityRaw,
            productDetailCoverQualityRaw,
            productDetailImageQualityRaw,
            webpQualityRaw,
            fpUrlCheckerNewVersionRaw,
            cachePrivateRaw,
            cacheVersionRaw,
            thumbnailFopStripperVersionRaw,
            thumbnailFopReorderVersionRaw,
            diskCacheSizeRaw,
            verifierVRaw,
            verifierAlignRaw,
            loadingAnimatedOriginalImageEnabledVersions
        )
    }

    /**
     * Fails fast on a null config; wrapping the adapter with nullSafe() lets a null be written
     * instead.
     */
    override fun toJson(writer: JsonWriter, value: ImageLoaderConfig?) {
        if (value == null) {
            throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every name is written even when its value is null. With the writer's default settings
        // Moshi then leaves that pair out, so parsing the output gives back null for it.
        writer.beginObject()
        writer.name("product_list_item_quality")
        intAdapter.toJson(writer, value.productListItemQualityRaw)
        writer.name("product_list_item_downsample")
        booleanAdapter.toJson(writer, value.productListItemDownSampleEnabledRaw)
        writer.name("product_list_item_downsample_min_width")
        intAdapter.toJson(writer, value.productListItemDownSampleMinWidthRaw)
        writer.name("product_list_item_downsample_quality")
        intAdapter.toJson(writer, value.productListItemDownSampleQualityRaw)
        writer.name("product_detail_cover_quality")
        intAdapter.toJson(writer, value.productDetailCoverQualityRaw)
        writer.name("product_detail_image_quality")
        intAdapter.toJson(writer, value.productDetailImageQualityRaw)
        writer.name("webp_quality")
        intAdapter.toJson(writer, value.webpQualityRaw)
        writer.name("fp_url_checker_new_version")
        intAdapter.toJson(writer, value.newFilePickerUrlCheckerVersionRaw)
        writer.name("cache_private")
        intAdapter.toJson(writer, value.cachePrivateFilesVersion)
        writer.name("cache_version")
        stringAdapter.toJson(writer, value.cacheVersionRaw)
        writer.name("thumbnail_fop_stripper_version")
        intAdapter.toJson(writer, value.thumbnailFopStripperVersion)
        writer.name("thumbnail_fop_reorder_version")
        intAdapter.toJson(writer, value.thumbnailFopReorderVersion)
        writer.name("disk_cache_size")
        longAdapter.toJson(writer, value.diskCacheSizeRaw)
        writer.name("verifier_v")
        intAdapter.toJson(writer, value.verifierEnabledVersion)
        writer.name("verifier_align")
        intAdapter.toJson(writer, value.verifierAlignmentSecondsRaw)
        writer.name("loading_animated_original_image_v")
        nullableMapOfStringIntAdapter.toJson(writer, value.loadingAnimatedOriginalImageEnabledVersions)
        writer.endObject()
    }


    override fun toString(): String =
        ("GeneratedJsonAdapter(" + "ImageLoaderConfig" + ')')

}
