/*
 * Converts a store shopping-cart payload to and from a JSON object with a single "cart_item_list"
 * key, whose array value is handled by a list adapter that moshi supplies for the payload's Goods
 * type. fromJson ignores any other key and requires "cart_item_list" to be present and non-null.
 * toJson always writes that one key.
 */
package com.netease.huajia.physical_store.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ShoppingCartForStorePayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ShoppingCartForStorePayload>() {
    /**
     * selectName returns 0 for "cart_item_list" and -1 for any other name, which is how the when
     * below chooses a branch.
     */
    private val options = JsonReader.Options.of(*arrayOf("cart_item_list"))

    /**
     * The third argument, "goods", is only the property name moshi uses in its error messages;
     * each list element is decoded by whatever adapter moshi resolves for Goods.
     */
    private val goodsAdapter =
        moshi.adapter<List<ShoppingCartForStorePayload.Goods>>(
            Types.newParameterizedType(
                MutableList::class.java,
                ShoppingCartForStorePayload.Goods::class.java,
            ),
            emptySet(),
            "goods",
        )

    override fun fromJson(reader: JsonReader): ShoppingCartForStorePayload {
        // Null here means the key has not been seen yet; if the key appears twice, the later value
        // overwrites the earlier one.
        var goods: List<ShoppingCartForStorePayload.Goods>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for the list throws instead of leaving goods unset.
                0 ->
                    goods =
                        goodsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("goods", "cart_item_list", reader)
                // Unknown name: skip it together with its value.
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key throws missingProperty, so {} fails while {"cart_item_list": []} yields an
        // empty list.
        return ShoppingCartForStorePayload(
            goods = goods ?: throw Util.missingProperty("goods", "cart_item_list", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: ShoppingCartForStorePayload?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cart_item_list")
        goodsAdapter.toJson(writer, value_.goods)
        writer.endObject()
    }

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("ShoppingCartForStorePayload").append(')')
    }
}
