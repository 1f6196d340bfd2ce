/*
 * Converts between a JSON object and a Project, mapping eighteen keys onto properties that are
 * often named differently, such as "name" onto employerName and "end_date" onto endTime. fromJson
 * reads each key into a nullable local and skips unknown keys. It then rejects the object if any
 * of projectName, employerName, isAuthed, endTime, id or tags is missing, and builds the Project.
 * hasUpgrade and isDelay are applied afterwards through copy. The other fields simply stay null
 * when absent. toJson writes all eighteen keys back in the same order and spelling.
 */
package com.netease.huajia.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ProjectJsonAdapter(moshi: Moshi) : JsonAdapter<Project>() {
    /**
     * List positions are the indexes matched in fromJson's when. "hasUpgrade" and "isDelay", at 14
     * and 15, are the only camelCase keys.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("project_name", "name", "avatar",
        "is_identity_authed", "end_date", "min_price", "max_price", "id", "uid", "show_tags", "is_private",
        "show_manhuawu_proto", "has_new_progress", "end_days", "hasUpgrade", "isDelay",
        "order_status", "has_withdraw_apply")

    /**
     * One adapter serves every non-null String field (projectName, employerName, endTime, id), not
     * only projectName.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "projectName")

    /**
     * Used for avatar and uid, where a JSON null or a missing key both leave the property null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "employerAvatar")

    /**
     * Backs isAuthed, hasUpgrade and isDelay; each of their branches below throws on a null
     * result.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isAuthed")

    /**
     * Boxed Int so the result can be null; shared by min_price, max_price, has_new_progress,
     * end_days and order_status.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "minPrice")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "tags")

    /**
     * Boxed Boolean for is_private, show_manhuawu_proto and has_withdraw_apply, which may be null
     * or absent.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isPrivate")

    override fun fromJson(reader: JsonReader): Project {
        reader.beginObject()
        // Every local starts null, so after the loop null means the key never appeared or, for a
        // nullable field, arrived as JSON null.
        var projectName: String? = null
        var employerName: String? = null
        var employerAvatar: String? = null
        var isAuthed: Boolean? = null
        var endTime: String? = null
        var minPrice: Int? = null
        var maxPrice: Int? = null
        var id: String? = null
        var uid: String? = null
        var tags: List<String>? = null
        var isPrivate: Boolean? = null
        var showManhuawuProto: Boolean? = null
        var hasNewProgress: Int? = null
        var endDays: Int? = null
        var hasUpgrade: Boolean? = null
        var isDelay: Boolean? = null
        var orderStatus: Int? = null
        var hasWithdrawApply: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The whole value of an unknown key, nested or not, is consumed, which keeps
                    // the reader positioned at the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> projectName = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'projectName' was null at ${reader.path}")
                1 -> employerName = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'employerName' was null at ${reader.path}")
                // No null check: the avatar is optional in both JSON and Project.
                2 -> employerAvatar = nullableStringAdapter.fromJson(reader)
                3 -> isAuthed = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'isAuthed' was null at ${reader.path}")
                4 -> endTime = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'endTime' was null at ${reader.path}")
                5 -> minPrice = nullableIntAdapter.fromJson(reader)
                6 -> maxPrice = nullableIntAdapter.fromJson(reader)
                7 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'id' was null at ${reader.path}")
                8 -> uid = nullableStringAdapter.fromJson(reader)
                9 -> tags = listOfStringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'tags' was null at ${reader.path}")
                10 -> isPrivate = nullableBooleanAdapter.fromJson(reader)
                11 -> showManhuawuProto = nullableBooleanAdapter.fromJson(reader)
                12 -> hasNewProgress = nullableIntAdapter.fromJson(reader)
                13 -> endDays = nullableIntAdapter.fromJson(reader)
                // An explicit null for hasUpgrade or isDelay is rejected like a required field,
                // even though omitting the key is allowed.
                14 -> hasUpgrade = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'hasUpgrade' was null at ${reader.path}")
                15 -> isDelay = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'isDelay' was null at ${reader.path}")
                16 -> orderStatus = nullableIntAdapter.fromJson(reader)
                17 -> hasWithdrawApply = nullableBooleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Required checks run in argument order. With both id and tags missing, the error reports
        // id. reader.path here is taken after endObject.
        val base = Project(
            projectName = projectName ?: throw JsonDataException(
                "Required property 'projectName' missing at ${reader.path}"),
            employerName = employerName ?: throw JsonDataException(
                "Required property 'employerName' missing at ${reader.path}"),
            employerAvatar = employerAvatar,
            isAuthed = isAuthed ?: throw JsonDataException(
                "Required property 'isAuthed' missing at ${reader.path}"),
            endTime = endTime ?: throw JsonDataException("Required property 'endTime' missing at ${reader.path}"),
            minPrice = minPrice,
            maxPrice = maxPrice,
            id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
            uid = uid,
            tags = tags ?: throw JsonDataException("Required property 'tags' missing at ${reader.path}"),
            isPrivate = isPrivate,
            showManhuawuProto = showManhuawuProto,
            hasNewProgress = hasNewProgress,
            endDays = endDays,
            orderStatus = orderStatus,
            hasWithdrawApply = hasWithdrawApply
        )
        // hasUpgrade and isDelay have defaults in Project; parsed values replace them only when present
        return base.copy(
            hasUpgrade = hasUpgrade ?: base.hasUpgrade,
            isDelay = isDelay ?: base.isDelay
        )
    }

    override fun toJson(writer: JsonWriter, value: Project?) {
        // Null is refused; wrapping with nullSafe() writes JSON null instead.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("project_name")
        stringAdapter.toJson(writer, value.projectName)
        writer.name("name")
        stringAdapter.toJson(writer, value.employerName)
        writer.name("avatar")
        // Nullable values are passed through as-is; whether a null appears in the output depends
        // on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.employerAvatar)
        writer.name("is_identity_authed")
        booleanAdapter.toJson(writer, value.isAuthed)
        writer.name("end_date")
        stringAdapter.toJson(writer, value.endTime)
        writer.name("min_price")
        nullableIntAdapter.toJson(writer, value.minPrice)
        writer.name("max_price")
        nullableIntAdapter.toJson(writer, value.maxPrice)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("uid")
        nullableStringAdapter.toJson(writer, value.uid)
        writer.name("show_tags")
        listOfStringAdapter.toJson(writer, value.tags)
        writer.name("is_private")
        nullableBooleanAdapter.toJson(writer, value.isPrivate)
        writer.name("show_manhuawu_proto")
        nullableBooleanAdapter.toJson(writer, value.showManhuawuProto)
        writer.name("has_new_progress")
        nullableIntAdapter.toJson(writer, value.hasNewProgress)
        writer.name("end_days")
        nullableIntAdapter.toJson(writer, value.endDays)
        // These camelCase names match the ones fromJson reads at indexes 14 and 15, so a written
        // Project parses back.
        writer.name("hasUpgrade")
        booleanAdapter.toJson(writer, value.hasUpgrade)
        writer.name("isDelay")
        booleanAdapter.toJson(writer, value.isDelay)
        writer.name("order_status")
        nullableIntAdapter.toJson(writer, value.orderStatus)
        writer.name("has_withdraw_apply")
        nullableBooleanAdapter.toJson(writer, value.hasWithdrawApply)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Project)"
}
