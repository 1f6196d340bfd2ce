/*
 * Converts a ProductChangeDeadlineMessageDM to and from a JSON object with the keys data, type,
 * fallback and control. Each key's value goes through its own Moshi adapter, fetched once when
 * this adapter is built. fromJson reads the keys in any order into locals, each with a presence
 * flag, builds the object from data alone, then assigns type, fallback and control only when their
 * keys appeared. toJson writes the same four names in a fixed order, and the cached reflective
 * constructor is the only state kept between calls.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.CustomMessageType
import java.lang.reflect.Constructor

class ProductChangeDeadlineMessageDMJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProductChangeDeadlineMessageDM>() {
    /**
     * Indices here must match the when branches in fromJson: selectName returns 0 for "data"
     * through 3 for "control", and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "fallback", "control")

    private val nullableProductChangeDeadlineMsgDataDMAdapter: JsonAdapter<ProductChangeDeadlineMsgDataDM> =
        moshi.adapter(ProductChangeDeadlineMsgDataDM::class.java, emptySet(), "data")

    private val nullableCustomMessageTypeAdapter: JsonAdapter<CustomMessageType> =
        moshi.adapter(CustomMessageType::class.java, emptySet(), "type")

    private val nullableFallbackAdapter: JsonAdapter<CustomMessage.Fallback> =
        moshi.adapter(
            CustomMessage.Fallback::class.java,
            emptySet(),
            "fallback"
        )

    private val nullableControlAdapter: JsonAdapter<CustomMessage.Control> =
        moshi.adapter(
            CustomMessage.Control::class.java,
            emptySet(),
            "control"
        )

    /**
     * Looked up on the first read that lacks "data" and reused afterwards; two threads racing on
     * first use may each look it up, and either result ends up stored.
     */
    @Volatile
    private var constructorRef: Constructor<ProductChangeDeadlineMessageDM>? = null

    override fun fromJson(reader: JsonReader): ProductChangeDeadlineMessageDM {
        var data: ProductChangeDeadlineMsgDataDM? = null
        // Each flag separates a key that was absent from one sent as JSON null, since both leave
        // the value itself null.
        var dataSet = false
        var type: CustomMessageType? = null
        var typeSet = false
        var fallback: CustomMessage.Fallback? = null
        var fallbackSet = false
        var control: CustomMessage.Control? = null
        var controlSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice is read twice, and the later value replaces the earlier
            // one.
            when (reader.selectName(options)) {
                0 -> {
                    data = nullableProductChangeDeadlineMsgDataDMAdapter.fromJson(reader)
                    dataSet = true
                }

                1 -> {
                    type = nullableCustomMessageTypeAdapter.fromJson(reader)
                    typeSet = true
                }

                2 -> {
                    fallback = nullableFallbackAdapter.fromJson(reader)
                    fallbackSet = true
                }

                3 -> {
                    control = nullableControlAdapter.fromJson(reader)
                    controlSet = true
                }

                -1 -> {
                    // Unknown names and their whole values, nested objects included, are discarded
                    // instead of failing the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Given {"data": null}, this branch passes null to the constructor, while {} takes the
        // else branch so the property gets its declared default.
        val localResult = if (dataSet) {
            ProductChangeDeadlineMessageDM(data)
        } else {
            // "data" is absent: use the synthetic constructor so the default value applies
            val localConstructor: Constructor<ProductChangeDeadlineMessageDM> = this.constructorRef
                ?: ProductChangeDeadlineMessageDM::class.java
                    .getDeclaredConstructor(
                        ProductChangeDeadlineMsgDataDM::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                    .also { this.constructorRef = it }
            // The int argument is Kotlin's default-argument mask; -1 sets every bit, so each
            // parameter that has a default takes it.
            localConstructor.newInstance(data, -1, null)
        }

        // Assigned after construction, so a missing key leaves whatever value the constructor gave
        // the property.
        if (typeSet) localResult.type = type
        if (fallbackSet) localResult.fallback = fallback
        if (controlSet) localResult.control = control
        return localResult
    }

    override fun toJson(writer: JsonWriter, value_: ProductChangeDeadlineMessageDM?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All four names are handed to the writer on every call, whatever the property values are.
        writer.beginObject()
        writer.name("data")
        nullableProductChangeDeadlineMsgDataDMAdapter.toJson(writer, value_.data)
        writer.name("type")
        nullableCustomMessageTypeAdapter.toJson(writer, value_.type)
        writer.name("fallback")
        nullableFallbackAdapter.toJson(writer, value_.fallback)
        writer.name("control")
        nullableControlAdapter.toJson(writer, value_.control)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ProductChangeDeadlineMessageDM)"
    }
}
