/*
 * Converts between JSON objects and ScheduleListPayload.Extras through Moshi, where every property
 * is nullable and nothing is required. fromJson keeps one local per key and fills it as the key
 * arrives. At the end it calls the Extras constructor with all thirteen values, so an absent key
 * and a JSON null both end up as null. toJson writes the same thirteen keys back in the order they
 * are declared in options. Several JSON names differ from the properties they feed:
 * scheduling_count_switch goes to waitSubmitCountVisible and schedule_import_order goes to
 * canAddExternalOrder.
 */
package com.netease.huajia.schedule_base.ui.model

import com.netease.huajia.core.model.user.CommissionTargetTypeItem
import com.netease.huajia.settings_base.model.SettingParam
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ScheduleListPayload_ExtrasJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ScheduleListPayload.Extras>() {
    /**
     * A key's position in this list is the index that selectName returns and that the when
     * branches in fromJson match on; keep the two in step when adding or moving a key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "total_income",
        "finish_income",
        "overseas_total_income",
        "overseas_finish_income",
        "total_order_count",
        "finish_order_count",
        "scheduling_count",
        "scheduling_count_desc",
        "scheduling_count_switch",
        "scheduling_count_tip",
        "schedule_import_order",
        "commission_target_type_list",
        "invite_desc",
    )

    /**
     * javaObjectType asks for the boxed Long adapter so that null can be read and written. The
     * name argument only labels lookup errors, and this one adapter serves all four income fields.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(
        Long::class.javaObjectType,
        emptySet(),
        "totalIncomeCents",
    )

    /**
     * Boxed Int adapter shared by total_order_count, finish_order_count and scheduling_count.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(
        Int::class.javaObjectType,
        emptySet(),
        "totalOrderCount",
    )

    /**
     * One nullable String adapter is shared by scheduling_count_desc, scheduling_count_tip and
     * invite_desc.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java, emptySet(), "schedulingCountDescription",
    )

    private val settingParamAdapter = moshi.adapter<SettingParam?>(SettingParam::class.java, emptySet(), "waitSubmitCountVisible")

    private val booleanAdapter = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "canAddExternalOrder")

    /**
     * Types.newParameterizedType builds the List<CommissionTargetTypeItem> type at runtime, so
     * Moshi resolves an adapter for that element type rather than for a raw List.
     */
    private val commissionTargetTypeListAdapter = moshi.adapter<List<CommissionTargetTypeItem>?>(Types.newParameterizedType(List::class.java, CommissionTargetTypeItem::class.java), emptySet(), "commissionTargetTypeList")

    override fun fromJson(reader: JsonReader): ScheduleListPayload.Extras {
        var totalIncomeCents: Long? = null
        var totalFinishedIncomeCents: Long? = null
        var ovsTotalIncomeCents: Long? = null
        var ovsTotalFinishedIncomeCents: Long? = null
        var totalOrderCount: Int? = null
        var totalFinishedOrderCount: Int? = null
        var schedulingCount: Int? = null
        var schedulingCountDescription: String? = null
        var waitSubmitCountVisible: SettingParam? = null
        var waitSubmitCountVisibleTip: String? = null
        var canAddExternalOrder: Boolean? = null
        var commissionTargetTypeList: List<CommissionTargetTypeItem>? = null
        var inviteDesc: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys not in options are skipped along with their values; a repeated key overwrites
            // the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> totalIncomeCents = longAdapter.fromJson(reader)
                1 -> totalFinishedIncomeCents = longAdapter.fromJson(reader)
                2 -> ovsTotalIncomeCents = longAdapter.fromJson(reader)
                3 -> ovsTotalFinishedIncomeCents = longAdapter.fromJson(reader)
                4 -> totalOrderCount = integerAdapter.fromJson(reader)
                5 -> totalFinishedOrderCount = integerAdapter.fromJson(reader)
                6 -> schedulingCount = integerAdapter.fromJson(reader)
                7 -> schedulingCountDescription = stringAdapter.fromJson(reader)
                8 -> waitSubmitCountVisible = settingParamAdapter.fromJson(reader)
                9 -> waitSubmitCountVisibleTip = stringAdapter.fromJson(reader)
                10 -> canAddExternalOrder = booleanAdapter.fromJson(reader)
                11 -> commissionTargetTypeList = commissionTargetTypeListAdapter.fromJson(reader)
                12 -> inviteDesc = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // No missing-property checks run here, and any key not seen leaves its property null; an
        // empty object {} yields an Extras with all thirteen fields null.
        return ScheduleListPayload.Extras(
            totalIncomeCents = totalIncomeCents,
            totalFinishedIncomeCents = totalFinishedIncomeCents,
            ovsTotalIncomeCents = ovsTotalIncomeCents,
            ovsTotalFinishedIncomeCents = ovsTotalFinishedIncomeCents,
            totalOrderCount = totalOrderCount,
            totalFinishedOrderCount = totalFinishedOrderCount,
            schedulingCount = schedulingCount,
            schedulingCountDescription = schedulingCountDescription,
            waitSubmitCountVisible = waitSubmitCountVisible,
            waitSubmitCountVisibleTip = waitSubmitCountVisibleTip,
            canAddExternalOrder = canAddExternalOrder,
            commissionTargetTypeList = commissionTargetTypeList,
            inviteDesc = inviteDesc
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ScheduleListPayload.Extras?,
    ) {
        // Only a non-null Extras can be written, so nullable values need a nullSafe wrapper; every
        // key is written even when its property is null.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("total_income")
        longAdapter.toJson(writer, value.totalIncomeCents)
        writer.name("finish_income")
        longAdapter.toJson(writer, value.totalFinishedIncomeCents)
        writer.name("overseas_total_income")
        longAdapter.toJson(writer, value.ovsTotalIncomeCents)
        writer.name("overseas_finish_income")
        longAdapter.toJson(writer, value.ovsTotalFinishedIncomeCents)
        writer.name("total_order_count")
        integerAdapter.toJson(writer, value.totalOrderCount)
        writer.name("finish_order_count")
        integerAdapter.toJson(writer, value.totalFinishedOrderCount)
        writer.name("scheduling_count")
        integerAdapter.toJson(writer, value.schedulingCount)
        writer.name("scheduling_count_desc")
        stringAdapter.toJson(writer, value.schedulingCountDescription)
        writer.name("scheduling_count_switch")
        settingParamAdapter.toJson(writer, value.waitSubmitCountVisible)
        writer.name("scheduling_count_tip")
        stringAdapter.toJson(writer, value.waitSubmitCountVisibleTip)
        writer.name("schedule_import_order")
        // schedule_import_order carries canAddExternalOrder; keep this name the same as the one in
        // options, or fromJson will not read back what is written here.
        booleanAdapter.toJson(writer,value.canAddExternalOrder)
        writer.name("commission_target_type_list")
        commissionTargetTypeListAdapter.toJson(writer, value.commissionTargetTypeList)
        writer.name("invite_desc")
        stringAdapter.toJson(writer, value.inviteDesc)
        writer.endObject()
    }

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("ScheduleListPayload.Extras").append(')')
    }
}
