/*
 * Reads and writes the nested product of a store order, {title, cover, label}. title and label are
 * strings, while cover is passed to the adapter Moshi resolves for Media. Every field must be
 * present and non-null, and anything else in the object is ignored on read.
 */
package com.netease.huajia.feedback.model

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** Moshi adapter for ProductOrder.Product; every field is required. */
class ProductOrder_ProductJsonAdapter(moshi: Moshi) : JsonAdapter<ProductOrder.Product>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "cover", "label")
    private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")
    /**
     * cover is decoded entirely by the Media adapter. If that adapter returns null for a JSON
     * null, the read below turns it into an unexpectedNull error for cover.
     */
    private val coverAdapter: JsonAdapter<Media> = moshi.adapter(Media::class.java, emptySet(), "cover")
    private val labelAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "label")

    override fun fromJson(reader: JsonReader): ProductOrder.Product {
        var title: String? = null
        var cover: Media? = null
        var label: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                1 -> cover = coverAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cover", "cover", reader)
                2 -> label = labelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "label", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty object {} gets through the loop with all three fields still null, and fails
        // here on title, the first one checked.
        return ProductOrder.Product(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            cover = cover ?: throw Util.missingProperty("cover", "cover", reader),
            label = label ?: throw Util.missingProperty("label", "label", reader),
        )
    }

    /**
     * Writing always emits all three names in the order title, cover, label, whatever order they
     * were read in.
     */
    override fun toJson(writer: JsonWriter, value: ProductOrder.Product?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value.title)
        writer.name("cover")
        coverAdapter.toJson(writer, value.cover)
        writer.name("label")
        labelAdapter.toJson(writer, value.label)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ProductOrder.Product)"
}
