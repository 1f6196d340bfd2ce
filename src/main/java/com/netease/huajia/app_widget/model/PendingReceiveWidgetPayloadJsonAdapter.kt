/*
 * Reads and writes PendingReceiveWidgetPayload through Moshi; both counts fall back to their
 * declared default of 0 when their key is absent. fromJson records in a bit mask which keys
 * appeared. When both keys appeared it calls the primary constructor directly. Otherwise it calls
 * Kotlin's synthetic defaults constructor by reflection and passes the mask, so the missing fields
 * take their defaults. That constructor is looked up once and kept in constructorRef, and toJson
 * always writes both counts.
 */
package com.netease.huajia.app_widget.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PendingReceiveWidgetPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PendingReceiveWidgetPayload>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("on_ddl_order_count", "today_submit_work_order_count")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "onDdlOrderCount")

    @Volatile
    private var constructorRef: Constructor<PendingReceiveWidgetPayload>? = null

    override fun fromJson(reader: JsonReader): PendingReceiveWidgetPayload {
        var onDdlOrderCount: Int? = 0
        var todaySubmitWorkOrderCount: Int? = 0
        // -1 has every bit set. Bit 0 stands for onDdlOrderCount and bit 1 for
        // todaySubmitWorkOrderCount, and a bit left set tells the defaults constructor to use that
        // field's default.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    onDdlOrderCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "onDdlOrderCount",
                        "on_ddl_order_count",
                        reader,
                    )
                    // Clears bit 0: -1 and ~1 gives -2.
                    mask = mask and 1.inv()
                }

                1 -> {
                    todaySubmitWorkOrderCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "todaySubmitWorkOrderCount",
                        "today_submit_work_order_count",
                        reader,
                    )
                    // After both keys, -2 and ~2 gives -4, the value the return checks for. With
                    // only this key the mask is -1 and ~2, which is -3.
                    mask = mask and 2.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Both fields were read, so the primary constructor can be used without defaults.
        return if (mask == -4) {
            // The !! cannot fail, because the locals start at 0 and a null value throws in the
            // loop.
            PendingReceiveWidgetPayload(
                onDdlOrderCount = onDdlOrderCount!!,
                todaySubmitWorkOrderCount = todaySubmitWorkOrderCount!!,
            )
        } else {
            // The parameter list is the two Ints, the Int mask and the marker, and it must match
            // the newInstance call below. Adding or removing data class fields changes this
            // signature.
            val constructor = constructorRef
                ?: PendingReceiveWidgetPayload::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { constructorRef = it }

            // Example: JSON holding only on_ddl_order_count 5 leaves mask at -2. Bit 1 is still
            // set, so todaySubmitWorkOrderCount takes its default of 0. The marker argument is
            // passed as null.
            constructor.newInstance(onDdlOrderCount, todaySubmitWorkOrderCount, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: PendingReceiveWidgetPayload?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("on_ddl_order_count")
        intAdapter.toJson(writer, value.onDdlOrderCount)
        writer.name("today_submit_work_order_count")
        intAdapter.toJson(writer, value.todaySubmitWorkOrderCount)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PendingReceiveWidgetPayload)"
}
