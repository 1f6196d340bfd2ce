/*
 * Converts ProductForMsg to and from a JSON object with snake_case keys, using one Moshi
 * sub-adapter per field, all resolved once in the constructor. fromJson gathers each recognised
 * key into a local variable and skips unknown keys. It then builds the object, failing if a
 * required field was absent. toJson writes all seven keys in a fixed order that matches the
 * options list, so its output reads back through fromJson. Moshi is only used during construction,
 * so calls share no mutable state.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.netease.huajia.media_manager.model.Media
import com.netease.huajia.products.model.ProductType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductForMsgJsonAdapter(moshi: Moshi) : JsonAdapter<ProductForMsg>() {
    /**
     * The position of each name here is the index selectName returns, so the branches 0 to 6 in
     * fromJson must stay in step with this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "price",
        "cover_image", "scheduled_sale_time", "category", "delivery_delay_desc")

    /**
     * This is a non-null String adapter and it also handles "name", so a JSON null is rejected for
     * both id and name.
     */
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    /**
     * Because the long is primitive, "price" must be a JSON number, and a null there ends in
     * unexpectedNull.
     */
    private val priceCentsAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
        "priceCents")

    private val productCoverAdapter: JsonAdapter<Media> =
        moshi.adapter(Media::class.java, emptySet(), "productCover")

    /**
     * The boxed Long lets "scheduled_sale_time" be absent or null without error.
     */
    private val scheduledSaleTimeAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(),
        "scheduledSaleTimeSecs")

    private val typeAdapter: JsonAdapter<ProductType> = moshi.adapter(ProductType::class.java,
        emptySet(), "type")

    private val attributeTagAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "attributeTag")

    /**
     * A required key (id, name, price, cover_image) can fail in two ways: an explicit JSON null
     * throws inside the loop, and a missing key throws after endObject.
     */
    override fun fromJson(reader: JsonReader): ProductForMsg {
        var id: String? = null
        var productName: String? = null
        var priceCents: Long? = null
        var productCover: Media? = null
        var scheduledSaleTimeSecs: Long? = null
        var type: ProductType? = null
        var attributeTag: String? = null
        reader.beginObject()
        // If a key repeats, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = idAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> productName = idAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("productName", "name", reader)
                2 -> priceCents = priceCentsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("priceCents", "price", reader)
                3 -> productCover = productCoverAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("productCover", "cover_image", reader)
                4 -> scheduledSaleTimeSecs = scheduledSaleTimeAdapter.fromJson(reader)
                // The result goes into a nullable local and has no null check, so category is
                // optional.
                5 -> type = typeAdapter.fromJson(reader)
                6 -> attributeTag = attributeTagAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"id":"a","name":"n","price":1200,"cover_image":{...}} with no other keys
        // gives scheduledSaleTimeSecs, type and attributeTag all null.
        return ProductForMsg(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            productName = productName ?: throw Util.missingProperty("productName", "name", reader),
            priceCents = priceCents ?: throw Util.missingProperty("priceCents", "price", reader),
            productCover = productCover ?: throw Util.missingProperty("productCover", "cover_image", reader),
            scheduledSaleTimeSecs = scheduledSaleTimeSecs,
            type = type,
            attributeTag = attributeTag,
        )
    }

    /**
     * Writing needs a non-null value, so callers holding a nullable product must use nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: ProductForMsg?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("name")
        idAdapter.toJson(writer, value.productName)
        writer.name("price")
        priceCentsAdapter.toJson(writer, value.priceCents)
        writer.name("cover_image")
        productCoverAdapter.toJson(writer, value.productCover)
        writer.name("scheduled_sale_time")
        scheduledSaleTimeAdapter.toJson(writer, value.scheduledSaleTimeSecs)
        writer.name("category")
        typeAdapter.toJson(writer, value.type)
        writer.name("delivery_delay_desc")
        attributeTagAdapter.toJson(writer, value.attributeTag)
        writer.endObject()
    }

    /**
     * Gives a fixed label, "GeneratedJsonAdapter(ProductForMsg)", that names the adapter in logs
     * and errors.
     */
    override fun toString(): String {
        val adapterName = "GeneratedJsonAdapter(${"ProductForMsg"})"
        return adapterName
    }
}
