/*
 * Reads and writes CustomMessage.Control, whose only field shouldHide travels under the JSON key
 * "hide". The key is mandatory on reading: both a null value and an absent key raise an error, and
 * other keys are skipped.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CustomMessage_ControlJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CustomMessage.Control>() {
    private val options: JsonReader.Options = JsonReader.Options.of("hide")

    private val shouldHideAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "shouldHide")

    /**
     * Capacity 43 equals 21 prefix characters, plus 21 for "CustomMessage.Control", plus the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("CustomMessage.Control")
            append(')') }

    override fun fromJson(reader: JsonReader): CustomMessage.Control {
        var _reader: JsonReader = reader

        _reader .beginObject()
        var shouldHide: Boolean? = null
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
                0 -> {
                    shouldHide = shouldHideAdapter.fromJson(_reader)
                    if (shouldHide == null) {
                        // For {"hide":null} reading fails here. For {} the loop ends with
                        // shouldHide still null, and the constructor call below throws a
                        // missing-property error.
                        throw Util.unexpectedNull("shouldHide", "hide", _reader)
                    }
                }
            }
        }
        _reader.endObject()
        return CustomMessage.Control(shouldHide ?: throw Util.missingProperty("shouldHide", "hide", _reader))
    }

    /**
     * Writing null is refused with an exception, so a Control is always written as {"hide":true}
     * or {"hide":false}.
     */
    override fun toJson(writer: JsonWriter, value_: CustomMessage.Control?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("hide")
        shouldHideAdapter.toJson(writer, value_.shouldHide)
        writer.endObject()
    }
}
