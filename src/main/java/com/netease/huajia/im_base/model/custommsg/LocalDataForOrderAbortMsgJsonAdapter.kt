/*
 * Converts LocalDataForOrderAbortMsg to and from a JSON object with one key, "status", and hands
 * the value itself to a PriceNegotiationStatus adapter taken from the Moshi instance. While
 * reading, fromJson records whether "status" appeared at all. If it did, fromJson calls the
 * primary constructor directly. If not, it finds the synthetic Kotlin defaults constructor by
 * reflection, so the parameter's declared default is used, and caches that constructor for later
 * calls. Writing always emits the "status" name followed by whatever the status adapter writes.
 */
package com.netease.huajia.im_base.model.custommsg

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import im.customattachment.PriceNegotiationStatus
import java.lang.reflect.Constructor

class LocalDataForOrderAbortMsgJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LocalDataForOrderAbortMsg>() {
    private val options: JsonReader.Options = JsonReader.Options.of("status")

    private val statusAdapter: JsonAdapter<PriceNegotiationStatus> =
        moshi.adapter(PriceNegotiationStatus::class.java, emptySet(), "status")

    /**
     * Filled on first use by fromJson; volatile so other threads see the cached constructor, and a
     * race between threads only repeats the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<LocalDataForOrderAbortMsg>? = null

    override fun toString(): String {
        return buildString(47) {
            append("GeneratedJsonAdapter(").append("LocalDataForOrderAbortMsg").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): LocalDataForOrderAbortMsg {
        var status: PriceNegotiationStatus? = null
        // Bit 0 is cleared once "status" has been read; otherwise the defaults constructor supplies it.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the index of the name in options (0 for "status") or -1 for any
            // other key, whose name and value are both skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    status = statusAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // Example: {"status": …} leaves mask0 at 0xfffffffe, so the plain constructor runs. "{}"
        // leaves it at -1, so the defaults constructor runs with every default-able parameter
        // defaulted.
        return if (mask0 == 0xfffffffe.toInt()) {
            LocalDataForOrderAbortMsg(
                status = status,
            )
        } else {
            val localConstructor: Constructor<LocalDataForOrderAbortMsg> = this.constructorRef
                ?: LocalDataForOrderAbortMsg::class.java.getDeclaredConstructor(PriceNegotiationStatus::class.java, kotlin.Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The trailing null fills the DefaultConstructorMarker slot, and mask0 tells the
            // synthetic constructor which arguments to replace with defaults.
            localConstructor.newInstance(
                status,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: LocalDataForOrderAbortMsg?) {
        if (value == null) {
            // Null top-level values are rejected here, so callers that need them must wrap the
            // adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.endObject()
    }
}
