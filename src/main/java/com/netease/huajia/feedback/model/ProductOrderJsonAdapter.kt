/*
 * Decodes a store order object into ProductOrder. id and price are read directly, while user and
 * product go to the adapters Moshi resolves for BasicUser and ProductOrder.Product, so those
 * adapters' own rules apply inside them. All four names are required and none may be JSON null.
 * Unknown names are skipped with their values, and a repeated name keeps its last value. Writing
 * emits id, user, product and price in that order through the same four adapters.
 */
package com.netease.huajia.feedback.model

import com.netease.huajia.core.model.user.BasicUser
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/** Moshi adapter for ProductOrder; every field is required. */
class ProductOrderJsonAdapter(moshi: Moshi) : JsonAdapter<ProductOrder>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "user", "product", "price")
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val userAdapter: JsonAdapter<BasicUser> = moshi.adapter(BasicUser::class.java, emptySet(), "user")
    private val productAdapter: JsonAdapter<ProductOrder.Product> = moshi.adapter(ProductOrder.Product::class.java, emptySet(), "product")
    /**
     * price is kept as a plain Long with no conversion here, so a JSON 1500 stays 1500.
     */
    private val priceAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "price")

    override fun fromJson(reader: JsonReader): ProductOrder {
        var id: String? = null
        var user: BasicUser? = null
        var product: ProductOrder.Product? = null
        var price: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> user = userAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user", "user", reader)
                2 -> product = productAdapter.fromJson(reader) ?: throw Util.unexpectedNull("product", "product", reader)
                3 -> price = priceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price", reader)
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so the name and
                    // then its value are both skipped. This keeps the reader aligned on the next
                    // name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent fields are checked only here, after endObject, in the order id, user, product,
        // price. The first absent one in that order is the one reported.
        return ProductOrder(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            user = user ?: throw Util.missingProperty("user", "user", reader),
            product = product ?: throw Util.missingProperty("product", "product", reader),
            price = price ?: throw Util.missingProperty("price", "price", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ProductOrder?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("user")
        userAdapter.toJson(writer, value.user)
        writer.name("product")
        productAdapter.toJson(writer, value.product)
        writer.name("price")
        priceAdapter.toJson(writer, value.price)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ProductOrder)"
}
