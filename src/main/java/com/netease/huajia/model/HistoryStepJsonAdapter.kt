/*
 * Reads and writes HistoryStep as a JSON object, handing each value to a shared Int, String or
 * Long Moshi adapter. fromJson matches keys by their index in options, keeps each value in a
 * nullable local, and records in a bit mask whether review_info appeared. If it did, the plain
 * constructor is called. Otherwise a defaults-filling constructor is looked up once by reflection,
 * cached and called with the mask.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HistoryStepJsonAdapter(moshi: Moshi) : JsonAdapter<HistoryStep>() {

    /**
     * Each index here is a branch number in fromJson, so this order must match the when cases.
     */
    private val options = JsonReader.Options.of("id", "status", "review_info", "upload_step",
        "upload_num", "add_time")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "info")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "time")

    /**
     * Volatile so that a constructor cached by one thread is visible to the others.
     */
    @Volatile
    private var cachedConstructor: Constructor<HistoryStep>? = null

    override fun fromJson(reader: JsonReader): HistoryStep? {
        var id: Int? = null
        var status: Int? = null
        var info: String? = null
        var uploadStep: Int? = null
        var uploadNum: Int? = null
        var time: Long? = null
        reader.beginObject()
        // Bit 2 is cleared once "review_info" was read; otherwise its default is applied
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required field fails at once with unexpectedNull; an absent
                // key is caught later by missingProperty.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                    "id", reader)

                1 -> status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                    "status", reader)

                2 -> {
                    // An explicit null is kept: {"review_info": null} gives info = null, while
                    // omitting the key gives the empty-string default.
                    info = stringAdapter.fromJson(reader)
                    mask = mask and 0x00000004.inv()
                }

                3 -> uploadStep = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("uploadStep", "upload_step", reader)

                4 -> uploadNum = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("uploadNum", "upload_num", reader)

                5 -> time = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("time", "add_time", reader)

                -1 -> {
                    // Keys not in options are skipped along with their values, so extra fields do
                    // not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Starting from -1 and clearing bit 2 gives 0xfffffffb, so this branch runs exactly when
        // review_info was present and no default is needed.
        return if (mask == 0xfffffffb.toInt()) {
            HistoryStep(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                status = status ?: throw Util.missingProperty("status", "status", reader),
                info = info,
                uploadStep = uploadStep ?: throw Util.missingProperty("uploadStep",
                    "upload_step", reader),
                uploadNum = uploadNum ?: throw Util.missingProperty("uploadNum",
                    "upload_num", reader),
                time = time ?: throw Util.missingProperty("time", "add_time", reader)
            )
        } else {
            // This constructor takes the six values, the mask and a marker; a set bit makes that
            // parameter take its default, and only info has one.
            val localConstructor = this.cachedConstructor ?:
                    HistoryStep::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.cachedConstructor = it }
            // Here the mask is still -1, so info gets its empty-string default; the trailing null
            // fills the marker parameter.
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                status ?: throw Util.missingProperty("status", "status", reader),
                info,
                uploadStep ?: throw Util.missingProperty("uploadStep",
                    "upload_step", reader),
                uploadNum ?: throw Util.missingProperty("uploadNum",
                    "upload_num", reader),
                time ?: throw Util.missingProperty("time", "add_time", reader),
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: HistoryStep?) {
        if (value == null) {
            // A null value is rejected rather than written; writing JSON null needs a nullSafe
            // wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                    " values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("status")
        intAdapter.toJson(writer, value.status)
        writer.name("review_info")
        // info is passed as it is, so a null value reaches the String adapter unchanged.
        stringAdapter.toJson(writer, value.info)
        writer.name("upload_step")
        intAdapter.toJson(writer, value.uploadStep)
        writer.name("upload_num")
        intAdapter.toJson(writer, value.uploadNum)
        writer.name("add_time")
        longAdapter.toJson(writer, value.time)
        writer.endObject()
    }

    /**
     * Capacity 33 is the exact length of "GeneratedJsonAdapter(HistoryStep)": 21 + 11 + 1.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(")
        append("HistoryStep")
        append(')')
    }
}
