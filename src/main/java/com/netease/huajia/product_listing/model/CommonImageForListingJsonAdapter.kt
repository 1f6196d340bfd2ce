/*
 * Converts CommonImageForListing to and from a JSON object with the keys file_url and
 * watermark_type. fromJson walks the object's names through a precomputed option table and records
 * in a bitmask which defaulted fields appeared. It then builds the instance through the primary
 * constructor when every defaulted field was present, and otherwise through the reflective
 * defaults constructor. toJson writes both keys in a fixed order. The cached constructor is the
 * only mutable state shared across calls.
 */
package com.netease.huajia.product_listing.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class CommonImageForListingJsonAdapter(moshi: Moshi) : JsonAdapter<CommonImageForListing>() {
    /**
     * The index order here drives the when branches in fromJson: 0 is file_url, 1 is
     * watermark_type, and -1 is any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("file_url", "watermark_type")

    private val urlAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "url")

    private val watermarkTypeAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "watermarkType")

    /**
     * Looked up on first use and then reused; two threads racing here both find the same
     * constructor, so the stored result does not change.
     */
    @Volatile
    private var constructorRef: Constructor<CommonImageForListing>? = null

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("CommonImageForListing").append(')')
    }

    override fun fromJson(reader: JsonReader): CommonImageForListing {
        var url: String? = null
        var watermarkType: Int? = null
        // With all bits set, every defaulted parameter still counts as absent; the only bit ever
        // cleared is bit 1, for watermarkType.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    url = urlAdapter.fromJson(reader) ?: throw unexpectedNull("url", "file_url", reader)
                }
                1 -> {
                    // Mark watermarkType as present so its default is not applied.
                    watermarkType = watermarkTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -3 is -1 with bit 1 cleared, so watermark_type was read, no default is needed, and the
        // plain constructor is called.
        if (mask0 == 0xfffffffd.toInt()) {
            return CommonImageForListing(
                url = url ?: throw missingProperty("url", "file_url", reader),
                watermarkType = watermarkType
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor, which
            // applies default arguments from the constructor's signature.
            val localConstructor: Constructor<CommonImageForListing> = this.constructorRef ?: CommonImageForListing::class.java.getDeclaredConstructor(
		        String::class.java,
		        Int::class.javaObjectType,
		        Int::class.javaPrimitiveType,
		        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            return localConstructor.newInstance(
                url ?: throw missingProperty("url", "file_url", reader),
                watermarkType,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CommonImageForListing?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_url")
        urlAdapter.toJson(writer, value_.url)
        writer.name("watermark_type")
        watermarkTypeAdapter.toJson(writer, value_.watermarkType)
        writer.endObject()
    }
}
