/*
 * Converts between UploadFile and a JSON object with a required file_url string and an optional,
 * nullable extra_info object. The String and UploadFileExtraInfo adapters are fetched once from
 * Moshi at construction. fromJson walks the object once and routes each key by its index in the
 * options table. toJson writes both keys back in that same order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class UploadFileJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UploadFile>() {
    /**
     * Index order is the contract with the when branches in fromJson: 0 is file_url, 1 is
     * extra_info, and selectName returns -1 for any other key.
     */
    private val options = JsonReader.Options.of("file_url", "extra_info")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "url")

    private val extraInfoAdapter =
        moshi.adapter<UploadFileExtraInfo>(UploadFileExtraInfo::class.java,
            emptySet(), "extraInfo")


    override fun fromJson(reader: JsonReader): UploadFile {
        var url: String? = null
        var extraInfo: UploadFileExtraInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url",
                        "file_url", reader)

                1 -> extraInfo = extraInfoAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"file_url":"a","x":1} the loop takes branch 0, then skips x, giving url a and
        // extraInfo null; with no file_url key this throws a JsonDataException.
        return UploadFile(
            url = url ?: throw Util.missingProperty("url", "file_url", reader),
            extraInfo = extraInfo
        )
    }

    override fun toJson(writer: JsonWriter, value_: UploadFile?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("extra_info")
        extraInfoAdapter.toJson(writer, value_.extraInfo)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("UploadFile").append(')')
    }
}
