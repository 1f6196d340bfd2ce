/*
 * Converts the cart payload between JSON and ShoppingCartPayload. cart_item_list becomes the goods
 * list, read element by element through the ShoppingCartGoods adapter that Moshi resolves for the
 * parameterized List type. extras becomes the optional Extras. Unknown names are skipped, and
 * toJson writes both names in the order of options.
 */
package com.netease.huajia.physical_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ShoppingCartPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<ShoppingCartPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("cart_item_list", "extras")

    /**
     * Built from List<ShoppingCartGoods>, so each array element goes through the goods adapter,
     * and an exception from any one element fails the whole payload.
     */
    private val goodsAdapter: JsonAdapter<List<ShoppingCartGoods>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ShoppingCartGoods::class.java), emptySet(),
        "goods")

    private val extrasAdapter: JsonAdapter<ShoppingCartPayload.Extras?> = moshi.adapter(ShoppingCartPayload.Extras::class.java,
        emptySet(), "extras")

    /**
     * cart_item_list is required and may not be null, so both an explicit null and a missing key
     * throw. extras may be null or absent, and then it stays null.
     */
    override fun fromJson(reader: JsonReader): ShoppingCartPayload {
        reader.beginObject()
        var goods: List<ShoppingCartGoods>? = null
        var extras: ShoppingCartPayload.Extras? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    goods = goodsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("goods",
                        "cart_item_list", reader)
                1 ->
                    extras = extrasAdapter.fromJson(reader)
                -1 -> {
                    // selectName leaves an unmatched name unread, so skipName has to run before
                    // skipValue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ShoppingCartPayload(goods = goods ?: throw Util.missingProperty("goods", "cart_item_list", reader),
            extras = extras)
    }

    override fun toJson(writer: JsonWriter, value_: ShoppingCartPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cart_item_list")
        this.goodsAdapter.toJson(writer, value_.goods)
        writer.name("extras")
        this.extrasAdapter.toJson(writer, value_.extras)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "ShoppingCartPayload" + ")"
    }
}
