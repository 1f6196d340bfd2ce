/*
 * Converts WorkResp to and from a flat JSON object of twelve keys. All of them are required and
 * non-null except file_crop, which may be absent or null. Five value adapters are fetched once
 * from Moshi and shared by properties of the same type, so one String adapter serves five fields
 * and one Int adapter serves four. fromJson collects each value into a nullable local and checks
 * every required local after the object closes. toJson writes all twelve keys in options-table
 * order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class WorkRespJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WorkResp>() {
    /**
     * Positions 0 to 11 must stay aligned with the when branches in fromJson; inserting a key in
     * the middle shifts every later index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status",
        "reject_reason", "work_desc", "uid", "file_crop", "file_url", "id", "image_type",
        "image_width", "image_height", "invalid", "add_time")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "status")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "rejectReason")

    /**
     * Its result is assigned without a null check in fromJson, so a JSON null for file_crop is
     * accepted, unlike the fields read through stringAdapter.
     */
    private val fileCropAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "fileCrop")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "invalid")

    /**
     * add_time is read as a Long, so values beyond the Int range still fit.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "time")

    override fun fromJson(reader: JsonReader): WorkResp {
        // Each local starts as null so the checks after the loop can tell an absent key from a
        // present one.
        var status: Int? = null
        var rejectReason: String? = null
        var desc: String? = null
        var uid: Int? = null
        var fileCrop: String? = null
        var fileUrl: String? = null
        var id: String? = null
        var imageType: String? = null
        var imageWidth: Int? = null
        var imageHeight: Int? = null
        var invalid: Boolean? = null
        var time: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the local, so the last occurrence wins; a JSON null for
            // any key but file_crop throws immediately.
            when (reader.selectName(options)) {
                0 -> status =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                        "status", reader)

                1 -> rejectReason =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rejectReason",
                        "reject_reason", reader)

                // work_desc fills the desc property, and the error names both spellings.
                2 -> desc =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("desc",
                        "work_desc", reader)

                3 -> uid =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid",
                        reader)

                4 -> fileCrop = fileCropAdapter.fromJson(reader)
                5 -> fileUrl =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileUrl",
                        "file_url", reader)

                6 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                    "id", reader)

                7 -> imageType =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageType",
                        "image_type", reader)

                // Width and height go through the shared Int adapter with no range or sign check.
                8 -> imageWidth =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageWidth",
                        "image_width", reader)

                9 -> imageHeight =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageHeight",
                        "image_height", reader)

                10 -> invalid =
                    booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("invalid",
                        "invalid", reader)

                11 -> time =
                    longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time",
                        "add_time", reader)

                -1 -> {
                    // Unknown keys are consumed together with their whole value, nested objects
                    // included, so extra keys in the payload do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: an object with every key except add_time gets through the loop but fails here
        // with a JsonDataException naming time and add_time, while a missing file_crop simply
        // yields fileCrop null.
        return WorkResp(
            status = status ?: throw Util.missingProperty("status", "status", reader),
            rejectReason = rejectReason ?: throw Util.missingProperty("rejectReason",
                "reject_reason", reader),
            desc = desc ?: throw Util.missingProperty("desc", "work_desc", reader),
            uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
            fileCrop = fileCrop,
            fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader),
            imageType = imageType ?: throw Util.missingProperty("imageType", "image_type",
                reader),
            imageWidth = imageWidth ?: throw Util.missingProperty("imageWidth", "image_width", reader),
            imageHeight = imageHeight ?: throw Util.missingProperty("imageHeight", "image_height", reader),
            invalid = invalid ?: throw Util.missingProperty("invalid", "invalid", reader),
            time = time ?: throw Util.missingProperty("time", "add_time", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: WorkResp?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in options-table order, whatever order they were read in.
        writer.beginObject()
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.name("reject_reason")
        stringAdapter.toJson(writer, value_.rejectReason)
        writer.name("work_desc")
        stringAdapter.toJson(writer, value_.desc)
        writer.name("uid")
        intAdapter.toJson(writer, value_.uid)
        writer.name("file_crop")
        fileCropAdapter.toJson(writer, value_.fileCrop)
        writer.name("file_url")
        stringAdapter.toJson(writer, value_.fileUrl)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("image_type")
        stringAdapter.toJson(writer, value_.imageType)
        writer.name("image_width")
        intAdapter.toJson(writer, value_.imageWidth)
        writer.name("image_height")
        intAdapter.toJson(writer, value_.imageHeight)
        writer.name("invalid")
        booleanAdapter.toJson(writer, value_.invalid)
        writer.name("add_time")
        longAdapter.toJson(writer, value_.time)
        writer.endObject()
    }

    /**
     * Capacity 30 is the exact label length: the 21-character prefix, 8 for WorkResp and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("WorkResp").append(')')
    }
}
