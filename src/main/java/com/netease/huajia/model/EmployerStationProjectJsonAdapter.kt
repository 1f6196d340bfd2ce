/*
 * Converts EmployerStationProject objects to and from JSON objects with snake_case keys, using
 * Moshi. fromJson reads the object once and matches each key against the options table by
 * position. It reads each value through one of several shared per-type adapters into a local
 * variable. It also records, in two bit masks, which properties with constructor defaults were
 * present. After the object closes, the masks decide between calling the plain constructor and
 * calling a reflectively found constructor that fills in the absent defaults, while toJson writes
 * every property back under its key in the same fixed order.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * All delegate adapters are resolved from the given Moshi instance once, while this adapter is
 * being built. A type Moshi cannot adapt therefore fails at construction, not on the first read.
 */
class EmployerStationProjectJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EmployerStationProject>() {
    /**
     * The position of each key is the index selectName returns and the case number in fromJson.
     * For keys whose property has a default, it is also the bit number in the masks; for example,
     * position 34 maps to bit 2 of mask1. Inserting or reordering keys means renumbering the when
     * cases and the mask constants together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "name", "end_days", "status", "stop_recruit", "tip_title", "tip_detail",
        "add_time", "process_tip", "demand_desc", "end_date", "work_desc", "min_price", "max_price", "examples",
        "business_type", "employer_type", "update_step", "price_type", "sub_corp_type", "is_public",
        "corp_type", "sub_corp_tag", "style", "color_type", "color_type_desc", "size_type", "size_type_desc",
        "work_type", "artist_tag", "work_can_public", "signed_confidentiality", "direction_option",
        "direction_option_desc", "project_aid", "ip_requirement"
    )

    /**
     * One instance serves every non-null String property (id, name, tip_title, tip_detail,
     * process_tip, direction_option_desc). The third argument names only one of them.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Built from Int::class.java, the primitive int class, and shared by the required integer
     * keys. Each caller turns a null result into unexpectedNull.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "endDays")

    /**
     * Built from the primitive long class and used only for the required add_time key.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "addDate")

    /**
     * Reads demand_desc as a list of DemandDesc, resolving the element adapter through Moshi. A
     * null result is rejected by the caller.
     */
    private val demandDescListAdapter: JsonAdapter<List<DemandDesc>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, DemandDesc::class.java), emptySet(), "demandDesc")

    /**
     * Shared by every String property that may be null (end_date, work_desc, color_type_desc,
     * size_type_desc, project_aid, ip_requirement).
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "endDate")

    /**
     * Uses the boxed Long class (javaObjectType), so min_price and max_price can stay null. In
     * contrast, longAdapter uses the primitive class.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "minPrice")

    private val examplesAdapter: JsonAdapter<List<Example>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Example::class.java), emptySet(), "examples")

    /**
     * Boxed Int, shared by every optional integer property from business_type to
     * signed_confidentiality.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "projectType")

    /**
     * Reads the nested sub_corp_tag object, whose result may be null.
     */
    private val projectApplicationTagAdapter: JsonAdapter<ProjectApplicationTag?> =
        moshi.adapter(ProjectApplicationTag::class.java, emptySet(), "useStatus")

    /**
     * The element type is the boxed Integer class because generic list elements are objects.
     * Shared by style, work_type and artist_tag.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "style")

    @Volatile
    private var constructorRef: Constructor<EmployerStationProject>? = null

    /**
     * Throws when a required key is missing, when a non-nullable key holds JSON null, or when the
     * reflective constructor call fails. Unknown keys are ignored. A repeated key keeps its last
     * value, and any mask bit it cleared stays cleared.
     */
    public override fun fromJson(reader: JsonReader): EmployerStationProject {
        // A cleared bit marks a property with a default value that was present in the JSON.
        var mask0 = -1
        // mask1 holds the bits for constructor parameters 32 and up. Only bit 2 (project_aid,
        // parameter 34) is ever cleared.
        var mask1 = -1
        reader.beginObject()
        // Every local starts as null so an absent key can be told apart from a read value.
        // Required values are checked only after the whole object has been read.
        var id: String? = null
        var name: String? = null
        var end_days: Int? = null
        var status: Int? = null
        var stop_recruit: Int? = null
        var tip_title: String? = null
        var tip_detail: String? = null
        var add_time: Long? = null
        var process_tip: String? = null
        var demand_desc: List<DemandDesc>? = null
        var end_date: String? = null
        var work_desc: String? = null
        var min_price: Long? = null
        var max_price: Long? = null
        var examples: List<Example>? = null
        var business_type: Int? = null
        var employer_type: Int? = null
        var update_step: Int? = null
        var price_type: Int? = null
        var sub_corp_type: Int? = null
        var is_public: Int? = null
        var corp_type: Int? = null
        var sub_corp_tag: ProjectApplicationTag? = null
        var style: List<Int>? = null
        var color_type: Int? = null
        var color_type_desc: String? = null
        var size_type: Int? = null
        var size_type_desc: String? = null
        var work_type: List<Int>? = null
        var artist_tag: List<Int>? = null
        var work_can_public: Int? = null
        var signed_confidentiality: Int? = null
        var direction_option: Int? = null
        var direction_option_desc: String? = null
        var project_aid: String? = null
        var ip_requirement: String? = null
        while (reader.hasNext()) {
            // selectName compares the next key against options and returns its index. When nothing
            // matches, it returns -1 without consuming the name.
            when (reader.selectName(options)) {
                -1 -> {
                    // On -1 the name is still pending, so both the name and its value must be
                    // skipped to keep the reader aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                // Required key: a JSON null fails at once with unexpectedNull, naming both the
                // Kotlin property and the JSON key. No mask bit is involved because this property
                // has no default.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)

                1 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)

                2 -> end_days = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("endDays", "end_days", reader)

                3 -> status = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("status", "status", reader)

                4 -> stop_recruit = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("stopRecruitment", "stop_recruit", reader)

                5 -> {
                    tip_title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("tipTitle", "tip_title", reader)
                    // 32.inv() clears bit 5, matching option index 5. The property is non-null yet
                    // has a default, so a JSON null throws instead of falling back to the default.
                    mask0 = mask0 and 32.inv()
                }

                6 -> {
                    tip_detail = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("tipDetail", "tip_detail", reader)
                    mask0 = mask0 and 64.inv()
                }

                7 -> add_time = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("addDate", "add_time", reader)

                8 -> process_tip = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("processTip", "process_tip", reader)

                9 -> demand_desc = demandDescListAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("demandDesc", "demand_desc", reader)

                // Nullable without a default: an absent key and a JSON null both leave null. No
                // mask bit is kept because the constructor always takes this argument.
                10 -> end_date = nullableStringAdapter.fromJson(reader)
                11 -> work_desc = nullableStringAdapter.fromJson(reader)
                12 -> min_price = nullableLongAdapter.fromJson(reader)
                13 -> max_price = nullableLongAdapter.fromJson(reader)
                14 -> examples = examplesAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("examples", "examples", reader)

                15 -> {
                    business_type = nullableIntAdapter.fromJson(reader)
                    // -32769 is the inverse of 1 shl 15, so this clears bit 15 for index 15. The
                    // bit is cleared even when the JSON value is null, so an explicit null
                    // replaces the default.
                    mask0 = mask0 and -32769
                }

                16 -> employer_type = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("businessPublishType", "employer_type", reader)

                17 -> {
                    update_step = nullableIntAdapter.fromJson(reader)
                    // The same pattern runs through index 31: each constant is the inverse of 1
                    // shl index. For example, -131073 is the inverse of 1 shl 17, and -1048577 is
                    // the inverse of 1 shl 20 for is_public.
                    mask0 = mask0 and -131073
                }

                18 -> {
                    price_type = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -262145
                }

                19 -> {
                    sub_corp_type = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -524289
                }

                20 -> {
                    is_public = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -1048577
                }

                21 -> {
                    corp_type = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -2097153
                }

                22 -> {
                    sub_corp_tag = projectApplicationTagAdapter.fromJson(reader)
                    mask0 = mask0 and -4194305
                }

                23 -> {
                    style = nullableListOfIntAdapter.fromJson(reader)
                    mask0 = mask0 and -8388609
                }

                24 -> {
                    color_type = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -16777217
                }

                25 -> {
                    color_type_desc = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -33554433
                }

                26 -> {
                    size_type = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -67108865
                }

                27 -> {
                    size_type_desc = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -134217729
                }

                28 -> {
                    work_type = nullableListOfIntAdapter.fromJson(reader)
                    mask0 = mask0 and -268435457
                }

                29 -> {
                    artist_tag = nullableListOfIntAdapter.fromJson(reader)
                    mask0 = mask0 and -536870913
                }

                30 -> {
                    work_can_public = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -1073741825
                }

                31 -> {
                    signed_confidentiality = nullableIntAdapter.fromJson(reader)
                    // 2147483647 is Int.MAX_VALUE, which has every bit set except the sign bit, so
                    // this clears bit 31 for index 31.
                    mask0 = mask0 and 2147483647
                }

                // Indices 32 and 33 are required, so no bits of mask1 are used for them.
                32 -> direction_option = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("designationType", "direction_option", reader)

                33 -> direction_option_desc = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("designationTypeDesc", "direction_option_desc", reader)

                34 -> {
                    project_aid = nullableStringAdapter.fromJson(reader)
                    // Index 34 is past 31, so it maps to bit 34 − 32 = 2 of mask1. 4.inv() is -5.
                    mask1 = mask1 and 4.inv()
                }

                // ip_requirement has no default, so reading it changes no mask.
                35 -> ip_requirement = nullableStringAdapter.fromJson(reader)
            }
        }
        // Consumes the closing brace, so the reader is left after this object before any property
        // checks can throw.
        reader.endObject()
        // 98207 is -1 with bits 5, 6, 15 and 17–31 cleared, and -5 is -1 with bit 2 cleared. The
        // test therefore passes only when every defaulted property was read, which also guarantees
        // that tip_title and tip_detail hold non-null values for the casts below. Otherwise the
        // constructor taking the 36 property types, two Int masks and the marker is looked up once
        // and cached in constructorRef.
        if (mask0 == 98207 && mask1 == -5) {
            // Every property with a default was present, so the primary constructor can be used.
            return EmployerStationProject(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                end_days ?: throw Util.missingProperty("endDays", "end_days", reader),
                status ?: throw Util.missingProperty("status", "status", reader),
                stop_recruit ?: throw Util.missingProperty("stopRecruitment", "stop_recruit", reader),
                tip_title as String,
                tip_detail as String,
                add_time ?: throw Util.missingProperty("addDate", "add_time", reader),
                process_tip ?: throw Util.missingProperty("processTip", "process_tip", reader),
                demand_desc ?: throw Util.missingProperty("demandDesc", "demand_desc", reader),
                end_date,
                work_desc,
                min_price,
                max_price,
                examples ?: throw Util.missingProperty("examples", "examples", reader),
                business_type,
                employer_type ?: throw Util.missingProperty("businessPublishType", "employer_type", reader),
                update_step,
                price_type,
                sub_corp_type,
                is_public,
                corp_type,
                sub_corp_tag,
                style,
                color_type,
                color_type_desc,
                size_type,
                size_type_desc,
                work_type,
                artist_tag,
                work_can_public,
                signed_confidentiality,
                direction_option ?: throw Util.missingProperty("designationType", "direction_option", reader),
                direction_option_desc ?: throw Util.missingProperty(
                    "designationTypeDesc", "direction_option_desc", reader
                ),
                project_aid,
                ip_requirement
            )
        } else {
            // Some defaults are needed: call the synthetic constructor that takes the bit masks.
            val localConstructor: Constructor<EmployerStationProject> = this.constructorRef
                ?: EmployerStationProject::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    List::class.java,
                    String::class.java,
                    String::class.java,
                    Long::class.javaObjectType,
                    Long::class.javaObjectType,
                    List::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    ProjectApplicationTag::class.java,
                    List::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    List::class.java,
                    List::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // A set bit makes the constructor ignore the passed value and use that parameter's
            // default, so null placeholders for absent properties are accepted, and the trailing
            // null fills the marker parameter. For example, JSON without tip_title leaves bit 5
            // set, so mask0 is 98207 + 32 = 98239, the fast path is skipped, and the default
            // replaces the null.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                end_days ?: throw Util.missingProperty("endDays", "end_days", reader),
                status ?: throw Util.missingProperty("status", "status", reader),
                stop_recruit ?: throw Util.missingProperty("stopRecruitment", "stop_recruit", reader),
                tip_title,
                tip_detail,
                add_time ?: throw Util.missingProperty("addDate", "add_time", reader),
                process_tip ?: throw Util.missingProperty("processTip", "process_tip", reader),
                demand_desc ?: throw Util.missingProperty("demandDesc", "demand_desc", reader),
                end_date,
                work_desc,
                min_price,
                max_price,
                examples ?: throw Util.missingProperty("examples", "examples", reader),
                business_type,
                employer_type ?: throw Util.missingProperty("businessPublishType", "employer_type", reader),
                update_step,
                price_type,
                sub_corp_type,
                is_public,
                corp_type,
                sub_corp_tag,
                style,
                color_type,
                color_type_desc,
                size_type,
                size_type_desc,
                work_type,
                artist_tag,
                work_can_public,
                signed_confidentiality,
                direction_option ?: throw Util.missingProperty("designationType", "direction_option", reader),
                direction_option_desc ?: throw Util.missingProperty(
                    "designationTypeDesc", "direction_option_desc", reader
                ),
                project_aid,
                ip_requirement,
                mask0,
                mask1,
                null
            )
        }
    }

    /**
     * A null value_ throws, because this adapter does not accept null on its own.
     */
    public override fun toJson(writer: JsonWriter, value_: EmployerStationProject?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Nullable properties go through their nullable adapters. Whether a null value reaches the
        // output follows the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("end_days")
        intAdapter.toJson(writer, value_.endDays)
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.name("stop_recruit")
        intAdapter.toJson(writer, value_.stopRecruitment)
        writer.name("tip_title")
        stringAdapter.toJson(writer, value_.tipTitle)
        writer.name("tip_detail")
        stringAdapter.toJson(writer, value_.tipDetail)
        writer.name("add_time")
        longAdapter.toJson(writer, value_.addDate)
        writer.name("process_tip")
        stringAdapter.toJson(writer, value_.processTip)
        writer.name("demand_desc")
        demandDescListAdapter.toJson(writer, value_.demandDesc)
        writer.name("end_date")
        nullableStringAdapter.toJson(writer, value_.endDate)
        writer.name("work_desc")
        // Property names differ from keys in places: projectDesc is written as work_desc and
        // projectType as business_type. Each pair must match the key fromJson reads back into the
        // same constructor position for a value to round-trip.
        nullableStringAdapter.toJson(writer, value_.projectDesc)
        writer.name("min_price")
        nullableLongAdapter.toJson(writer, value_.minPrice)
        writer.name("max_price")
        nullableLongAdapter.toJson(writer, value_.maxPrice)
        writer.name("examples")
        examplesAdapter.toJson(writer, value_.examples)
        writer.name("business_type")
        nullableIntAdapter.toJson(writer, value_.projectType)
        writer.name("employer_type")
        intAdapter.toJson(writer, value_.businessPublishType)
        writer.name("update_step")
        nullableIntAdapter.toJson(writer, value_.businessStep)
        writer.name("price_type")
        nullableIntAdapter.toJson(writer, value_.priceType)
        writer.name("sub_corp_type")
        nullableIntAdapter.toJson(writer, value_.personalCorp)
        writer.name("is_public")
        nullableIntAdapter.toJson(writer, value_.isPublic)
        writer.name("corp_type")
        nullableIntAdapter.toJson(writer, value_.industryId)
        writer.name("sub_corp_tag")
        projectApplicationTagAdapter.toJson(writer, value_.useStatus)
        writer.name("style")
        nullableListOfIntAdapter.toJson(writer, value_.style)
        writer.name("color_type")
        nullableIntAdapter.toJson(writer, value_.colorSpaceId)
        writer.name("color_type_desc")
        nullableStringAdapter.toJson(writer, value_.customColorSpaceDesc)
        writer.name("size_type")
        nullableIntAdapter.toJson(writer, value_.resolutionId)
        writer.name("size_type_desc")
        nullableStringAdapter.toJson(writer, value_.resolutionTypeDesc)
        writer.name("work_type")
        nullableListOfIntAdapter.toJson(writer, value_.fileTypeId)
        writer.name("artist_tag")
        nullableListOfIntAdapter.toJson(writer, value_.artistRequirementIds)
        writer.name("work_can_public")
        nullableIntAdapter.toJson(writer, value_.confidentiality)
        writer.name("signed_confidentiality")
        nullableIntAdapter.toJson(writer, value_.confidentialityContractRequiredForArtist)
        writer.name("direction_option")
        intAdapter.toJson(writer, value_.designationType)
        writer.name("direction_option_desc")
        stringAdapter.toJson(writer, value_.designationTypeDesc)
        writer.name("project_aid")
        nullableStringAdapter.toJson(writer, value_.projectAgentId)
        writer.name("ip_requirement")
        nullableStringAdapter.toJson(writer, value_.intellectualPropertyIdsStr)
        // Every key is written on every call, in the same order as the options table.
        writer.endObject()
    }

    /**
     * Gives a readable name when the adapter is printed.
     */
    public override fun toString(): String = "GeneratedJsonAdapter(" + "EmployerStationProject" + ")"
}
