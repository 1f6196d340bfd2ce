/*
 * Converts IMTranslatorRecord to and from a JSON object with the single key call_method. The value
 * of that key is delegated to whatever adapter Moshi supplies for TranslateMode. Parsing keeps the
 * matched value and skips other keys. It then fails if the key was missing or held null. Writing
 * emits call_method alone.
 */
package com.netease.huajia.im.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import i18n.language.TranslateMode

class IMTranslatorRecordJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<IMTranslatorRecord>() {
    /**
     * Index 0 from selectName means call_method; -1 means any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("call_method")

    private val callSceneAdapter: JsonAdapter<TranslateMode> =
        moshi.adapter(
            TranslateMode::class.java,
            emptySet(),
            "callScene",
        )

    override fun fromJson(reader: JsonReader): IMTranslatorRecord {
        // Null means the key is not yet read. The check after endObject turns a still-null value
        // into missingProperty.
        var callScene: TranslateMode? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // If the key appears more than once, the last value read wins.
                    callScene = callSceneAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "callScene",
                        "call_method",
                        reader,
                    )
                }

                -1 -> {
                    // Skipping the name and then the value keeps the reader in step for the next
                    // name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return IMTranslatorRecord(
            callScene ?: throw Util.missingProperty("callScene", "call_method", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: IMTranslatorRecord?,
    ) {
        // A null record is refused; nullSafe is needed to write one.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("call_method")
        callSceneAdapter.toJson(writer, value_.callScene)
        writer.endObject()
    }

    /**
     * The capacity 40 is 21 characters of prefix, 18 of class name and 1 parenthesis.
     */
    override fun toString(): String =
        buildString(40) {
            append("GeneratedJsonAdapter(").append("IMTranslatorRecord").append(')')
        }
}
