/*
 * Reads and writes ProjectInvitation.Order, mapping the keys plans, plan_pay_option and
 * privilege_name onto stages, stagePayOption and privilegeCouponName. All three fields are
 * optional: fromJson starts each at null, fills whichever keys appear, and raises no
 * missing-property or unexpected-null error. toJson always writes all three keys in this order.
 */
package com.netease.huajia.project_detail.model

import com.netease.huajia.core.model.project.ProjectStage
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import project.model.PayType

class ProjectInvitation_OrderJsonAdapter(moshi: Moshi) : JsonAdapter<ProjectInvitation.Order>() {
    /**
     * Positions 0 to 2 here are the indices that the when branches in fromJson match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("plans", "plan_pay_option",
            "privilege_name")

    /**
     * The parameterized List<ProjectStage> type means each element of the plans array is decoded
     * by the ProjectStage adapter that Moshi resolves.
     */
    private val stagesAdapter: JsonAdapter<List<ProjectStage>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ProjectStage::class.java),
            emptySet(), "stages"
        )

    private val stagePayOptionAdapter: JsonAdapter<PayType?> =
        moshi.adapter(PayType::class.java, emptySet(), "stagePayOption")

    private val privilegeCouponNameAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "privilegeCouponName")

    override fun fromJson(reader: JsonReader): ProjectInvitation.Order {
        var stages: List<ProjectStage>? = null
        var stagePayOption: PayType? = null
        var privilegeCouponName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> stages = stagesAdapter.fromJson(reader)
                1 -> stagePayOption = stagePayOptionAdapter.fromJson(reader)
                2 -> privilegeCouponName = privilegeCouponNameAdapter.fromJson(reader)
                -1 -> {
                    // Unrecognized keys are skipped together with their values, so extra fields in
                    // the input do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ProjectInvitation.Order(
            stages = stages,
            stagePayOption = stagePayOption,
            privilegeCouponName = privilegeCouponName
        )
    }

    override fun toJson(writer: JsonWriter, value_: ProjectInvitation.Order?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("plans")
        stagesAdapter.toJson(writer, value_.stages)
        writer.name("plan_pay_option")
        stagePayOptionAdapter.toJson(writer, value_.stagePayOption)
        writer.name("privilege_name")
        privilegeCouponNameAdapter.toJson(writer, value_.privilegeCouponName)
        writer.endObject()
    }

    override fun toString(): String {
        // 45 is 21 characters of GeneratedJsonAdapter( plus 23 of ProjectInvitation.Order plus 1
        // for the parenthesis.
        return StringBuilder(45).append("GeneratedJsonAdapter(")
            .append("ProjectInvitation.Order").append(')').toString()
    }
}
