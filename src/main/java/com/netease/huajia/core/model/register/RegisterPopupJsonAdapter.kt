/*
 * Moshi adapter that turns a JSON object with desc and link strings into a RegisterPopup and back.
 * fromJson walks the object once, matching each name against the options table, and builds the
 * instance only after the object is closed. toJson writes both fields in a fixed order.
 */
package com.netease.huajia.core.model.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RegisterPopupJsonAdapter(moshi: Moshi) : JsonAdapter<RegisterPopup>() {

    /**
     * selectName returns a position in this list: 0 for desc, 1 for link, and -1 for any other
     * name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("desc", "link")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "desc"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(RegisterPopup)"
    }

    override fun fromJson(reader: JsonReader): RegisterPopup {
        reader.beginObject()
        var desc: String? = null
        var link: String? = null
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and an explicit JSON null throws at
            // once instead of counting as missing.
            when (reader.selectName(options)) {
                0 -> desc = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("desc", "desc", reader)
                1 -> link = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("link", "link", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, which throws a missing-property error
        // naming that key.
        return RegisterPopup(
            desc = desc ?: throw Util.missingProperty("desc", "desc", reader),
            link = link ?: throw Util.missingProperty("link", "link", reader),
        )
    }

    override fun toJson(writer: JsonWriter, registerPopup: RegisterPopup?) {
        if (registerPopup == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("desc")
        stringAdapter.toJson(writer, registerPopup.desc)
        writer.name("link")
        stringAdapter.toJson(writer, registerPopup.link)
        writer.endObject()
    }
}
