/*
 * Converts ProductDeliveryArtworkUploadParams to and from a JSON object with snake_case keys,
 * using Moshi. Adapters for String, Long and nullable Int are fetched once from the Moshi instance
 * at construction, and both fromJson and toJson use them. fromJson reads keys in any order into
 * local nullable slots and skips unknown keys. It then rejects the object if any of its four
 * required fields is absent. toJson writes all six keys in a fixed order.
 */
package com.netease.huajia.product_listing.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProductDeliveryArtworkUploadParamsJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProductDeliveryArtworkUploadParams>() {

    /**
     * Key order here sets the index selectName returns in fromJson: file_url is 0 and file_height
     * is 5. Reordering these strings without reordering the when branches would send values into
     * the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "file_url",
        "file_name",
        "file_size",
        "file_type",
        "file_width",
        "file_height"
    )
    /**
     * One String adapter serves file_url, file_name and file_type. The last argument names the
     * property in Moshi's error message if no adapter can be found.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "fileUrl"
    )
    /**
     * Built for the primitive long type, matching the non-null fileSize property.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(
        Long::class.javaPrimitiveType!!,
        emptySet(),
        "fileSize"
    )
    /**
     * The boxed Int type lets this adapter yield null, which file_width and file_height both
     * accept.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(
        Int::class.javaObjectType,
        emptySet(),
        "imageWidth"
    )

    /**
     * Capacity 56 is the exact result length: 21 for the prefix with its parenthesis, 34 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(56) {
        append("GeneratedJsonAdapter(").append("ProductDeliveryArtworkUploadParams").append(')')
    }

    override fun fromJson(reader: JsonReader): ProductDeliveryArtworkUploadParams {
        // Every field starts null, so after the loop a null means the key never appeared; the
        // required-field checks below rely on this.
        var fileUrl: String? = null
        var fileName: String? = null
        var fileSize: Long? = null
        var mimeType: String? = null
        var imageWidth: Int? = null
        var imageHeight: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's position in options, or -1 for an unknown key. A key
            // repeated in the object is read again, and the later value replaces the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    // Skips an unknown key and its whole value, including nested objects, so extra
                    // fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    fileUrl = stringAdapter.fromJson(reader)
                    if (fileUrl == null) {
                        // An explicit JSON null for a required field fails here, before the rest
                        // of the object is read. The error names both the Kotlin property and the
                        // JSON key.
                        throw Util.unexpectedNull("fileUrl", "file_url", reader)
                    }
                }

                1 -> {
                    fileName = stringAdapter.fromJson(reader)
                    if (fileName == null) {
                        throw Util.unexpectedNull("fileName", "file_name", reader)
                    }
                }

                2 -> {
                    fileSize = longAdapter.fromJson(reader)
                    if (fileSize == null) {
                        throw Util.unexpectedNull("fileSize", "file_size", reader)
                    }
                }

                3 -> {
                    mimeType = stringAdapter.fromJson(reader)
                    if (mimeType == null) {
                        throw Util.unexpectedNull("mimeType", "file_type", reader)
                    }
                }

                4 -> {
                    // No null check: a JSON null or a missing file_width leaves imageWidth null.
                    imageWidth = integerAdapter.fromJson(reader)
                }

                5 -> {
                    imageHeight = integerAdapter.fromJson(reader)
                }

            }
        }
        reader.endObject()
        // These checks after endObject catch keys that never appeared. For example,
        // {"file_url":"a"} fails on file_name as a missing property.
        if (fileUrl == null) {
            throw Util.missingProperty("fileUrl", "file_url", reader)
        }
        if (fileName == null) {
            throw Util.missingProperty("fileName", "file_name", reader)
        }
        if (fileSize == null) {
            throw Util.missingProperty("fileSize", "file_size", reader)
        }
        if (mimeType == null) {
            throw Util.missingProperty("mimeType", "file_type", reader)
        }
        return ProductDeliveryArtworkUploadParams(
            fileUrl = fileUrl,
            fileName = fileName,
            fileSize = fileSize,
            mimeType = mimeType,
            imageWidth = imageWidth,
            imageHeight = imageHeight
        )
    }

    /**
     * @param writer the JSON writer to encode [value] into.
     * @param value [ProductDeliveryArtworkUploadParams] value to serialize.
     * @throws IOException if the value cannot be encoded by the writer.
     */
    override fun toJson(writer: JsonWriter, value: ProductDeliveryArtworkUploadParams?) {
        // A null value is rejected rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("file_url")
            stringAdapter.toJson(writer, value.fileUrl)
            writer.name("file_name")
            stringAdapter.toJson(writer, value.fileName)
            writer.name("file_size")
            longAdapter.toJson(writer, value.fileSize)
            writer.name("file_type")
            stringAdapter.toJson(writer, value.mimeType)
            // file_width and file_height are always named. When a value is null, the writer's
            // serializeNulls setting decides whether the pair appears as null or is dropped.
            writer.name("file_width")
            integerAdapter.toJson(writer, value.imageWidth)
            writer.name("file_height")
            integerAdapter.toJson(writer, value.imageHeight)
            writer.endObject()
        }
    }
}
