/*
 * Reads and writes ImageTransformStatusPayload as a JSON object whose "progress" key holds the
 * status list. fromJson scans the object's keys once and hands the "progress" value to a list
 * adapter that Moshi builds for ImageTransformStatus elements. It skips any other key, and toJson
 * writes that one key back. A payload can only be read when "progress" is present and not null.
 */
package com.netease.huajia.media_manager.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ImageTransformStatusPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ImageTransformStatusPayload>() {
    /**
     * selectName returns 0 for "progress" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("progress")
    private val statusListAdapter: JsonAdapter<List<ImageTransformStatusPayload.ImageTransformStatus>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            ImageTransformStatusPayload.ImageTransformStatus::class.java), emptySet(), "statusList")

    public override fun fromJson(reader: JsonReader): ImageTransformStatusPayload {
        var statusList_: List<ImageTransformStatusPayload.ImageTransformStatus>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null here throws rather than leaving the list unset.
                0 -> statusList_ = statusListAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("statusList", "progress", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "progress" never appeared, statusList_ is still null and reading fails with
        // missingProperty.
        return ImageTransformStatusPayload(statusList_ ?: throw Util.missingProperty("statusList",
                "progress", reader))
    }

    public override fun toJson(writer: JsonWriter, value_: ImageTransformStatusPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("progress")
        statusListAdapter.toJson(writer, value_.statusList)
        writer.endObject()
    }

    public override fun toString(): String = buildString(49) {
            append("GeneratedJsonAdapter(").append("ImageTransformStatusPayload").append(')')
        }
}
