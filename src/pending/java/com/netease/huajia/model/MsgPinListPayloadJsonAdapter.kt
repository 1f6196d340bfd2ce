/*
 * Converts MsgPinListPayload to and from a JSON object with pin_list and has_more keys. fromJson
 * requires pin_list. It records in a bit mask whether has_more was present, so the constructor's
 * default of true applies when it is not. toJson always writes both keys.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class MsgPinListPayloadJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MsgPinListPayload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("pin_list", "has_more")

    private val pinListAdapter: JsonAdapter<List<MsgPin>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MsgPin::class.java), emptySet(),
            "pinList")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "hasMore")

    @Volatile
    private var constructorRef: Constructor<MsgPinListPayload>? = null

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("MsgPinListPayload").append(')')
    }

    override fun fromJson(reader: JsonReader): MsgPinListPayload {
        var pinList: List<MsgPin>? = null
        // Bit 1 (0x2) stands for hasMore, the second constructor parameter, and a set bit means
        // the default is used.
        var _mask0 = -1
        // When has_more is absent, this false is passed along but ignored, because bit 1 stays
        // set.
        var hasMore: Boolean? = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    pinList = pinListAdapter.fromJson(reader)
                    if (pinList == null) {
                        throw Util.unexpectedNull("pinList", "pin_list", reader)
                    }
                }
                1 -> {
                    hasMore = booleanAdapter.fromJson(reader)
                    if (hasMore == null) {
                        throw Util.unexpectedNull("hasMore", "has_more", reader)
                    }
                    // Clearing bit 1 marks has_more as supplied: -1 and 0xfffffffd gives
                    // 0xfffffffd.
                    _mask0 = _mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Every defaulted parameter was supplied, so the ordinary constructor is called directly.
        if (_mask0 == 0xfffffffd.toInt()) {
            return MsgPinListPayload(
                    pinList = pinList ?: throw Util.missingProperty("pinList", "pin_list", reader),
                    hasMore = hasMore!!)
        } else {
            val localConstructor: Constructor<MsgPinListPayload>? = this.constructorRef
            // Looks up the constructor variant that takes the parameters plus an int mask and a
            // marker and applies defaults for set bits. The lookup runs only while the cache is
            // empty.
            val constructor: Constructor<MsgPinListPayload> = (localConstructor ?: MsgPinListPayload::class.java.getDeclaredConstructor(List::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it })
            // For example, {"pin_list":[]} leaves the mask at -1, so this call yields hasMore =
            // true.
            return constructor.newInstance(
                    pinList ?: throw Util.missingProperty("pinList", "pin_list", reader), hasMore,
                    _mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: MsgPinListPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pin_list")
        pinListAdapter.toJson(writer, value_.pinList)
        writer.name("has_more")
        booleanAdapter.toJson(writer, value_.hasMore)
        writer.endObject()
    }
}
