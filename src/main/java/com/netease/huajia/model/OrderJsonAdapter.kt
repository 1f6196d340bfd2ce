/*
 * Converts Order to and from JSON, reading current_step into currentStep and status into
 * orderStatus. fromJson records in a bit mask which keys it saw. When one is missing, it builds
 * Order reflectively through Kotlin's default-argument constructor, so that value takes its
 * declared default. That constructor is looked up once and kept in constructorCache.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OrderJsonAdapter(moshi: Moshi) : JsonAdapter<Order>() {
    private val options: JsonReader.Options = JsonReader.Options.of("current_step", "status")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "currentStep")
    /**
     * Volatile so a constructor stored by one thread is seen by the others; concurrent first calls
     * may each look it up and store an equivalent one.
     */
    @Volatile
    private var constructorCache: Constructor<Order>? = null

    override fun toString(): String = buildString(27) { append("GeneratedJsonAdapter(").append("Order")
            .append(')') }

    override fun fromJson(reader: JsonReader): Order {
        var currentStep: Int? = 0
        var orderStatus: Int? = 0
        // All bits start set; bit 0 is cleared when current_step is read and bit 1 when status is
        // read, so a bit still set marks a parameter owed its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    currentStep = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("currentStep", "current_step", reader)
                    mask0 = mask0 and (1).inv()
                }
                1 -> {
                    orderStatus = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("orderStatus", "status", reader)
                    mask0 = mask0 and (2).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC is -1 with bits 0 and 1 cleared, meaning both keys were present. With only
        // status present the mask ends as 0xFFFFFFFD, bit 0 stays set, and the reflective branch
        // runs.
        return if (mask0 == 0xFFFFFFFC.toInt()) {
            // All parameters with defaults are set.
            Order(
                currentStep = currentStep!!,
                orderStatus = orderStatus!!
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Order> =
                this.constructorCache ?:
                Order::class.java.getDeclaredConstructor(
                Integer.TYPE,
                Integer.TYPE,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorCache = it }
            // Arguments are the two ints, the mask, then null for the marker parameter; wherever a
            // mask bit is set the constructor uses the parameter's default instead of the passed
            // int.
            localConstructor.newInstance(
                currentStep,
                orderStatus,
                mask0,
            null)

        }
    }

    override fun toJson(writer: JsonWriter, value_: Order?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("current_step")
        intAdapter.toJson(writer, value_.currentStep)
        writer.name("status")
        intAdapter.toJson(writer, value_.orderStatus)
        writer.endObject()
    }
}
