/*
 * Converts LinkableProduct to and from a JSON object with twelve known keys, using Moshi adapters
 * for String, ProductType, boxed Long and Int, and Media. fromJson fills one local per key as
 * names stream past and skips unknown keys. It then builds the product, failing if id, name or
 * cover_image is absent or null. toJson writes all twelve keys in a fixed order whatever their
 * values. The adapters are fetched once in the constructor and reused on every call.
 */
package com.netease.huajia.artworks.model

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.products.model.ProductType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LinkableProductJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LinkableProduct>() {
    /**
     * selectName returns the position of a matched name in this list, so this order must match the
     * numbered branches in fromJson; for example, "stock" is index 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "category",
        "category_desc", "price", "stock", "cover_image", "sold_count", "view_count",
        "share_count", "follow_count", "desire_count")

    /**
     * This adapter serves both id and name, while categoryDesc has its own String adapter.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")
    private val categoryAdapter = moshi.adapter<ProductType>(ProductType::class.java, emptySet(), "category")
    private val categoryDescAdapter = moshi.adapter<String>(String::class.java, emptySet(), "categoryDesc")
    /**
     * javaObjectType requests the boxed Long, so the nullable priceCents property can be read and
     * written through this adapter.
     */
    private val priceCentsAdapter = moshi.adapter<Long>(Long::class.javaObjectType, emptySet(), "priceCents")
    /**
     * One boxed Int adapter is shared by stock and the four count fields.
     */
    private val integerAdapter = moshi.adapter<Int>(Int::class.javaObjectType, emptySet(), "stock")
    private val coverImageAdapter = moshi.adapter<Media>(Media::class.java, emptySet(), "coverImage")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("LinkableProduct").append(')')
    }

    /**
     * Every local starts null, so a null left at the end means the key was absent or, for optional
     * keys, explicitly null.
     */
    override fun fromJson(reader: JsonReader): LinkableProduct {
        var _id: String? = null
        var _name: String? = null
        var _category: ProductType? = null
        var _categoryDesc: String? = null
        var _priceCents: Long? = null
        var _stock: Int? = null
        var _coverImage: Media? = null
        var _soldCount: Int? = null
        var _viewCount: Int? = null
        var _shareCount: Int? = null
        var _followCount: Int? = null
        var _desiredCount: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a required key fails at once, naming both the Kotlin
                    // property and the JSON key.
                    _id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    _name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                        reader)
                }
                2 -> {
                    // Optional keys store whatever their adapter returns, null included.
                    _category = categoryAdapter.fromJson(reader)
                }
                3 -> {
                    _categoryDesc = categoryDescAdapter.fromJson(reader)
                }
                4 -> {
                    _priceCents = priceCentsAdapter.fromJson(reader)
                }
                5 -> {
                    // A repeated key overwrites the earlier value, so {"stock":5,"stock":null}
                    // ends with a null stock.
                    _stock = integerAdapter.fromJson(reader)
                }
                6 -> {
                    _coverImage = coverImageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("coverImage", "cover_image",
                        reader)
                }
                7 -> {
                    _soldCount = integerAdapter.fromJson(reader)
                }
                8 -> {
                    _viewCount = integerAdapter.fromJson(reader)
                }
                9 -> {
                    _shareCount = integerAdapter.fromJson(reader)
                }
                10 -> {
                    _followCount = integerAdapter.fromJson(reader)
                }
                11 -> {
                    _desiredCount = integerAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well leaves the reader positioned at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required values are checked in argument order, so when name and cover_image are both
        // missing, the error names name. Optional values pass through unchanged.
        return LinkableProduct(
            id = _id ?: throw Util.missingProperty("id", "id", reader),
            name = _name ?: throw Util.missingProperty("name", "name", reader),
            category = _category,
            categoryDesc = _categoryDesc,
            priceCents = _priceCents,
            stock = _stock,
            coverImage = _coverImage ?: throw Util.missingProperty("coverImage", "cover_image", reader),
            soldCount = _soldCount,
            viewCount = _viewCount,
            shareCount = _shareCount,
            followCount = _followCount,
            desiredCount = _desiredCount
        )
    }

    override fun toJson(writer: JsonWriter, value: LinkableProduct?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null optional values are handed to their adapters rather than being left out here.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("category")
        categoryAdapter.toJson(writer, value.category)
        writer.name("category_desc")
        categoryDescAdapter.toJson(writer, value.categoryDesc)
        writer.name("price")
        priceCentsAdapter.toJson(writer, value.priceCents)
        writer.name("stock")
        integerAdapter.toJson(writer, value.stock)
        writer.name("cover_image")
        coverImageAdapter.toJson(writer, value.coverImage)
        writer.name("sold_count")
        integerAdapter.toJson(writer, value.soldCount)
        writer.name("view_count")
        integerAdapter.toJson(writer, value.viewCount)
        writer.name("share_count")
        integerAdapter.toJson(writer, value.shareCount)
        writer.name("follow_count")
        integerAdapter.toJson(writer, value.followCount)
        writer.name("desire_count")
        integerAdapter.toJson(writer, value.desiredCount)
        writer.endObject()
    }
}
