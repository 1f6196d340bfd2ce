/*
 * Reads and writes IMOrderFile as a JSON object with Moshi. fromJson collects the seven keys in
 * any order into nullable locals, skipping unknown keys, then calls the constructor directly,
 * since IMOrderFile declares no default values and so needs no mask. Only work_url is required;
 * every other field stays null when its key is absent.
 */
package com.netease.huajia.im_base

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class IMOrderFileJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IMOrderFile>() {
    /**
     * Indices 0 to 6 follow this key order and must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("msg", "plan_desc", "work_url",
        "file_type", "file_size", "file_width", "file_height")

    /**
     * This nullable String adapter is reused for msg, plan_desc and file_type.
     */
    private val fileDescriptionAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "fileDescription")

    private val fileUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "fileUrl")

    private val fileSizeAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "fileSize")

    /**
     * This boxed Int adapter is reused for file_width and file_height.
     */
    private val imageWidthAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "imageWidth")

    override fun fromJson(reader: JsonReader): IMOrderFile {
        var fileDescription: String? = null
        var stepDescription: String? = null
        var fileUrl: String? = null
        var mimeType: String? = null
        var fileSize: Long? = null
        var imageWidth: Int? = null
        var imageHeight: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    fileDescription = this.fileDescriptionAdapter.fromJson(reader)
                }
                1 -> {
                    stepDescription = this.fileDescriptionAdapter.fromJson(reader)
                }
                // An explicit null for work_url fails here with unexpectedNull, naming the
                // property fileUrl and the JSON key work_url.
                2 ->
                    if (this.fileUrlAdapter.fromJson(reader).also { fileUrl = it } == null) {
                        throw Util.unexpectedNull("fileUrl", "work_url", reader)
                    }
                3 -> {
                    mimeType = this.fileDescriptionAdapter.fromJson(reader)
                }
                4 -> {
                    // file_size is read as a boxed Long, so a null or absent value stays null.
                    fileSize = this.fileSizeAdapter.fromJson(reader)
                }
                5 -> {
                    imageWidth = this.imageWidthAdapter.fromJson(reader)
                }
                6 -> {
                    imageHeight = this.imageWidthAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // fileUrl is still null here only when work_url never appeared, which missingProperty
        // reports. A repeated key keeps its last value.
        return if (fileUrl == null) {
            throw Util.missingProperty("fileUrl", "work_url", reader)
        } else {
            IMOrderFile(fileDescription, stepDescription, fileUrl, mimeType, fileSize, imageWidth,
                imageHeight)
        }
    }

    override fun toJson(writer: JsonWriter, value_: IMOrderFile?) {
        when (value_) {
            null -> {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }
            else -> {
                // Writes all seven keys in options order, each through the same adapter fromJson
                // uses for it.
                writer.beginObject()
                writer.name("msg")
                this.fileDescriptionAdapter.toJson(writer, value_.fileDescription)
                writer.name("plan_desc")
                this.fileDescriptionAdapter.toJson(writer, value_.stepDescription)
                writer.name("work_url")
                this.fileUrlAdapter.toJson(writer, value_.fileUrl)
                writer.name("file_type")
                this.fileDescriptionAdapter.toJson(writer, value_.mimeType)
                writer.name("file_size")
                this.fileSizeAdapter.toJson(writer, value_.fileSize)
                writer.name("file_width")
                this.imageWidthAdapter.toJson(writer, value_.imageWidth)
                writer.name("file_height")
                this.imageWidthAdapter.toJson(writer, value_.imageHeight)
                writer.endObject()
            }
        }
    }

    override fun toString(): String {
        // Capacity 33 is 21 for "GeneratedJsonAdapter(", 11 for "IMOrderFile" and 1 for ')'.
        return StringBuilder(33).run {
            append("GeneratedJsonAdapter(")
            append("IMOrderFile")
            append(')')
            toString()
        }
    }
}
