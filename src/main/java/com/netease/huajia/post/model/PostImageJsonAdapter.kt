/*
 * Converts PostImage to and from JSON, mapping six snake_case keys to its fields and skipping
 * unknown ones. fromJson reads into locals, tracks in mask0 which optional keys appeared, and
 * requires file_url in every case. When every optional key appeared, the plain constructor is
 * used. Otherwise a reflectively found constructor, cached in a volatile field, fills absent
 * parameters with their defaults according to the mask.
 */
package com.netease.huajia.post.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostImageJsonAdapter(moshi: Moshi) : JsonAdapter<PostImage>() {
    /**
     * Indexes here match the when branches below and the bit cleared for each optional field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("file_url",
            "image_width", "image_height", "image_type", "image_size", "extra_info")

    /**
     * Non-null type: the JSON value for file_url may not be null.
     */
    private val fileUrlAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java,
            setOf(), "fileUrl")

    /**
     * Shared by width and height, which both map to nullable Int.
     */
    private val intAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, setOf(),
            "width")

    private val stringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, setOf(),
            "type")

    private val longAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, setOf(),
            "size")

    private val extraInfoAdapter: JsonAdapter<PostImageExtraInfo?> =
            moshi.adapter(PostImageExtraInfo::class.java,
            setOf(), "extraInfo")

    @Volatile
    private var constructor: Constructor<PostImage>? = null

    public override fun fromJson(reader: JsonReader): PostImage {
        var fileUrl: String? = null
        var width: Int? = null
        var height: Int? = null
        var type: String? = null
        var size: Long? = null
        var extraInfo: PostImageExtraInfo? = null
        // Each cleared bit marks an optional parameter read from JSON; set bits fall back to defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A present but null file_url fails at once with unexpectedNull, while an
                    // absent one fails later with missingProperty. No mask bit is cleared because
                    // the field has no default.
                    fileUrl = fileUrlAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("fileUrl", "file_url",
                            reader)
                }
                1 -> {
                    width = intAdapter.fromJson(reader)
                    // Bit n is cleared for field n, here bit 1 for width. A repeated key
                    // overwrites the earlier value.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    height = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    type = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    size = longAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    extraInfo = extraInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffc1 has bits 1 to 5 cleared and bit 0 still set, which is the state after all
        // five optional keys were read.
        if (mask0 == 0xffffffc1.toInt()) {
            return PostImage(
                fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "file_url",
                        reader),
                width = width,
                height = height,
                type = type,
                size = size,
                extraInfo = extraInfo
            )
        }
        val localConstructor = this.constructor
        val tmp0 = if (localConstructor != null) localConstructor else {
        // Parameters are the six fields, then the Int mask and a marker type; newInstance passes
        // mask0 and null for those last two.
        val newConstructor = PostImage::class.java.getDeclaredConstructor(
            String::class.java, Int::class.javaObjectType, Int::class.javaObjectType, String::class.java,
                Long::class.javaObjectType, PostImageExtraInfo::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructor = newConstructor
            newConstructor
        }

        // Example: JSON with file_url and image_width only gives mask0 0xfffffffd, so bits 2 to 5
        // make height, type, size and extraInfo take their null defaults.
        return tmp0.newInstance(
            fileUrl ?: throw Util.missingProperty("fileUrl", "file_url",
                    reader), width, height, type, size, extraInfo, mask0, null
        )
    }

    public override fun toJson(writer: JsonWriter, value: PostImage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Every key is written in constructor order, with nulls passed to the adapters
            // unchanged.
            writer.beginObject()
            writer.name("file_url")
            fileUrlAdapter.toJson(writer, value.fileUrl)
            writer.name("image_width")
            intAdapter.toJson(writer, value.width)
            writer.name("image_height")
            intAdapter.toJson(writer, value.height)
            writer.name("image_type")
            stringAdapter.toJson(writer, value.type)
            writer.name("image_size")
            longAdapter.toJson(writer, value.size)
            writer.name("extra_info")
            extraInfoAdapter.toJson(writer, value.extraInfo)
            writer.endObject()
        }
    }

    public override fun toString(): String = buildString(31) {
            append("GeneratedJsonAdapter(").append("PostImage").append(')') }
}
