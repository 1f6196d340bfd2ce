/*
 * Converts BillingRelatedOrder to and from a JSON object with Moshi. fromJson matches each key
 * against options, passes the value to that field's adapter, and skips unknown keys. toJson writes
 * the same eight keys back in a fixed order. Every field is optional: an absent key leaves its
 * field null, and no key is ever reported as missing. The four adapters are built once in the
 * constructor and shared by both directions.
 */
package com.netease.huajia.wallet.model

import com.netease.huajia.media_manager.model.Media
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BillingRelatedOrderJsonAdapter(moshi: Moshi) : JsonAdapter<BillingRelatedOrder>() {
    /**
     * Key order sets the index selectName returns, so it must stay aligned with the when branches
     * in fromJson: order_id is 0 and detail_type is 7.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("order_id", "order_type", "desc", "name", "price", "image", "item_id", "detail_type")

    /**
     * One String adapter serves five keys: order_id, desc, name, price and item_id.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val typeAdapter: JsonAdapter<BillingRelatedOrder.OrderType> = moshi.adapter(BillingRelatedOrder.OrderType::class.java, emptySet(), "type")
    private val mediaAdapter: JsonAdapter<Media> = moshi.adapter(Media::class.java, emptySet(), "cover")

    private val detailRouteTypeAdapter: JsonAdapter<BillingRelatedOrder.DetailRouteType> =
        moshi.adapter(
            BillingRelatedOrder.DetailRouteType::class.java,
            emptySet(),
            "detailRouteType"
        )


    override fun fromJson(reader: JsonReader): BillingRelatedOrder {
        reader.beginObject()
        var id: String? = null
        var type: BillingRelatedOrder.OrderType? = null
        var orderDescription: String? = null
        var name: String? = null
        var priceDescription: String? = null
        var cover: Media? = null
        var itemId: String? = null
        var detailRouteType: BillingRelatedOrder.DetailRouteType? = null
        // Reads key and value pairs until the object ends; a key seen twice overwrites the earlier
        // value, since each branch just reassigns.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 without consuming an unmatched name, so skipName
                    // consumes it and skipValue drops its value. Example:
                    // {"order_id":"a","extra":1} yields id "a" with every other field null.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> id = stringAdapter.fromJson(reader)
                1 -> type = typeAdapter.fromJson(reader)
                2 -> orderDescription = stringAdapter.fromJson(reader)
                3 -> name = stringAdapter.fromJson(reader)
                4 -> priceDescription = stringAdapter.fromJson(reader)
                5 -> cover = mediaAdapter.fromJson(reader)
                6 -> itemId = stringAdapter.fromJson(reader)
                7 -> detailRouteType = detailRouteTypeAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Results pass straight through with no null check, so any key that never appeared becomes
        // a null property.
        return BillingRelatedOrder(
            id = id,
            type = type,
            orderDescription = orderDescription,
            name = name,
            priceDescription = priceDescription,
            cover = cover,
            itemId = itemId,
            detailRouteType = detailRouteType
        )
    }

    override fun toJson(writer: JsonWriter, value_: BillingRelatedOrder?) {
        // The adapter itself refuses a null object; a caller that needs null must use the nullSafe
        // wrapper the message names.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("order_id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("order_type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("desc")
        stringAdapter.toJson(writer, value_.orderDescription)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("price")
        stringAdapter.toJson(writer, value_.priceDescription)
        writer.name("image")
        mediaAdapter.toJson(writer, value_.cover)
        writer.name("item_id")
        stringAdapter.toJson(writer, value_.itemId)
        writer.name("detail_type")
        detailRouteTypeAdapter.toJson(writer, value_.detailRouteType)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"BillingRelatedOrder"})"
    }

}
