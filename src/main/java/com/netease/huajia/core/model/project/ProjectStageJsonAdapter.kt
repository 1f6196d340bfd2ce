/*
 * Converts a ProjectStage to and from a JSON object with six keys, using Moshi's streaming reader
 * and writer. fromJson matches each key against a fixed options table and hands the value to a
 * per-type delegate adapter. Values are collected in local variables and the object is built only
 * after the closing brace. step and name are required. The other four fields are nullable and stay
 * null when their key is absent. toJson writes the same six keys back in a fixed order.
 */
package com.netease.huajia.core.model.project

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProjectStageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProjectStage>() {
    /**
     * The index of each name here is the branch number used in fromJson's when, so reordering or
     * inserting names without renumbering the branches would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("step", "pay_percent",
        "name", "accept_time", "pay_status", "result_price")

    private val stepAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "step")

    private val payPercentAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "payPercentValue")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "name")

    /**
     * One nullable Long adapter serves both accept_time and result_price. The
     * "confirmTimeTsSeconds" label only names its first use.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
        emptySet(), "confirmTimeTsSeconds")

    private val payStatusAdapter: JsonAdapter<ProjectStage.PayStatus> =
        moshi.adapter(ProjectStage.PayStatus::class.java, emptySet(), "payStatus")

    override fun fromJson(reader: JsonReader): ProjectStage {
        var step: Int? = null
        var payPercentValue: String? = null
        var name: String? = null
        var confirmTimeTsSeconds: Long? = null
        var payStatus: ProjectStage.PayStatus? = null
        var priceCents: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName gives -1 for any key not in options, and both the name and its
                    // whole value must be consumed so the next hasNext/selectName starts at the
                    // following key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for step fails here, while a missing step key is
                    // caught only after endObject. If a key repeats, the later value overwrites
                    // the earlier one.
                    step = stepAdapter.fromJson(reader) ?: throw Util.unexpectedNull("step",
                        "step", reader)
                }
                1 -> payPercentValue = payPercentAdapter.fromJson(reader)
                2 -> {
                    name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                        reader)
                }
                3 -> confirmTimeTsSeconds = longAdapter.fromJson(reader)
                4 -> payStatus = payStatusAdapter.fromJson(reader)
                5 -> priceCents = longAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Required fields are checked here rather than while reading, because only after the whole
        // object is consumed is it known that a key never appeared.
        return ProjectStage(
            step = step ?: throw Util.missingProperty("step", "step", reader),
            payPercentValue = payPercentValue,
            name = name ?: throw Util.missingProperty("name", "name", reader),
            confirmTimeTsSeconds = confirmTimeTsSeconds,
            payStatus = payStatus,
            priceCents = priceCents
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProjectStage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null; the delegate adapters receive the null
        // for the four nullable fields.
        writer.beginObject()
        writer.name("step")
        stepAdapter.toJson(writer, value_.step)
        writer.name("pay_percent")
        payPercentAdapter.toJson(writer, value_.payPercentValue)
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("accept_time")
        longAdapter.toJson(writer, value_.confirmTimeTsSeconds)
        writer.name("pay_status")
        payStatusAdapter.toJson(writer, value_.payStatus)
        writer.name("result_price")
        longAdapter.toJson(writer, value_.priceCents)
        writer.endObject()
    }

    /**
     * Capacity 34 is exactly 21 characters of "GeneratedJsonAdapter(", plus 12 of "ProjectStage",
     * plus 1 for ')'.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ProjectStage").append(')')
    }
}
