/*
 * Converts OrderInfo objects to and from JSON with Moshi, mapping snake_case keys such as
 * current_step, is_last_order and result_price onto the Kotlin properties. fromJson reads keys in
 * any order into local nullable slots, filling each through an adapter built once in the
 * constructor. It builds OrderInfo only after endObject, so every required key is checked at the
 * end. toJson writes the same ten keys in a fixed order through the same adapters, and one Int
 * adapter serves status, current_step and total_step alike.
 */
package com.netease.huajia.model

import com.netease.huajia.core.model.pay.PayMethod
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OrderInfoJsonAdapter(moshi: Moshi) : JsonAdapter<OrderInfo>() {
    /**
     * Key table for selectName: a key's position here is the index matched in fromJson's when, so
     * reordering or inserting names must be mirrored in those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "status",
        "current_step", "total_step", "review", "abort", "steps", "is_last_order",
        "result_price", "pay_method")
    /**
     * The trailing string given to moshi.adapter names a field for Moshi's own use; each adapter
     * here serves every property of its type, not just that one.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "status")
    private val reviewInfoAdapter: JsonAdapter<ReviewInfo?> =
        moshi.adapter(ReviewInfo::class.java, emptySet(), "reviewInfo")
    private val abortInfoAdapter: JsonAdapter<AbortInfo?> =
        moshi.adapter(AbortInfo::class.java, emptySet(), "abortInfo")
    private val stepsAdapter: JsonAdapter<List<Step>?> = moshi.adapter(Types.newParameterizedType(
        List::class.java, Step::class.java), emptySet(), "steps")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isLast")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
        emptySet(), "salaryCny")
    private val payMethodAdapter: JsonAdapter<PayMethod?> =
        moshi.adapter(PayMethod::class.java, emptySet(),
        "payMethod")

    override fun toString(): String = buildString(31) {
            append("GeneratedJsonAdapter(").append("OrderInfo").append(')') }

    /**
     * Missing or null required keys (id, status, current_step, total_step, is_last_order,
     * result_price) raise JsonDataException, while review, abort, steps and pay_method may be
     * absent or null and then stay null. A repeated key keeps its later value, and an empty object
     * {} fails at the id check after endObject.
     */
    override fun fromJson(reader: JsonReader): OrderInfo {
        var id: String? = null
        var status: Int? = null
        var currentStep: Int? = null
        var totalStep: Int? = null
        var reviewInfo: ReviewInfo? = null
        var abortInfo: AbortInfo? = null
        var steps: List<Step>? = null
        var isLast: Boolean? = null
        var salaryCny: Double? = null
        var payMethod: PayMethod? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For a required field a JSON null fails right here with unexpectedNull, which
                // names both the Kotlin property and the JSON key, e.g. "id": null.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> status = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("status", "status", reader)
                2 -> currentStep = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("currentStep", "current_step", reader)
                3 -> totalStep = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("totalStep", "total_step", reader)
                // Nullable properties take the adapter's result as is, so null in JSON just leaves
                // the value null.
                4 -> reviewInfo = reviewInfoAdapter.fromJson(reader)
                5 -> abortInfo = abortInfoAdapter.fromJson(reader)
                6 -> steps = stepsAdapter.fromJson(reader)
                7 -> isLast = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isLast",
                    "is_last_order", reader)
                8 -> salaryCny = doubleAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("salaryCny", "result_price", reader)
                9 -> payMethod = payMethodAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required values are checked in constructor-argument order, so when several keys are
        // missing the error names the first of them, e.g. id before status.
        return OrderInfo(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
            currentStep = currentStep ?: throw Util.missingProperty("currentStep",
                "current_step", reader),
            totalStep = totalStep ?: throw Util.missingProperty("totalStep", "total_step",
                reader),
            reviewInfo = reviewInfo,
            abortInfo = abortInfo,
            steps = steps,
            isLast = isLast ?: throw Util.missingProperty("isLast", "is_last_order", reader),
            salaryCny = salaryCny ?: throw Util.missingProperty("salaryCny", "result_price",
                reader),
            payMethod = payMethod
        )
    }

    /**
     * Writes all ten keys in the fixed order below whether or not their values are null; the null
     * check comes first, so nothing is written for a null input.
     */
    override fun toJson(writer: JsonWriter, value_: OrderInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.name("current_step")
        intAdapter.toJson(writer, value_.currentStep)
        writer.name("total_step")
        intAdapter.toJson(writer, value_.totalStep)
        writer.name("review")
        reviewInfoAdapter.toJson(writer, value_.reviewInfo)
        writer.name("abort")
        abortInfoAdapter.toJson(writer, value_.abortInfo)
        writer.name("steps")
        stepsAdapter.toJson(writer, value_.steps)
        writer.name("is_last_order")
        booleanAdapter.toJson(writer, value_.isLast)
        writer.name("result_price")
        doubleAdapter.toJson(writer, value_.salaryCny)
        writer.name("pay_method")
        payMethodAdapter.toJson(writer, value_.payMethod)
        writer.endObject()
    }
}
