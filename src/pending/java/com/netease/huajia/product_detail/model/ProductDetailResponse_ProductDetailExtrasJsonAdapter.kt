/*
 * Converts ProductDetailResponse.ProductDetailExtras to and from JSON with the optional keys
 * "goods_has_follow" and "share_url". Unlike adapters for required fields, fromJson accepts either
 * key being absent or explicitly null and passes null on to the constructor. It skips unknown keys
 * together with their values. toJson writes both keys in a fixed order and hands a null field to
 * the adapter as is.
 */
package com.netease.huajia.product_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ProductDetailResponse_ProductDetailExtrasJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProductDetailResponse.ProductDetailExtras>() {
    private val options: JsonReader.Options = JsonReader.Options.of("goods_has_follow", "share_url")

    /**
     * javaObjectType asks for the boxed Integer adapter, whose declared type is Int?, so a JSON
     * null can decode to null.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "followStatus")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "shareUrl")

    override fun toString(): String = buildString(63) {
        append("GeneratedJsonAdapter(").append("ProductDetailResponse.ProductDetailExtras").append(
            ')'
        )
    }

    override fun fromJson(reader: JsonReader): ProductDetailResponse.ProductDetailExtras {
        reader.beginObject()
        var followStatus: Int? = null
        var shareUrl: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There is no null check here, so a repeated key overwrites the earlier value,
                // even with null.
                0 -> followStatus = integerAdapter.fromJson(reader)
                1 -> shareUrl = stringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Keys never seen stay null, so an empty object {} yields extras with both fields null.
        return ProductDetailResponse.ProductDetailExtras(
            followStatus = followStatus,
            shareUrl = shareUrl,
        )
    }

    override fun toJson(writer: JsonWriter, value: ProductDetailResponse.ProductDetailExtras?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("goods_has_follow")
        integerAdapter.toJson(writer, value.followStatus)
        writer.name("share_url")
        stringAdapter.toJson(writer, value.shareUrl)
        writer.endObject()
    }
}
