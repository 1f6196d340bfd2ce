/*
 * Reads and writes ImageFetcherConfig.Timeout as a JSON object with the keys connection, read,
 * write and call. All four are handled by a single nullable Long adapter obtained from Moshi at
 * construction. fromJson collects the values into locals and builds the Timeout after the closing
 * brace, and toJson writes the four keys back in the same order.
 */
package com.netease.huajia.core.model.android_config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ImageFetcherConfig_TimeoutJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ImageFetcherConfig.Timeout>() {

    /**
     * Index order matters here: 0 is connection, 1 is read, 2 is write and 3 is call, and the when
     * branches in fromJson must match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "connection",
        "read",
        "write",
        "call"
    )

    /**
     * This single adapter reads and writes all four timeout values, not only the connection value
     * its label names.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "connectionMillisRaw"
    )

    /**
     * 48 is 21 characters for the prefix, 26 for "ImageFetcherConfig.Timeout" and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("ImageFetcherConfig.Timeout").append(')')
    }

    override fun fromJson(reader: JsonReader): ImageFetcherConfig.Timeout {
        reader.beginObject()
        // A missing key leaves its value null, and a repeated key keeps the last value read.
        var connectionMillisRaw: Long? = null
        var readMillisRaw: Long? = null
        var writeMillisRaw: Long? = null
        var callMillisRaw: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    connectionMillisRaw = longAdapter.fromJson(reader)
                }
                1 -> {
                    readMillisRaw = longAdapter.fromJson(reader)
                }
                2 -> {
                    writeMillisRaw = longAdapter.fromJson(reader)
                }
                3 -> {
                    callMillisRaw = longAdapter.fromJson(reader)
                }
                -1 -> {
                    // Skipping both the name and the value keeps the reader positioned on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ImageFetcherConfig.Timeout(
            connectionMillisRaw,
            readMillisRaw,
            writeMillisRaw,
            callMillisRaw,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ImageFetcherConfig.Timeout?) {
        // A null Timeout throws instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("connection")
        longAdapter.toJson(
            writer,
            value_.connectionMillisRaw
        )
        writer.name("read")
        longAdapter.toJson(
            writer,
            value_.readMillisRaw
        )
        writer.name("write")
        longAdapter.toJson(
            writer,
            value_.writeMillisRaw
        )
        writer.name("call")
        longAdapter.toJson(
            writer,
            value_.callMillisRaw
        )
        writer.endObject()
    }
}
