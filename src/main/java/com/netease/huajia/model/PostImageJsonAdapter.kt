/*
 * Converts PostImage to and from a JSON object through Moshi. The init block builds the key table
 * and one delegate adapter per value type. fromJson matches each key by its index in that table,
 * and toJson writes all five keys back in a fixed order. Width and height share one nullable Int
 * delegate.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PostImageJsonAdapter(moshi: Moshi) : JsonAdapter<PostImage>() {
    private val options: JsonReader.Options
    private val fileUrlAdapter: JsonAdapter<String>
    private val intAdapter: JsonAdapter<Int?>
    private val typeAdapter: JsonAdapter<String?>
    private val sizeAdapter: JsonAdapter<Long?>

    /**
     * Keys may come in any order, and a repeated key overwrites the earlier value; file_url is the
     * only key that must appear.
     */
    override fun fromJson(reader: JsonReader): PostImage? {
        var fileUrl: String? = null
        var width: Int? = null
        var height: Int? = null
        var type: String? = null
        var size: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, so 0 is file_url and 4 is image_size.
            when (reader.selectName(this.options)) {
                0 -> {
                    fileUrl = fileUrlAdapter.fromJson(reader)
                    // A JSON null for file_url fails at once, naming both the Kotlin property and
                    // the JSON key.
                    if (fileUrl == null) throw Util.unexpectedNull(
                        "fileUrl",
                        "file_url",
                        reader
                    )
                }
                1 -> width = this.intAdapter.fromJson(reader)
                2 -> height = this.intAdapter.fromJson(reader)
                3 -> type = this.typeAdapter.fromJson(reader)
                4 -> size = this.sizeAdapter.fromJson(reader)
                -1 -> {
                    // selectName leaves an unknown key unconsumed, so its name is skipped before
                    // its value, which may be a whole nested object.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checked only after the whole object is read, so an absent file_url fails here while the
        // absent optional fields stay null.
        if (fileUrl == null) throw Util.missingProperty("fileUrl", "file_url", reader)
        return PostImage(
            fileUrl,
            width,
            height,
            type,
            size
        )
    }

    override fun toJson(writer: JsonWriter, value_: PostImage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_url")
        this.fileUrlAdapter.toJson(writer, value_.fileUrl)
        writer.name("image_width")
        this.intAdapter.toJson(writer, value_.width)
        writer.name("image_height")
        this.intAdapter.toJson(writer, value_.height)
        writer.name("image_type")
        this.typeAdapter.toJson(writer, value_.type)
        writer.name("image_size")
        this.sizeAdapter.toJson(writer, value_.size)
        writer.endObject()
    }

    override fun toString(): String {
        // 31 is the exact length: 21 characters of prefix, 9 for PostImage and 1 for the closing
        // parenthesis.
        val capacity: Int = 31
        val builder = StringBuilder(capacity)
        return builder.append("GeneratedJsonAdapter(").append("PostImage").append(')').toString()
    }

    init {
        val options = JsonReader.Options.of(
            "file_url",
            "image_width",
            "image_height",
            "image_type",
            "image_size"
        )
        this.options = options
        this.fileUrlAdapter = moshi.adapter(String::class.java, emptySet<Annotation>(), "fileUrl")
        this.intAdapter = moshi.adapter(Int::class.javaObjectType, emptySet(), "width")
        this.typeAdapter = moshi.adapter(String::class.java, emptySet<Annotation>(), "type")
        this.sizeAdapter = moshi.adapter(Long::class.javaObjectType, emptySet<Annotation>(), "size")
    }
}
