/*
 * Converts ResponseAlert to and from a JSON object of six string fields, all through one shared
 * String adapter from the supplied Moshi instance. fromJson reads the names in any order, looks
 * each one up by index in a fixed options table, and builds the alert from the values it saw, so
 * any key that is absent or null leaves that field null. toJson writes the six keys in a fixed
 * order and rejects a null alert.
 */
package com.netease.huajia.core.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ResponseAlertJsonAdapter(moshi: Moshi) : JsonAdapter<ResponseAlert>() {
    /**
     * Positions here must match the when branches in fromJson: index 0 fills title and index 5
     * fills confirmButtonText, so reordering one without the other puts values into the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "desc", "cancel_action",
            "cancel_button_text", "confirm_action", "confirm_button_text")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "title")

    override fun fromJson(reader: JsonReader): ResponseAlert {
        var title: String? = null
        var desc: String? = null
        var cancelAction: String? = null
        var cancelButtonText: String? = null
        var confirmAction: String? = null
        var confirmButtonText: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the option index of the next name, or -1 when the name is not in
            // the table.
            when (reader.selectName(options)) {
                // Unknown name: skip it together with its value
                -1 -> { reader.skipName()
                        reader.skipValue()
                }
                0 -> title = stringAdapter.fromJson(reader)
                1 -> desc = stringAdapter.fromJson(reader)
                2 -> cancelAction = stringAdapter.fromJson(reader)
                3 -> cancelButtonText = stringAdapter.fromJson(reader)
                4 -> confirmAction = stringAdapter.fromJson(reader)
                5 -> confirmButtonText = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // No field is required, so an empty object {} gives an alert whose fields are all null,
        // and a repeated key keeps its last value.
        return ResponseAlert(
                title = title,
                desc = desc,
                cancelAction = cancelAction,
                cancelButtonText = cancelButtonText,
                confirmAction = confirmAction,
                confirmButtonText = confirmButtonText
        )
    }

    override fun toJson(writer: JsonWriter, value_: ResponseAlert?) {
        // Nullable alerts have to go through nullSafe(), which handles null before this method is
        // reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("desc")
        stringAdapter.toJson(writer, value_.desc)
        writer.name("cancel_action")
        stringAdapter.toJson(writer, value_.cancelAction)
        writer.name("cancel_button_text")
        stringAdapter.toJson(writer, value_.cancelButtonText)
        writer.name("confirm_action")
        stringAdapter.toJson(writer, value_.confirmAction)
        writer.name("confirm_button_text")
        stringAdapter.toJson(writer, value_.confirmButtonText)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity fits the result exactly: 21 characters for "GeneratedJsonAdapter(", 13 for
        // "ResponseAlert" and 1 for ")" make 35.
        val sb = StringBuilder(35)
        sb.append("GeneratedJsonAdapter(").append("ResponseAlert").append(')')
        return sb.toString()
    }
}
