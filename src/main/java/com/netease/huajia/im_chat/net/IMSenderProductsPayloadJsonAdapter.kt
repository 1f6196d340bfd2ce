/*
 * Converts the products payload between JSON and IMSenderProductsPayload using Moshi. Reading
 * walks the object once, matching each key to an index and storing it in a nullable local. It then
 * builds the payload, requiring goods_list and has_more while the three counts may be absent or
 * null. Writing always emits all five keys in a fixed order through the same sub-adapters.
 */
package com.netease.huajia.im_chat.net

import com.netease.huajia.products.model.UserProduct
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class IMSenderProductsPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IMSenderProductsPayload>() {
    /**
     * The index of each name here is the case number matched in fromJson, so reordering this list
     * remaps the fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("goods_list", "has_more",
            "published_count", "follow_count", "browsed_count")

    private val productsAdapter: JsonAdapter<List<UserProduct>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, UserProduct::class.java),
            emptySet(), "products")

    private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "hasMore")

    /**
     * One nullable String adapter serves all three count fields.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "saleProductCount")

    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("IMSenderProductsPayload").append(')') }

    override fun fromJson(reader: JsonReader): IMSenderProductsPayload {
        // Locals start as null so that, after the loop, a null shows the key never appeared (or,
        // for the counts, was null).
        var products: List<UserProduct>? = null
        var hasMore: Boolean? = null
        var saleProductCount: String? = null
        var followedProductCount: String? = null
        var browsedProductCount: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                // An explicit JSON null here fails with unexpectedNull, which is separate from the
                // missingProperty error raised when the key is absent.
                0 -> products = productsAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("products", "goods_list", reader)
                1 -> hasMore = hasMoreAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("hasMore", "has_more", reader)
                // For the counts, an explicit null and a missing key both leave null.
                2 -> saleProductCount = stringAdapter.fromJson(reader)
                3 -> followedProductCount = stringAdapter.fromJson(reader)
                4 -> browsedProductCount = stringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"goods_list":[],"browsed_count":"3"} parses the list and the count, then
        // throws missingProperty for hasMore because has_more never appeared.
        return IMSenderProductsPayload(
            products = products ?: throw Util.missingProperty("products", "goods_list", reader),
            hasMore = hasMore ?: throw Util.missingProperty("hasMore", "has_more", reader),
            saleProductCount = saleProductCount,
            followedProductCount = followedProductCount,
            browsedProductCount = browsedProductCount
        )
    }

    override fun toJson(writer: JsonWriter, value: IMSenderProductsPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("goods_list")
        productsAdapter.toJson(writer, value.products)
        writer.name("has_more")
        hasMoreAdapter.toJson(writer, value.hasMore)
        writer.name("published_count")
        stringAdapter.toJson(writer, value.saleProductCount)
        writer.name("follow_count")
        stringAdapter.toJson(writer, value.followedProductCount)
        writer.name("browsed_count")
        stringAdapter.toJson(writer, value.browsedProductCount)
        writer.endObject()
    }
}
