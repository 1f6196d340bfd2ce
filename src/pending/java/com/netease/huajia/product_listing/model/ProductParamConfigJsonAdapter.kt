/*
 * Converts between ProductParamConfig and a JSON object with eight keys, using only three delegate
 * adapters. One List<ProductParam> adapter serves the four parameter lists, one
 * ProductTagForSelect adapter serves zones, styles and techniques, and a third handles the
 * category tag list. fromJson fills eight nullable locals by key index and skips unknown keys. A
 * null value fails at once, while a missing key fails only when the object is constructed. toJson
 * writes all eight keys in the fixed order of the options table.
 */
package com.netease.huajia.product_listing.model

import com.netease.huajia.products.model.ProductCategoryTagForSelect
import com.netease.huajia.products.model.ProductTagForSelect
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProductParamConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ProductParamConfig>() {
    /**
     * selectName returns a key's position in this list, 0 to 7, and the when branches below rely
     * on it. It returns -1 for any key not listed.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("file_format", "color_mode",
            "dimension", "artwork_authority_scope", "zones", "types", "styles", "techniques")

    /**
     * This adapter serves every List<ProductParam> field: file_format, color_mode, dimension and
     * artwork_authority_scope.
     */
    private val fileFormatAdapter: JsonAdapter<List<ProductParam>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ProductParam::class.java),
            emptySet(), "fileFormat")

    /**
     * Shared by all three ProductTagForSelect fields. The "zones" argument names only the first of
     * them.
     */
    private val tagAdapter: JsonAdapter<ProductTagForSelect> =
            moshi.adapter(ProductTagForSelect::class.java, emptySet(), "zones")

    private val categoryTagsAdapter: JsonAdapter<List<ProductCategoryTagForSelect>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            ProductCategoryTagForSelect::class.java), emptySet(), "categoryTags")

    override fun fromJson(reader: JsonReader): ProductParamConfig {
        var fileFormat: List<ProductParam>? = null
        var colorMode: List<ProductParam>? = null
        var dimension: List<ProductParam>? = null
        var artworkAuthorizationScope: List<ProductParam>? = null
        var zones: ProductTagForSelect? = null
        var categoryTags: List<ProductCategoryTagForSelect>? = null
        var styleTags: ProductTagForSelect? = null
        var paintingModeTags: ProductTagForSelect? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> fileFormat = fileFormatAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("fileFormat", "file_format", reader)
                1 -> colorMode = fileFormatAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("colorMode", "color_mode", reader)
                2 -> dimension = fileFormatAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("dimension", "dimension", reader)
                // The error for index 3 names the Kotlin property artworkAuthorizationScope and
                // the JSON key artwork_authority_scope, which differ.
                3 -> artworkAuthorizationScope = fileFormatAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("artworkAuthorizationScope",
                        "artwork_authority_scope", reader)
                // Each branch throws as soon as its key holds JSON null, before the remaining keys
                // are read. For example, {"zones": null} fails here with a message naming property
                // zones and key zones.
                4 -> zones = tagAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("zones", "zones", reader)
                5 -> categoryTags = categoryTagsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("categoryTags", "types", reader)
                6 -> styleTags = tagAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("styleTags", "styles", reader)
                7 -> paintingModeTags = tagAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("paintingModeTags", "techniques", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, nested arrays and objects included, so
                    // an unknown key of any shape is ignored.
                    reader.skipValue()
                }
            }
        }
        // Missing keys are found only after endObject. The first missing one in constructor
        // argument order is reported, so an object lacking both "dimension" and "styles" reports
        // dimension.
        reader.endObject()
        return ProductParamConfig(
                fileFormat = fileFormat ?: throw Util.missingProperty("fileFormat", "file_format",
                        reader),
                colorMode = colorMode ?: throw Util.missingProperty("colorMode", "color_mode", reader),
                dimension = dimension ?: throw Util.missingProperty("dimension", "dimension", reader),
                artworkAuthorizationScope = artworkAuthorizationScope ?: throw
                        Util.missingProperty("artworkAuthorizationScope", "artwork_authority_scope", reader),
                zones = zones ?: throw Util.missingProperty("zones", "zones", reader),
                categoryTags = categoryTags ?: throw Util.missingProperty("categoryTags", "types",
                        reader),
                styleTags = styleTags ?: throw Util.missingProperty("styleTags", "styles", reader),
                paintingModeTags = paintingModeTags ?: throw Util.missingProperty("paintingModeTags",
                        "techniques", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProductParamConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_format")
        fileFormatAdapter.toJson(writer, value_.fileFormat)
        writer.name("color_mode")
        fileFormatAdapter.toJson(writer, value_.colorMode)
        writer.name("dimension")
        fileFormatAdapter.toJson(writer, value_.dimension)
        writer.name("artwork_authority_scope")
        fileFormatAdapter.toJson(writer, value_.artworkAuthorizationScope)
        writer.name("zones")
        tagAdapter.toJson(writer, value_.zones)
        writer.name("types")
        categoryTagsAdapter.toJson(writer, value_.categoryTags)
        writer.name("styles")
        tagAdapter.toJson(writer, value_.styleTags)
        writer.name("techniques")
        tagAdapter.toJson(writer, value_.paintingModeTags)
        writer.endObject()
    }

    /**
     * 40 is the length of the built string: 21 characters of prefix, 18 of type name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ProductParamConfig").append(')')
    }
}
