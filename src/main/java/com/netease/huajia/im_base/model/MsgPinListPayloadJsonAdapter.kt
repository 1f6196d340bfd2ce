/*
 * Converts a MsgPinListPayload to and from JSON, with pin_list required and has_more optional.
 * Because hasMore has a Kotlin default, reading records in a bit mask whether has_more was seen.
 * If it was not, the adapter calls the synthetic defaults constructor by reflection, so the
 * default of true applies instead of a value from this adapter.
 */
package com.netease.huajia.im_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class MsgPinListPayloadJsonAdapter(moshi: Moshi) : JsonAdapter<MsgPinListPayload>() {
    /**
     * Caches the reflectively found defaults constructor. A race between threads only repeats the
     * lookup, and Volatile makes the stored reference visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<MsgPinListPayload>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("pin_list", "has_more")

    private val pinListAdapter: JsonAdapter<List<MsgPin>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, MsgPin::class.java),
            emptySet(), "pinList")

    private val hasMoreAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "hasMore")

    public override fun fromJson(reader: JsonReader): MsgPinListPayload {
        var pinList: List<MsgPin>? = null
        // Starts as false only because the reflective path needs a non-null primitive argument.
        // When has_more is absent, the mask makes the constructor ignore this value and use true.
        var hasMore: Boolean? = false
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> pinList = pinListAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("pinList", "pin_list", reader)
                1 -> {
                    hasMore = hasMoreAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("hasMore", "has_more", reader)
                    // has_more was present, so its default value is not needed
                    mask0 = mask0 and (1 shl 1).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // mask0 starts as -1, and reading has_more clears bit 1, giving -1 and not 2 = -3. So -3
        // means the key was present and the plain constructor can be used. For {"pin_list":[]} the
        // mask stays -1, the else branch runs, and hasMore becomes true.
        return if (mask0 == -3) {
            @Suppress("UNCHECKED_CAST")
            MsgPinListPayload(
                pinList = pinList ?: throw Util.missingProperty("pinList", "pin_list", reader),
                hasMore = hasMore as Boolean
            )
        } else {
            (constructorRef ?: MsgPinListPayload::class.java.getDeclaredConstructor(
                kotlin.collections.List::class.java, kotlin.Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it }).newInstance(
                    pinList ?: throw Util.missingProperty("pinList", "pin_list", reader),
                    hasMore,
                    mask0,
                    null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value_: MsgPinListPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pin_list")
        pinListAdapter.toJson(writer, value_.pinList)
        writer.name("has_more")
        hasMoreAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }

    public override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("MsgPinListPayload").append(')') }
}
