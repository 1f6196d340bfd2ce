/*
 * Reads and writes LinkableProductsPayload as a JSON object with the keys "goods_list" and
 * "has_more", and hands each value to an adapter from Moshi. fromJson records in a bitmask whether
 * "has_more" was read. If it was, fromJson calls the primary constructor. If not, it uses Kotlin's
 * synthetic default-arguments constructor, which it looks up by reflection once and caches in
 * constructorRef. toJson writes both keys in a fixed order.
 */
package com.netease.huajia.artworks.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LinkableProductsPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LinkableProductsPayload>() {
    /**
     * selectName returns the index of the matched name here, so the branches in fromJson depend on
     * this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("goods_list",
            "has_more")

    private val productsAdapter: JsonAdapter<List<LinkableProduct>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, LinkableProduct::class.java),
            emptySet(), "products")

    private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "hasMore")

    /**
     * Volatile, so a constructor found on one thread is seen by the others; a lookup done twice
     * only repeats work.
     */
    @Volatile
    private var constructorRef: Constructor<LinkableProductsPayload>? = null

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("LinkableProductsPayload").append(')')
    }

    override fun fromJson(reader: JsonReader): LinkableProductsPayload {
        var products: List<LinkableProduct>? = null
        // This is a placeholder when "has_more" is absent: bit 1 stays set, so the default
        // constructor ignores it and uses the parameter default.
        var hasMore: Boolean? = false
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> products = productsAdapter.fromJson(reader)
                1 -> {
                    hasMore = hasMoreAdapter.fromJson(reader)
                    if (hasMore == null) {
                        throw Util.unexpectedNull("hasMore", "has_more", reader)
                    }
                    // Clears bit 1 (value 2): 0xffffffff AND 0xfffffffd gives 0xfffffffd, which
                    // marks hasMore as supplied.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask0 == 0xfffffffd.toInt()) {
            LinkableProductsPayload(
                    products = products,
                    hasMore = hasMore!!
                    )
        } else {
            // The extra Int carries the mask, and the marker type picks out the synthetic
            // constructor.
            val localConstructor: Constructor<LinkableProductsPayload> = this.constructorRef ?:
                    LinkableProductsPayload::class.java.getDeclaredConstructor(List::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it
                    }
            localConstructor.newInstance(
                    products,
                    hasMore,
                    mask0,
                    null
                    )
        }
    }

    override fun toJson(writer: JsonWriter, value_: LinkableProductsPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("goods_list")
        productsAdapter.toJson(writer, value_.products)
        writer.name("has_more")
        hasMoreAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }
}
