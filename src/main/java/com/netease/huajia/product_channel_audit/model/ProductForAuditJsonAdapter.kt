/*
 * Converts between a JSON object with the keys vote_id, show_name, goods_id, goods_name and
 * description_images and a ProductForAudit, using Moshi's String and List<Media> adapters for the
 * values. Reading fills five locals, tracks in a bit mask whether description_images appeared, and
 * then picks either the plain constructor or Kotlin's synthetic defaults constructor. Writing
 * emits the same five keys in a fixed order. The lazily cached constructor is the only state kept
 * between calls.
 */
package com.netease.huajia.product_channel_audit.model

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductForAuditJsonAdapter(moshi: Moshi) : JsonAdapter<ProductForAudit>() {

    /**
     * The order of these names fixes the indexes that selectName returns, so the when branches in
     * fromJson must keep the same numbering.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("vote_id", "show_name", "goods_id", "goods_name", "description_images")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "auditId")

    private val nullableListOfMediaAdapter: JsonAdapter<List<Media>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Media::class.java), emptySet(), "descriptionImages")

    /**
     * Written at most once per lookup; if two threads race, both resolve the same constructor and
     * either result is fine to keep.
     */
    @Volatile
    private var constructorRef: Constructor<ProductForAudit>? = null

    /**
     * 37 is only the initial capacity of the builder.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ProductForAudit").append(')')
    }

    override fun fromJson(reader: JsonReader): ProductForAudit {
        var auditId: String? = null
        var subChannelShowName: String? = null
        var productId: String? = null
        var productName: String? = null
        var descriptionImages: List<Media>? = null
        // Bit mask of parameters that were present and must not take their default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> auditId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("auditId", "vote_id", reader)
                1 -> subChannelShowName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("subChannelShowName", "show_name", reader)
                2 -> productId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("productId", "goods_id", reader)
                3 -> productName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("productName", "goods_name", reader)
                4 -> {
                    descriptionImages = nullableListOfMediaAdapter.fromJson(reader)
                    // Clears bit 4, the fifth parameter; an explicit JSON null also clears it, so
                    // null is passed instead of the default.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: when description_images was read, -1 and 0xffffffef gives 0xffffffef, so every
        // parameter was supplied and the plain constructor is used.
        if (mask0 == 0xffffffef.toInt()) {
            return ProductForAudit(
                auditId ?: throw Util.missingProperty("auditId", "vote_id", reader),
                subChannelShowName ?: throw Util.missingProperty("subChannelShowName", "show_name", reader),
                productId ?: throw Util.missingProperty("productId", "goods_id", reader),
                productName ?: throw Util.missingProperty("productName", "goods_name", reader),
                descriptionImages
            )
        } else {
            // Use the synthetic defaults constructor for parameters that were absent
            val localConstructor: Constructor<ProductForAudit> = this.constructorRef
                ?: ProductForAudit::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // When description_images was absent, the mask is still -1, so bit 4 is set and the
            // constructor supplies descriptionImages' default. The trailing null fills the marker
            // parameter.
            return localConstructor.newInstance(
                auditId ?: throw Util.missingProperty("auditId", "vote_id", reader),
                subChannelShowName ?: throw Util.missingProperty("subChannelShowName", "show_name", reader),
                productId ?: throw Util.missingProperty("productId", "goods_id", reader),
                productName ?: throw Util.missingProperty("productName", "goods_name", reader),
                descriptionImages,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ProductForAudit?) {
        if (value_ == null) {
            // Null input is rejected here rather than written, so callers must wrap the adapter
            // with nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vote_id")
        stringAdapter.toJson(writer, value_.auditId)
        writer.name("show_name")
        stringAdapter.toJson(writer, value_.subChannelShowName)
        writer.name("goods_id")
        stringAdapter.toJson(writer, value_.productId)
        writer.name("goods_name")
        stringAdapter.toJson(writer, value_.productName)
        // This key is always written, even when descriptionImages is null; the list adapter
        // decides how null is serialized.
        writer.name("description_images")
        nullableListOfMediaAdapter.toJson(writer, value_.descriptionImages)
        writer.endObject()
    }
}
