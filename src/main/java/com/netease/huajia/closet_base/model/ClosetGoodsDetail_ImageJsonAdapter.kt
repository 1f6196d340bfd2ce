/*
 * Converts an image record of a closet goods detail between JSON and ClosetGoodsDetail.Image with
 * Moshi. fromJson reads keys by index and requires file_url to be present and non-null. It tracks
 * five defaulted fields in a bit mask. When all five appear, the primary constructor is called;
 * otherwise a cached reflective constructor receives the mask and applies defaults. toJson writes
 * all eight keys back.
 */
package com.netease.huajia.closet_base.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ClosetGoodsDetail_ImageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ClosetGoodsDetail.Image>() {
    /**
     * Order must match the when branches: index 1, file_url, is the only required key, and
     * file_width and file_height fill imageWidth and imageHeight.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "file_url",
            "private_file_url", "public_file_url", "mime_type", "file_width", "file_height",
            "file_size")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * A separate non-null adapter is used for url; a JSON null for file_url fails immediately with
     * unexpectedNull, naming both the property and the key.
     */
    private val urlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "url")

    /**
     * Boxed Int adapter, so a null or missing width or height can stay null.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "imageWidth")

    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "fileSize")

    @Volatile
    private var constructorRef: Constructor<ClosetGoodsDetail.Image>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"ClosetGoodsDetail.Image"})"

    override fun fromJson(reader: JsonReader): ClosetGoodsDetail.Image {
        var id: String? = null
        var url: String? = null
        var privateUrl: String? = null
        var publicUrl: String? = null
        var mimeType: String? = null
        var imageWidth: Int? = null
        var imageHeight: Int? = null
        var fileSize: Long? = null
        // Bits 0, 4, 5, 6 and 7 track id, mime_type, file_width, file_height and file_size and are
        // cleared when read, even as null; bits 1 to 3, for url and the two optional URLs, stay
        // set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> url = urlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "file_url", reader)
                // The private and public URLs are not tracked, so they stay null when absent.
                2 -> privateUrl = stringAdapter.fromJson(reader)
                3 -> publicUrl = stringAdapter.fromJson(reader)
                4 -> {
                    mimeType = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    imageWidth = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    imageHeight = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    fileSize = longAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every parameter with a default value was read, so the primary constructor can be used.
        if (mask0 == 0xffffff0e.toInt()) {
            // 0xffffff0e is -1 with bits 0 and 4 to 7 cleared, so all five tracked keys were read;
            // a missing file_url still fails here with missingProperty.
            return ClosetGoodsDetail.Image(
                    id = id,
                    url = url ?: throw Util.missingProperty("url", "file_url", reader),
                    privateUrl = privateUrl,
                    publicUrl = publicUrl,
                    mimeType = mimeType,
                    imageWidth = imageWidth,
                    imageHeight = imageHeight,
                    fileSize = fileSize
            )
        } else {
            // Example: a body with only file_url and file_width leaves 0xffffffdf, so id,
            // mimeType, imageHeight and fileSize get their defaults. The parameter list must name
            // the boxed Int and Long types, with the primitive Int for the mask, or no constructor
            // matches.
            val localConstructor: Constructor<ClosetGoodsDetail.Image> = this.constructorRef ?:
            ClosetGoodsDetail.Image::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
                    Int::class.javaObjectType, Long::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            return localConstructor.newInstance(
                    id,
                    url ?: throw Util.missingProperty("url", "file_url", reader),
                    privateUrl,
                    publicUrl,
                    mimeType,
                    imageWidth,
                    imageHeight,
                    fileSize,
                    mask0,
                    null
            )
        }
    }

    /**
     * Key names mirror options, so output reads back through fromJson; if the writer drops nulls,
     * a null tracked field comes back as its default rather than null.
     */
    override fun toJson(writer: JsonWriter, value_: ClosetGoodsDetail.Image?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("file_url")
        urlAdapter.toJson(writer, value_.url)
        writer.name("private_file_url")
        stringAdapter.toJson(writer, value_.privateUrl)
        writer.name("public_file_url")
        stringAdapter.toJson(writer, value_.publicUrl)
        writer.name("mime_type")
        stringAdapter.toJson(writer, value_.mimeType)
        writer.name("file_width")
        integerAdapter.toJson(writer, value_.imageWidth)
        writer.name("file_height")
        integerAdapter.toJson(writer, value_.imageHeight)
        writer.name("file_size")
        longAdapter.toJson(writer, value_.fileSize)
        writer.endObject()
    }
}
