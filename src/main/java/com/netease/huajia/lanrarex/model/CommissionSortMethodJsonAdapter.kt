/*
 * Maps CommissionSortMethod to and from JSON with the keys title and note, where note becomes the
 * value property. Both are required non-null strings, and unknown keys are skipped on input.
 */
package com.netease.huajia.lanrarex.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommissionSortMethodJsonAdapter(moshi: Moshi) : JsonAdapter<CommissionSortMethod>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "note")

    /**
     * Shared by title and note, since both are plain strings.
     */
    private val titleAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "title")

    override fun fromJson(reader: JsonReader): CommissionSortMethod {
        var _reader = reader
        var title: String? = null
        var value_: String? = null
        _reader.beginObject()
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
                0 -> title = titleAdapter.fromJson(_reader) ?: throw
                Util.unexpectedNull("title", "title", _reader)

                // A null note fails here with unexpectedNull. Its message names the property
                // value__ and the key note.
                1 -> value_ = titleAdapter.fromJson(_reader) ?: throw
                Util.unexpectedNull("value__", "note", _reader)

            }
        }
        _reader.endObject()
        // A missing title or note throws missingProperty only after endObject, once the whole
        // object has been consumed.
        return CommissionSortMethod(
            title = title ?: throw Util.missingProperty("title", "title", _reader),
            value = value_ ?: throw Util.missingProperty("value__", "note", _reader)
        )
    }


    /**
     * Writes title and then note, so the JSON always has both keys.
     */
    override fun toJson(writer: JsonWriter, value_: CommissionSortMethod?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value_.title)
        writer.name("note")
        titleAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    /**
     * 42 = 21 for GeneratedJsonAdapter( + 20 for CommissionSortMethod + 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("CommissionSortMethod").append(')')
    }
}
