/*
 * Converts a StationEmployerProject to and from JSON with Moshi's streaming API. fromJson maps
 * each known key to a local variable through an options table and skips unknown keys. It then
 * checks the ten required fields and builds the object. Afterwards it applies an isDelay value
 * from the JSON, if one was given, over the one the constructor derived from endDays. toJson
 * writes all twelve constructor fields plus isDelay, so a written object read back keeps its
 * isDelay even when that disagrees with end_days.
 */
package com.netease.huajia.core.model.project

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StationEmployerProjectJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StationEmployerProject>() {
    /**
     * Thirteen names, indexed 0 to 12 in the same order as the when branches. "isDelay" is the
     * only one that is not a constructor parameter and is not snake_case.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "end_date",
        "max_price", "min_price", "id", "status", "status_desc", "apply_count", "choice_count",
        "end_days", "has_new_progress", "need_finish", "isDelay")

    /**
     * Shared by name, end_date, id and status_desc. The "name" label only reflects its first use.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "name")

    /**
     * Shared by the six non-null Int fields: max_price, min_price, status, apply_count,
     * choice_count and has_new_progress.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "maxPrice")

    /**
     * Boxed Int so end_days can hold JSON null; only this field uses it.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
        emptySet(), "endDays")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
        emptySet(), "canSetFinish")

    /**
     * Non-null Boolean, so an explicit null for "isDelay" is rejected, unlike need_finish, which
     * uses the nullable booleanAdapter.
     */
    private val isDelayAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "isDelay")

    override fun fromJson(reader: JsonReader): StationEmployerProject {
        var name: String? = null
        var endDate: String? = null
        var maxPrice: Int? = null
        var minPrice: Int? = null
        var id: String? = null
        var status: Int? = null
        var statusDesc: String? = null
        var applyCount: Int? = null
        var choiceCount: Int? = null
        var endDays: Int? = null
        var hasNewProgress: Int? = null
        var canSetFinish: Boolean? = null
        // Stays null when the JSON has no "isDelay" key, which tells the code after construction
        // to keep the value derived from endDays.
        var isDelay: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are discarded whole, including nested objects or arrays, so the
                    // reader lands on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                }
                1 -> {
                    endDate = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("endDate", "end_date", reader)
                }
                2 -> {
                    maxPrice = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("maxPrice", "max_price", reader)
                }
                3 -> {
                    minPrice = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("minPrice", "min_price", reader)
                }
                4 -> {
                    id = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                }
                5 -> {
                    status = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("status", "status", reader)
                }
                6 -> {
                    statusDesc = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("statusDesc", "status_desc", reader)
                }
                7 -> {
                    applyCount = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("applyCount", "apply_count", reader)
                }
                8 -> {
                    choiceCount = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("choiceCount", "choice_count", reader)
                }
                // end_days may be null or missing. Either way the constructor then derives isDelay
                // as false.
                9 -> endDays = integerAdapter.fromJson(reader)
                10 -> {
                    hasNewProgress = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hasNewProgress", "has_new_progress", reader)
                }
                // need_finish may be null or missing, leaving canSetFinish null.
                11 -> canSetFinish = booleanAdapter.fromJson(reader)
                12 -> {
                    // A present "isDelay" with a null value throws, but an absent key is allowed
                    // and leaves the local null.
                    isDelay = isDelayAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isDelay", "isDelay", reader)
                }
            }
        }
        reader.endObject()

        // Each of the ten non-null fields throws missingProperty if its key never appeared.
        // Afterwards, a read isDelay replaces the derived one. For example, end_days = -3 with
        // "isDelay": false yields a project whose constructor sets isDelay true, and the also
        // block then sets it to false.
        return StationEmployerProject(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            endDate = endDate ?: throw Util.missingProperty("endDate", "end_date", reader),
            maxPrice = maxPrice ?: throw Util.missingProperty("maxPrice", "max_price", reader),
            minPrice = minPrice ?: throw Util.missingProperty("minPrice", "min_price", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader),
            status = status ?: throw Util.missingProperty("status", "status", reader),
            statusDesc = statusDesc ?: throw Util.missingProperty("statusDesc", "status_desc", reader),
            applyCount = applyCount ?: throw Util.missingProperty("applyCount", "apply_count", reader),
            choiceCount = choiceCount ?: throw Util.missingProperty("choiceCount", "choice_count", reader),
            endDays = endDays,
            hasNewProgress = hasNewProgress ?: throw Util.missingProperty("hasNewProgress", "has_new_progress", reader),
            canSetFinish = canSetFinish
        ).also { project ->
            isDelay?.let { project.isDelay = it }
        }
    }

    override fun toJson(writer: JsonWriter, value_: StationEmployerProject?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // hasNewProgressFlag and pagingItemId are not written, because they are derived from
        // has_new_progress and id. isDelay is written from the current field value, which may have
        // been changed after construction.
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("end_date")
        stringAdapter.toJson(writer, value_.endDate)
        writer.name("max_price")
        intAdapter.toJson(writer, value_.maxPrice)
        writer.name("min_price")
        intAdapter.toJson(writer, value_.minPrice)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.name("status_desc")
        stringAdapter.toJson(writer, value_.statusDesc)
        writer.name("apply_count")
        intAdapter.toJson(writer, value_.applyCount)
        writer.name("choice_count")
        intAdapter.toJson(writer, value_.choiceCount)
        writer.name("end_days")
        // Null endDays and canSetFinish are passed to the nullable adapters rather than their keys
        // being omitted.
        integerAdapter.toJson(writer, value_.endDays)
        writer.name("has_new_progress")
        intAdapter.toJson(writer, value_.hasNewProgress)
        writer.name("need_finish")
        booleanAdapter.toJson(writer, value_.canSetFinish)
        writer.name("isDelay")
        isDelayAdapter.toJson(writer, value_.isDelay)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 44 is exactly 21 characters of "GeneratedJsonAdapter(", plus 22 of
        // "StationEmployerProject", plus 1 for ')'.
        return StringBuilder(44).apply {
            append("GeneratedJsonAdapter(").append("StationEmployerProject").append(')')
        }.toString()
    }
}
