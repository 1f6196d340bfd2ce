/*
 * Reads and writes ProductOrderAbortMessage as a JSON object that holds its own data field plus
 * the type, fallback and control fields of the CustomMessage base. fromJson records data in a bit
 * mask and the three base fields in separate flags. It then builds the object and assigns only
 * those base fields that were present in the JSON.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType
import java.lang.reflect.Constructor

class ProductOrderAbortMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductOrderAbortMessage>() {
    /**
     * Indexes 0 to 3 here match the when branches in fromJson; only data is a constructor
     * parameter, and the other three are base-class properties.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("data", "type", "fallback", "control")

    private val productAdapter: JsonAdapter<OrderAbortMsgData.Product?> =
        moshi.adapter(OrderAbortMsgData.Product::class.java, emptySet(), "data")

    private val typeAdapter: JsonAdapter<CustomMessageType?> =
        moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    private val fallbackAdapter: JsonAdapter<CustomMessage.Fallback?> =
        moshi.adapter(CustomMessage.Fallback::class.java, emptySet(), "fallback")

    private val controlAdapter: JsonAdapter<CustomMessage.Control?> =
        moshi.adapter(CustomMessage.Control::class.java, emptySet(), "control")

    /**
     * Keeps the reflectively found defaults constructor so later decodes reuse it; Volatile makes
     * a stored value visible across threads.
     */
    @Volatile
    private var constructorCache: Constructor<ProductOrderAbortMessage>? = null

    override fun fromJson(reader: JsonReader): ProductOrderAbortMessage {
        var product: OrderAbortMsgData.Product? = null
        var type: CustomMessageType? = null
        // The Set flags tell an absent key from an explicit null: only a present key, even one
        // whose value is null, replaces the value that the base constructor assigned.
        var typeSet = false
        var fallback: CustomMessage.Fallback? = null
        var fallbackSet = false
        var control: CustomMessage.Control? = null
        var controlSet = false
        // Only bit 0 is used, standing for data at constructor index 0.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    product = productAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    type = typeAdapter.fromJson(reader)
                    typeSet = true
                }
                2 -> {
                    fallback = fallbackAdapter.fromJson(reader)
                    fallbackSet = true
                }
                3 -> {
                    control = controlAdapter.fromJson(reader)
                    controlSet = true
                }
            }
        }
        reader.endObject()

        // Equals 0xfffffffe only when the data key appeared, so the plain constructor receives the
        // decoded value, which may be null.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly.
            return ProductOrderAbortMessage(
                data = product
            ).apply {
                // For example, JSON with type set to null sets typeSet and overwrites
                // PRODUCT_ORDER_ABORT with null, while JSON that omits type keeps it.
                if (typeSet) {
                    this.type = type
                }

                if (fallbackSet) {
                    this.fallback = fallback
                }

                if (controlSet) {
                    this.control = control
                }
            }
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorCache ?: ProductOrderAbortMessage::class.java.getDeclaredConstructor(OrderAbortMsgData.Product::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorCache = it }
            // Reached when data was absent: bit 0 is still set in mask0, so the synthetic
            // constructor ignores the null passed and applies the declared default, and the same
            // base-field assignments follow.
            return localConstructor.newInstance(
                product,
                mask0, /* DefaultConstructorMarker */ null
            ).apply {
                if (typeSet) {
                    this.type = type
                }

                if (fallbackSet) {
                    this.fallback = fallback
                }

                if (controlSet) {
                    this.control = control
                }
            }
        }
    }

    /**
     * Always emits data, type, fallback and control in that order, with the last three read back
     * from the base properties.
     */
    override fun toJson(writer: JsonWriter, value_: ProductOrderAbortMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("data")
        productAdapter.toJson(writer, value_.data)

        writer.name("type")
        typeAdapter.toJson(writer, value_.type)

        writer.name("fallback")
        fallbackAdapter.toJson(writer, value_.fallback)

        writer.name("control")
        controlAdapter.toJson(writer, value_.control)

        writer.endObject()
    }

    override fun toString(): String {
        return buildString(46) {
            append("GeneratedJsonAdapter(").append("ProductOrderAbortMessage").append(')')
        }
    }
}
