/*
 * Maps JSON objects to MemeMsgData and back through Moshi's streaming reader and writer. fromJson
 * collects each of the six keys into a nullable local and skips unknown keys. It then requires
 * every field except name before calling the constructor, which also computes size. toJson writes
 * the six keys back in a fixed order, and the three delegate adapters are resolved once, when the
 * adapter is built.
 */
package com.netease.huajia.ui.chat.custommsg.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class MemeMsgDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MemeMsgData>() {
    /**
     * selectName returns the position of a matched name in this list, and that position is what
     * the when branches in fromJson switch on.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "mime_type",
            "name",
            "url",
            "width",
            "height",
        )

    /**
     * Int adapter shared by id, width and height; a JSON null for any of them fails in fromJson.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "id",
        )

    /**
     * Non-null String adapter for mime_type and url.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "mimeType",
        )

    /**
     * Used only for name, the one field allowed to be null or absent.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "name",
        )

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("MemeMsgData").append(')')
    }

    /**
     * Example: {"id":3,"mime_type":"image/png","url":"u","width":40,"height":20} yields id 3, name
     * null, width 40 and height 20. Leaving out "height" instead throws missingProperty for
     * height.
     */
    override fun fromJson(reader: JsonReader): MemeMsgData {
        var id: Int? = null
        var mimeType: String? = null
        var name: String? = null
        var url: String? = null
        var width: Int? = null
        var height: Int? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null id is rejected at once, while its key is being read.
                0 ->
                    id =
                        intAdapter.fromJson(reader)
                            ?: throw unexpectedNull(
                                "id",
                                "id",
                                reader,
                            )

                1 ->
                    mimeType =
                        stringAdapter.fromJson(reader)
                            ?: throw unexpectedNull(
                                "mimeType",
                                "mime_type",
                                reader,
                            )

                // name may be null or missing without error.
                2 -> name = nullableStringAdapter.fromJson(reader)

                3 ->
                    url =
                        stringAdapter.fromJson(reader)
                            ?: throw unexpectedNull(
                                "url",
                                "url",
                                reader,
                            )

                4 ->
                    width =
                        intAdapter.fromJson(reader)
                            ?: throw unexpectedNull(
                                "width",
                                "width",
                                reader,
                            )

                5 ->
                    height =
                        intAdapter.fromJson(reader)
                            ?: throw unexpectedNull(
                                "height",
                                "height",
                                reader,
                            )

                -1 -> {
                    // Skipping both the name and the value keeps the reader aligned on the next
                    // entry.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // The checks run in argument order, so when several keys are missing, id is the first one
        // reported.
        return MemeMsgData(
            id = id ?: throw missingProperty("id", "id", reader),
            mimeType = mimeType ?: throw missingProperty("mimeType", "mime_type", reader),
            name = name,
            url = url ?: throw missingProperty("url", "url", reader),
            width = width ?: throw missingProperty("width", "width", reader),
            height = height ?: throw missingProperty("height", "height", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: MemeMsgData?,
    ) {
        // Null input throws instead of writing JSON null; wrap the adapter with nullSafe() to get
        // JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("id")
        intAdapter.toJson(writer, value_.id)

        writer.name("mime_type")
        stringAdapter.toJson(writer, value_.mimeType)

        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)

        writer.name("url")
        stringAdapter.toJson(writer, value_.url)

        writer.name("width")
        intAdapter.toJson(writer, value_.width)

        writer.name("height")
        intAdapter.toJson(writer, value_.height)

        writer.endObject()
    }
}
