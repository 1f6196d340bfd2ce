/*
 * Converts a ProjectDetail to and from a JSON object with Moshi, mapping snake_case keys such as
 * add_time and apply_btn_tip onto the class's constructor arguments. The constructor obtains one
 * delegate adapter per value type and reuses it for every field of that type. fromJson reads the
 * object once, routes each key through the options table into a local variable, and builds the
 * object only after the closing brace. toJson writes the same 24 keys in table order. Nineteen
 * values are required, and five (work_desc, min_price, max_price, apply_block_tip, type_tag) may
 * be null or absent.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi is used only here, to look up the delegate adapters; it is a plain constructor parameter,
 * so no reference to it is kept afterwards.
 */
class ProjectDetailJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProjectDetail>() {
    /**
     * A key's position in this table is the case number selectName returns in fromJson, so
     * inserting or reordering a name shifts every later case and must be mirrored in the when
     * branches; toJson spells its keys out separately and would need the same edit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
            "add_time", "end_date", "work_desc", "min_price", "max_price", "examples",
            "demand_desc", "process_tip", "apply_btn_tip", "has_applied", "apply_btn_enabled",
            "apply_block_tip", "apply_count", "choice_count", "share_url", "is_private", "end_days", "business_type",
        "employer_type", "direction_option_desc", "ip_requirement", "type_tag")

    /**
     * One String adapter is shared by every required text field (id, name, end_date, process_tip,
     * apply_btn_tip, share_url, direction_option_desc, ip_requirement).
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * This adapter reads add_time as a primitive long.
     */
    private val addDateAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "addDate")

    /**
     * This adapter is declared nullable so that the optional text fields work_desc,
     * apply_block_tip and type_tag can store a JSON null as null without a check.
     */
    private val projectDescAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "projectDesc")

    /**
     * Using the boxed Long type (javaObjectType) lets min_price and max_price hold null, and the
     * same instance serves both keys.
     */
    private val minPriceAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "minPriceCny")

    /**
     * The list adapters hand each element to whatever adapter Moshi supplies for Example and
     * DemandDesc.
     */
    private val examplesAdapter: JsonAdapter<List<Example>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Example::class.java),
            emptySet(), "examples")

    private val demandDescAdapter: JsonAdapter<List<DemandDesc>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, DemandDesc::class.java),
            emptySet(), "demandDesc")

    /**
     * One Boolean adapter is shared by has_applied, apply_btn_enabled and is_private.
     */
    private val btnAppliedAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "btnApplied")

    /**
     * One Int adapter is shared by apply_count, choice_count, end_days, business_type and
     * employer_type.
     */
    private val applyCountAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "applyCount")

    /**
     * Each local starts as null, meaning "not seen yet", and a key that appears twice keeps its
     * last value. For a required field, an explicit JSON null fails at once with unexpectedNull,
     * while a missing key fails only at construction with missingProperty. So {"id":null} and an
     * object without id report different errors for the same property.
     */
    override fun fromJson(reader: JsonReader): ProjectDetail {
        var projectId: String? = null
        var projectName: String? = null
        var addDate: Long? = null
        var endDate: String? = null
        var projectDesc: String? = null
        var minPriceCny: Long? = null
        var maxPriceCny: Long? = null
        var examples: List<Example>? = null
        var demandDesc: List<DemandDesc>? = null
        var processTip: String? = null
        var btnText: String? = null
        var btnApplied: Boolean? = null
        var btnEnable: Boolean? = null
        var btnBlockTip: String? = null
        var applyCount: Int? = null
        var choiceCount: Int? = null
        var shareUrl: String? = null
        var isPrivate: Boolean? = null
        var endDays: Int? = null
        var projectType: Int? = null
        var businessPublishType: Int? = null
        var designationTypeDesc: String? = null
        var ipRequirement: String? = null
        var typeTag: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name that is not in the
            // table.
            when (reader.selectName(options)) {
                0 -> {
                    // For a required key, a JSON null throws at this point, and the error names
                    // both the Kotlin property and the JSON key.
                    projectId = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    projectName = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    addDate = addDateAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("addDate", "add_time", reader)
                }
                3 -> {
                    endDate = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("endDate", "end_date", reader)
                }
                4 -> {
                    // For this optional key, a null value and a missing key both leave projectDesc
                    // null, and neither raises an error.
                    projectDesc = projectDescAdapter.fromJson(reader)
                }
                5 -> {
                    minPriceCny = minPriceAdapter.fromJson(reader)
                }
                6 -> {
                    // max_price reuses the min_price adapter, because both are nullable longs.
                    maxPriceCny = minPriceAdapter.fromJson(reader)
                }
                7 -> {
                    examples = examplesAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("examples", "examples", reader)
                }
                8 -> {
                    demandDesc = demandDescAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("demandDesc", "demand_desc", reader)
                }
                9 -> {
                    processTip = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("processTip", "process_tip", reader)
                }
                10 -> {
                    btnText = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("btnText", "apply_btn_tip", reader)
                }
                11 -> {
                    // An explicit null for has_applied is an error; it is not read as false.
                    btnApplied = btnAppliedAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("btnApplied","has_applied", reader)
                }
                12 -> {
                    btnEnable = btnAppliedAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("btnEnable","apply_btn_enabled",reader)
                }
                13 -> {
                    btnBlockTip = projectDescAdapter.fromJson(reader)
                }
                14 -> {
                    // Zero is a valid apply_count; only a null value or a missing key fails.
                    applyCount = applyCountAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("applyCount", "apply_count", reader)
                }
                15 -> {
                    choiceCount = applyCountAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("choiceCount", "choice_count", reader)
                }
                16 -> {
                    shareUrl = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("shareUrl", "share_url", reader)
                }
                17 -> {
                    isPrivate = btnAppliedAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("isPrivate", "is_private",reader)
                }
                18 -> {
                    endDays = applyCountAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("endDays","end_days", reader)
                }
                19 -> {
                    projectType = applyCountAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("projectType","business_type", reader)
                }
                20 -> {
                    businessPublishType = applyCountAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("businessPublishType","employer_type", reader)
                }
                21 -> {
                    designationTypeDesc = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("designationTypeDesc","direction_option_desc",
                                reader)
                }
                22 -> {
                    ipRequirement = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("ipRequirement", "ip_requirement", reader)
                }
                23 -> {
                    // type_tag is optional like work_desc and stays null when it is absent.
                    typeTag = projectDescAdapter.fromJson(reader)
                }
                -1 -> {
                    // For an unknown key, skipName and skipValue discard the whole pair, including
                    // any nested object or array, so extra fields are ignored rather than
                    // rejected.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // This consumes the closing brace. The required-field checks have to come after it,
        // because a key's absence is only certain once the whole object has been read.
        reader.endObject()
        // Arguments are positional and must follow the order of ProjectDetail's constructor. A
        // required local that is still null here means its key never appeared, and missingProperty
        // throws.
        return ProjectDetail(
                projectId ?: throw Util.missingProperty("id", "id", reader),
                projectName ?: throw Util.missingProperty("name", "name", reader),
                addDate ?: throw Util.missingProperty("addDate", "add_time", reader),
                endDate ?: throw Util.missingProperty("endDate", "end_date", reader),
                projectDesc,
                minPriceCny,
                maxPriceCny,
                examples ?: throw Util.missingProperty("examples", "examples", reader),
                demandDesc ?: throw Util.missingProperty("demandDesc", "demand_desc", reader),
                processTip ?: throw Util.missingProperty("processTip", "process_tip", reader),
                btnText ?: throw Util.missingProperty("btnText", "apply_btn_tip", reader),
                btnApplied ?: throw Util.missingProperty("btnApplied", "has_applied", reader),
                btnEnable ?: throw Util.missingProperty("btnEnable", "apply_btn_enabled", reader),
                btnBlockTip,
                applyCount ?: throw Util.missingProperty("applyCount", "apply_count", reader),
                choiceCount ?: throw Util.missingProperty("choiceCount", "choice_count", reader),
                shareUrl ?: throw Util.missingProperty("shareUrl", "share_url", reader),
                isPrivate ?: throw Util.missingProperty("isPrivate", "is_private", reader),
                endDays ?: throw Util.missingProperty("endDays", "end_days", reader),
                projectType ?: throw Util.missingProperty("projectType","business_type",reader),
                businessPublishType ?: throw Util.missingProperty("businessPublishType",
                        "employer_type",reader),
                designationTypeDesc ?: throw Util.missingProperty("designationTypeDesc",
                        "direction_option_desc",reader),
                ipRequirement ?: throw Util.missingProperty("ipRequirement",
                        "ip_requirement", reader),
                typeTag)
    }

    /**
     * Every key is written in a fixed order, and the optional properties go through the nullable
     * adapters, so a null value there is handed to the writer and not skipped in this method.
     */
    override fun toJson(writer: JsonWriter, value: ProjectDetail?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("add_time")
        addDateAdapter.toJson(writer, value.addDate)
        writer.name("end_date")
        stringAdapter.toJson(writer, value.endDate)
        writer.name("work_desc")
        projectDescAdapter.toJson(writer, value.projectDesc)
        writer.name("min_price")
        minPriceAdapter.toJson(writer, value.minPriceCny)
        writer.name("max_price")
        minPriceAdapter.toJson(writer, value.maxPriceCny)
        writer.name("examples")
        examplesAdapter.toJson(writer, value.examples)
        writer.name("demand_desc")
        demandDescAdapter.toJson(writer, value.demandDesc)
        writer.name("process_tip")
        stringAdapter.toJson(writer, value.processTip)
        writer.name("apply_btn_tip")
        stringAdapter.toJson(writer, value.btnText)
        writer.name("has_applied")
        btnAppliedAdapter.toJson(writer, value.btnApplied)
        writer.name("apply_btn_enabled")
        btnAppliedAdapter.toJson(writer, value.btnEnable)
        writer.name("apply_block_tip")
        projectDescAdapter.toJson(writer, value.btnBlockTip)
        writer.name("apply_count")
        applyCountAdapter.toJson(writer, value.applyCount)
        writer.name("choice_count")
        applyCountAdapter.toJson(writer, value.choiceCount)
        writer.name("share_url")
        stringAdapter.toJson(writer, value.shareUrl)
        writer.name("is_private")
        btnAppliedAdapter.toJson(writer, value.isPrivate)
        writer.name("end_days")
        applyCountAdapter.toJson(writer, value.endDays)
        writer.name("business_type")
        applyCountAdapter.toJson(writer, value.projectType)
        writer.name("employer_type")
        applyCountAdapter.toJson(writer, value.businessPublishType)
        writer.name("direction_option_desc")
        stringAdapter.toJson(writer, value.designationTypeDesc)
        writer.name("ip_requirement")
        stringAdapter.toJson(writer, value.ipRequirement)
        writer.name("type_tag")
        projectDescAdapter.toJson(writer, value.typeTag)
        writer.endObject()
    }

    /**
     * The capacity of 35 equals the exact length of the label: 21 characters for the prefix with
     * its opening parenthesis, 13 for ProjectDetail and 1 for the closing parenthesis.
     */
    override fun toString(): String {
        return StringBuilder(35)
                .append("GeneratedJsonAdapter(").append("ProjectDetail").append(')').toString()
    }
}
