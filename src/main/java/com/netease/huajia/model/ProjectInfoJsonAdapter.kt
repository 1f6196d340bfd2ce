/*
 * Converts ProjectInfo to and from JSON objects with Moshi, mapping snake_case keys onto the
 * model's properties. fromJson reads keys in any order into local nullable holders. It then builds
 * the object with the plain constructor, or, when business_type was absent, with a reflected
 * default-arguments constructor cached in constructorRef. toJson writes every property back under
 * the same keys in a fixed order, and the per-type adapters are resolved once from the Moshi
 * instance and used in both directions.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProjectInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ProjectInfo>() {
    /**
     * selectName returns the position of the key in this list, so this order must match the when
     * branches in fromJson. Note that business_type feeds projectType and employer_type feeds
     * businessPublishType.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "can_slide",
            "artist_exit", "name", "end_date", "end_days", "has_plans", "tip_title",
            "tip_detail", "business_type", "employer_type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "canSlide")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "endDays")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "tipTitle")

    @Volatile
    private var constructorRef: Constructor<ProjectInfo>? = null

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "projectType")

    /**
     * Capacity 33 is the exact length of the result: a 21-character prefix, the 11-character class
     * name and the closing parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ProjectInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): ProjectInfo {
        var id: String? = null
        var canSlide: Boolean? = null
        var artistExited: Boolean? = null
        var name: String? = null
        var endDate: String? = null
        var endDays: Int? = null
        var hasPlans: Boolean? = null
        var tipTitle: String? = null
        var tipDetail: String? = null
        var projectType: Int? = null
        var businessPublishType: Int? = null
        // Bit mask for the default-arguments constructor. All bits start set, and bit 9 (the
        // projectType parameter) is cleared once business_type is read, which marks that a value
        // was supplied.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value; keys not in options give -1 and their
            // values are discarded.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // Required fields reject an explicit JSON null here with unexpectedNull; a missing
                // key is caught only after the loop, with missingProperty.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> canSlide = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "canSlide", "can_slide", reader)
                2 -> artistExited = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "artistExited", "artist_exit", reader)
                3 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                4 -> endDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endDate",
                        "end_date", reader)
                5 -> endDays = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endDays",
                        "end_days", reader)
                6 -> hasPlans = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "hasPlans", "has_plans", reader)
                // tip_title and tip_detail accept null and stay null when absent.
                7 -> tipTitle = nullableStringAdapter.fromJson(reader)
                8 -> tipDetail = nullableStringAdapter.fromJson(reader)
                9 -> {
                    projectType = nullableIntAdapter.fromJson(reader)
                    // Clears bit 9 even when the value is JSON null, so an explicit null keeps
                    // projectType null instead of taking the default: -1 and 0xfffffdff gives
                    // -513.
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> businessPublishType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "businessPublishType", "employer_type", reader)
            }
        }
        reader.endObject()
        // A value of -513 means business_type was present, so every argument is known and the
        // ordinary constructor is used without reflection.
        if (mask0 == 0xfffffdff.toInt()) {
            return ProjectInfo(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                canSlide = canSlide ?: throw Util.missingProperty("canSlide", "can_slide", reader),
                artistExited = artistExited ?: throw Util.missingProperty("artistExited",
                        "artist_exit", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                endDate = endDate ?: throw Util.missingProperty("endDate", "end_date", reader),
                endDays = endDays ?: throw Util.missingProperty("endDays", "end_days", reader),
                hasPlans = hasPlans ?: throw Util.missingProperty("hasPlans", "has_plans", reader),
                tipTitle = tipTitle,
                tipDetail = tipDetail,
                projectType = projectType,
                businessPublishType = businessPublishType ?: throw Util.missingProperty(
                        "businessPublishType", "employer_type", reader)
            )
        }
        // Parameter types must match the synthetic constructor exactly: the eleven properties with
        // projectType boxed because it is nullable, then the Int mask and the marker type.
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<ProjectInfo> = this.constructorRef ?:
                ProjectInfo::class.java.getDeclaredConstructor(String::class.java, Boolean::class.java, Boolean::class.java, String::class.java, String::class.java, Int::class.java, Boolean::class.java, String::class.java, String::class.java, Int::class.javaObjectType, Int::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Reached only when business_type was missing; mask0 is still -1, so bit 9 tells the
        // constructor to use its own projectType default, and the trailing null fills the marker
        // parameter.
        return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                canSlide ?: throw Util.missingProperty("canSlide", "can_slide", reader),
                artistExited ?: throw Util.missingProperty("artistExited", "artist_exit", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                endDate ?: throw Util.missingProperty("endDate", "end_date", reader),
                endDays ?: throw Util.missingProperty("endDays", "end_days", reader),
                hasPlans ?: throw Util.missingProperty("hasPlans", "has_plans", reader),
                tipTitle,
                tipDetail,
                projectType,
                businessPublishType ?: throw Util.missingProperty("businessPublishType",
                        "employer_type", reader),
                mask0,
                null
        )
    }

    /**
     * Null input is rejected; callers that need null should use nullSafe(). Keys are written in
     * options order, and whether null nullable fields appear depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: ProjectInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("can_slide")
        booleanAdapter.toJson(writer, value_.canSlide)
        writer.name("artist_exit")
        booleanAdapter.toJson(writer, value_.artistExited)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("end_date")
        stringAdapter.toJson(writer, value_.endDate)
        writer.name("end_days")
        intAdapter.toJson(writer, value_.endDays)
        writer.name("has_plans")
        booleanAdapter.toJson(writer, value_.hasPlans)
        writer.name("tip_title")
        nullableStringAdapter.toJson(writer, value_.tipTitle)
        writer.name("tip_detail")
        nullableStringAdapter.toJson(writer, value_.tipDetail)
        writer.name("business_type")
        nullableIntAdapter.toJson(writer, value_.projectType)
        writer.name("employer_type")
        intAdapter.toJson(writer, value_.businessPublishType)
        writer.endObject()
    }
}
