/*
 * Converts PackageItem to and from JSON. fromJson collects each field into a nullable local and
 * records in a bitmask whether order_items appeared. It then either calls the primary constructor
 * or a reflective defaults constructor. That constructor is looked up once and cached. toJson
 * writes all four keys, including nulls for absent optional values.
 */
package com.netease.huajia.physical_orders.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class PackageItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PackageItem>() {
    /**
     * selectName returns the position in this list (0 to 3), which the when in fromJson relies on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "package_name",
        "dispatch_place_name",
        "shipping_fee",
        "order_items",
    )

    /**
     * Shared by package_name and dispatch_place_name; JSON null yields a Kotlin null, which both
     * properties accept.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "packageName",
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "shippingFeeCents",
    )

    /**
     * Volatile so that a constructor found on one thread is seen by others; concurrent first calls
     * may each perform the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PackageItem>? = null

    private val orderItemsAdapter: JsonAdapter<List<SyroTorGoods>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, SyroTorGoods::class.java),
        emptySet(),
        "orderItems",
    )

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("PackageItem").append(')')
    }

    override fun fromJson(reader: JsonReader): PackageItem {
        var packageName: String? = null
        var packageFrom: String? = null
        var shippingFeeCents: Long? = null
        var orderItems: List<SyroTorGoods>? = null
        // All bits start set, meaning every defaulted parameter uses its default; only bit 3, for
        // orderItems, the fourth parameter, is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> packageName = stringAdapter.fromJson(reader)
                1 -> packageFrom = stringAdapter.fromJson(reader)
                2 ->
                    shippingFeeCents = longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("shippingFeeCents", "shipping_fee", reader)

                3 -> {
                    orderItems = orderItemsAdapter.fromJson(reader)
                    // Clear bit 3 so the default value of orderItems is not applied.
                    mask0 = mask0 and -0x9
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 and -0x9 gives -0x9, so equality means order_items was present, even as null, and
        // every argument is known, allowing the plain constructor.
        if (mask0 == -0x9) {
            return PackageItem(
                packageName = packageName,
                packageFrom = packageFrom,
                shippingFeeCents = shippingFeeCents ?: throw Util.missingProperty("shippingFeeCents",
                    "shipping_fee",
                    reader),
                orderItems = orderItems,
            )
        } else {
            // The Kotlin defaults constructor takes the regular parameters plus an Int mask and a
            // marker, matching this parameter list.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PackageItem> =
                this.constructorRef ?: PackageItem::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // The final null fills the marker slot. The mask tells the constructor to compute the
            // orderItems default, here null.
            return localConstructor.newInstance(
                packageName,
                packageFrom,
                shippingFeeCents ?: throw Util.missingProperty("shippingFeeCents", "shipping_fee", reader),
                orderItems,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: PackageItem?) {
        // A null value is rejected; wrapping with nullSafe() lets JSON null be written instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("package_name")
        stringAdapter.toJson(writer, value.packageName)
        writer.name("dispatch_place_name")
        stringAdapter.toJson(writer, value.packageFrom)
        writer.name("shipping_fee")
        longAdapter.toJson(writer, value.shippingFeeCents)
        writer.name("order_items")
        orderItemsAdapter.toJson(writer, value.orderItems)
        writer.endObject()
    }
}
