/*
 * Converts Step values to and from JSON objects with Moshi. It maps eight snake_case keys to
 * Step's properties and hands each value to an element adapter built once from the Moshi instance.
 * Reading takes keys in any order, skips unknown ones and holds values in locals until the object
 * closes. A bit mask records whether history_id appeared, which decides between calling Step's
 * constructor directly and calling a reflectively found default-argument constructor that is
 * cached. Writing emits the keys in one fixed order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StepJsonAdapter(moshi: Moshi) : JsonAdapter<Step>() {
    /**
     * The key order here fixes the indices that selectName returns, so the when branches below
     * depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("upload_step",
        "tip_title", "tip_detail", "history", "work_status", "works", "history_id",
        "review_info")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
        setOf(), "uploadStep")

    /**
     * One nullable string adapter serves tip_title, tip_detail and review_info, and none of these
     * is null-checked on read.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf(),
        "tipTitle")

    private val stepHistoryListAdapter: JsonAdapter<List<StepHistory>> = moshi.adapter(Types.newParameterizedType(List::class.java, StepHistory::class.java), setOf(), "stepHistory")

    private val filesListAdapter: JsonAdapter<List<StepFile>> = moshi.adapter(Types.newParameterizedType(List::class.java, StepFile::class.java), setOf(), "files")

    /**
     * The boxed Long type lets history_id be a JSON null.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, setOf(),
        "historyId")

    /**
     * Filled lazily by fromJson and volatile so other threads see it once it is set; a race only
     * repeats the same lookup.
     */
    @Volatile
    private var constructorCache: Constructor<Step>? = null

    override fun fromJson(reader: JsonReader): Step {
        reader.beginObject()
        var uploadStep: Int? = null
        var tipTitle: String? = null
        var tipDetail: String? = null
        var stepHistory: List<StepHistory>? = null
        var status: Int? = null
        var files: List<StepFile>? = null
        var historyId: Long? = null
        var reviewInfo: String? = null
        // Starts with every bit set; a set bit tells the default-argument constructor to use
        // Step's default at that parameter position.
        var mask0 = -1
        while (reader.hasNext()) {
            // A result of -1 means the key is not in options; both its name and its value are
            // skipped, so unknown fields never fail parsing.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    uploadStep = intAdapter.fromJson(reader)
                    // A present but null value fails here with unexpectedNull, while an absent key
                    // fails only after the object closes.
                    if (uploadStep == null) {
                        throw Util.unexpectedNull("uploadStep", "upload_step",
                        reader)
                    }
                }

                1 -> tipTitle = stringAdapter.fromJson(reader)

                2 -> tipDetail = stringAdapter.fromJson(reader)

                3 -> {
                    stepHistory = stepHistoryListAdapter.fromJson(reader)
                    if (stepHistory == null) {
                        throw Util.unexpectedNull("stepHistory", "history",
                        reader)
                    }
                }

                4 -> {
                    status = intAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "work_status",
                        reader)
                    }
                }

                5 -> {
                    files = filesListAdapter.fromJson(reader)
                    if (files == null) {
                        throw Util.unexpectedNull("files", "works",
                        reader)
                    }
                }

                6 -> {
                    historyId = longAdapter.fromJson(reader)
                    // Clears bit 6 (0x40), historyId's position among the eight parameters, even
                    // when the value read is null, so an explicit null is passed instead of a
                    // default.
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> reviewInfo = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Only the history_id branch changes the mask, so equality with 0xffffffbf means it was
        // read and the plain constructor gets every argument.
        if (mask0 == 0xffffffbf.toInt()) {
            if (uploadStep == null) {
                throw Util.missingProperty("uploadStep", "upload_step", reader)
            }
            if (stepHistory == null) {
                throw Util.missingProperty("stepHistory", "history", reader)
            }
            if (status == null) {
                throw Util.missingProperty("status", "work_status", reader)
            }
            if (files == null) {
                throw Util.missingProperty("files", "works", reader)
            }
            return Step(
                uploadStep,
                tipTitle,
                tipDetail,
                stepHistory,
                status,
                files,
                historyId,
                reviewInfo
            )
        } else {
            val constructorRef = this.constructorCache
            // Looks for Step's eight parameter types plus an int mask and the marker type, which
            // is the shape of Kotlin's default-argument constructor.
            val constructor = constructorRef ?: Step::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType!!, String::class.java, String::class.java,
                List::class.java, Int::class.javaPrimitiveType!!, List::class.java,
                Long::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType!!,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorCache = it
            }
            // Required values are still checked here; the trailing null fills the marker slot, and
            // because bit 6 is still set, historyId takes Step's default.
            return constructor.newInstance(
                uploadStep ?: throw Util.missingProperty("uploadStep", "upload_step", reader),
                tipTitle,
                tipDetail,
                stepHistory ?: throw Util.missingProperty("stepHistory", "history", reader),
                status ?: throw Util.missingProperty("status", "work_status", reader),
                files ?: throw Util.missingProperty("files", "works", reader),
                historyId,
                reviewInfo,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Step?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eight keys are written; whether the keys of null values appear depends on the
        // writer's serializeNulls setting.
        writer.beginObject()
        writer.name("upload_step")
        intAdapter.toJson(writer, value_.uploadStep)
        writer.name("tip_title")
        stringAdapter.toJson(writer, value_.tipTitle)
        writer.name("tip_detail")
        stringAdapter.toJson(writer, value_.tipDetail)
        writer.name("history")
        stepHistoryListAdapter.toJson(writer, value_.stepHistory)
        writer.name("work_status")
        intAdapter.toJson(writer, value_.status)
        writer.name("works")
        filesListAdapter.toJson(writer, value_.files)
        writer.name("history_id")
        longAdapter.toJson(writer, value_.historyId)
        writer.name("review_info")
        stringAdapter.toJson(writer, value_.reviewInfo)
        writer.endObject()
    }

    /**
     * A capacity of 26 is the exact length: 21 prefix characters, 4 for Step and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Step").append(')') }
}
