/*
 * Converts InvitedArtist.Order to and from JSON using three keys: plans, plan_pay_option and
 * privilege_name. Unlike the timeline adapters, fromJson checks no key. Each value is read through
 * its adapter, or stays null when the key is absent, and goes to the Order constructor as is.
 * toJson writes all three keys in a fixed order.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.netease.huajia.core.model.project.ProjectStage
import com.netease.huajia.project_detail.model.InvitedArtist.Order
import com.netease.huajia.obbevo_base.model.ProjectOrderPreviewInfo.StagePayOption

public class InvitedArtist_OrderJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Order>() {
    /**
     * The index order here sets the when branches: plans 0, plan_pay_option 1, privilege_name 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("plans", "plan_pay_option",
            "privilege_name")

    /**
     * Each element is parsed by whatever adapter Moshi holds for ProjectStage.
     */
    private val stagesAdapter: JsonAdapter<List<ProjectStage>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            ProjectStage::class.java), emptySet(), "stages")

    private val stagePayOptionAdapter: JsonAdapter<StagePayOption> =
            moshi.adapter(StagePayOption::class.java, emptySet(), "stagePayOption")

    private val privilegeCouponNameAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "privilegeCouponName")

    override fun fromJson(reader: JsonReader): Order {
        var stages: List<ProjectStage>? = null
        var stagePayOption: StagePayOption? = null
        var privilegeCouponName: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Whatever this call returns, including null for a JSON null, is stored
                    // without a check.
                    stages = stagesAdapter.fromJson(reader)
                }

                1 -> {
                    // A repeated plan_pay_option key overwrites the earlier value, so the last one
                    // wins.
                    stagePayOption = stagePayOptionAdapter.fromJson(reader)
                }

                2 -> {
                    privilegeCouponName = privilegeCouponNameAdapter.fromJson(reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For an empty object {}, every argument passed here is null.
        return Order(
            stages = stages,
            stagePayOption = stagePayOption,
            privilegeCouponName = privilegeCouponName,
        )
    }

    override fun toJson(writer: JsonWriter, value: Order?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("plans")
        // Each value is written back under the key it was read from, so stages round-trips through
        // plans.
        stagesAdapter.toJson(writer, value.stages)
        writer.name("plan_pay_option")
        stagePayOptionAdapter.toJson(writer, value.stagePayOption)
        writer.name("privilege_name")
        privilegeCouponNameAdapter.toJson(writer, value.privilegeCouponName)
        writer.endObject()
    }

    /**
     * 41 = 21 for the prefix + 19 for InvitedArtist.Order + 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("InvitedArtist.Order").append(')')
        }
}
