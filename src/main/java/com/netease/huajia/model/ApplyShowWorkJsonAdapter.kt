/*
 * Reads and writes ApplyShowWork JSON with Moshi, mapping file_crop, file_url and work_id onto
 * crop, fileUrl and workId. fromJson fills nullable locals and records in a bit mask whether
 * file_crop appeared. After the object closes, it builds the model directly or through a cached
 * defaults constructor. fileUrl and workId are both required, and both are read and written with
 * the same String adapter.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApplyShowWorkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApplyShowWork>() {
    private val options: JsonReader.Options = JsonReader.Options.of("file_crop", "file_url",
            "work_id")

    /**
     * Used only for crop, the one property that may be null or left out.
     */
    private val cropAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "crop")

    private val fileUrlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "fileUrl")

    @Volatile
    private var constructorRef: Constructor<ApplyShowWork>? = null

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ApplyShowWork").append(')')
    }

    override fun fromJson(reader: JsonReader): ApplyShowWork {
        var crop: String? = null
        var fileUrl: String? = null
        var workId: String? = null
        // Bit set for every defaulted parameter that was not read
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for file_crop is accepted and still counts as present.
                    crop = cropAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> fileUrl = fileUrlAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("fileUrl", "file_url", reader)
                // An explicit null for work_id throws here; a missing work_id is reported after
                // endObject instead.
                2 -> workId = fileUrlAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("workId", "work_id", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bit 0 cleared is -2: crop was in the JSON, so the plain constructor is used.
        // Otherwise mask0 is still -1 and the defaults path below runs.
        if (mask0 == -2) {
            return ApplyShowWork(
                    crop = crop,
                    fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", reader),
                    workId = workId ?: throw Util.missingProperty("workId", "work_id", reader)
            )
        }
        // Defaults are still needed, so go through the synthetic defaults constructor
        val localConstructor = this.constructorRef ?: ApplyShowWork::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // Required fields are checked before the reflective call, and passing mask0 with bit 0 set
        // makes the constructor apply the default for crop.
        return localConstructor.newInstance(
                crop,
                fileUrl ?: throw Util.missingProperty("fileUrl", "file_url", reader),
                workId ?: throw Util.missingProperty("workId", "work_id", reader),
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: ApplyShowWork?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_crop")
        cropAdapter.toJson(writer, value.crop)
        writer.name("file_url")
        fileUrlAdapter.toJson(writer, value.fileUrl)
        writer.name("work_id")
        fileUrlAdapter.toJson(writer, value.workId)
        writer.endObject()
    }
}
