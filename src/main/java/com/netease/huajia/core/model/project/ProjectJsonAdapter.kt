/*
 * Converts Project objects to and from JSON with Moshi, mapping the snake_case keys in options to
 * Project's constructor parameters. fromJson walks the object once and sends each key, by its
 * index in options, to one of the shared type adapters. It rejects explicit nulls for non-null
 * properties and records in mask0 which of seven defaulted parameters were present. At the end it
 * checks the required keys, then calls the Project constructor directly, or, if some defaulted
 * keys were absent, calls a defaults-aware constructor found by reflection and cached in
 * constructorRef. toJson writes all 27 keys back in the same fixed order.
 */
package com.netease.huajia.core.model.project

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProjectJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Project>() {
    /**
     * selectName returns a key's index in this list, so the order must match the when branches in
     * fromJson (project_name is 0, is_auto_hide is 26). Reordering or inserting a key without
     * updating those branches sends values into the wrong variables.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "project_name",
        "name",
        "avatar",
        "avatar_pendant",
        "is_identity_authed",
        "end_date",
        "min_price",
        "max_price",
        "id",
        "uid",
        "show_tags",
        "is_private",
        "business_type",
        "employer_type",
        "cover_image_url",
        "work_desc",
        "end_days",
        "order_status",
        "has_withdraw_apply",
        "employer_delete",
        "choice_count",
        "project_accept",
        "has_work",
        "has_new_progress",
        "finish_status",
        "status",
        "is_auto_hide",
    )

    /**
     * One adapter per Java type is shared by every property of that type, so stringAdapter also
     * handles name, end_date, id and work_desc. The third argument is only a property name Moshi
     * uses in its error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "projectName"
    )

    /**
     * This has the same Java type as stringAdapter. The difference only shows at the call sites:
     * values read through this one are kept even when null, while stringAdapter results go through
     * unexpectedNull checks.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "employerAvatar"
    )

    /**
     * Adapters requested with primitive classes (this one, longAdapter and intAdapter) back
     * non-nullable properties. The javaObjectType adapters back nullable ones.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java, emptySet(),
        "isAuthed"
    )

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType, emptySet(),
        "minPriceCny"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java, emptySet(),
        "maxPriceCny"
    )

    /**
     * Reads show_tags as a List<String> through a parameterized type. A JSON null is rejected at
     * the call site, and an empty array is kept as an empty list.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            String::class.java
        ), emptySet(),
        "tags"
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType, emptySet(), "isPrivate")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "projectType"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(),
        "workStationChoiceCount"
    )

    @Volatile
    private var constructorRef: Constructor<Project>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"Project"})"

    /**
     * Reads one JSON object into a Project in a single pass. An explicit null for a required key
     * throws unexpectedNull as soon as it is read, while an absent required key throws
     * missingProperty after the object ends. A repeated key simply overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): Project {
        var projectName: String? = null
        var employerName: String? = null
        var employerAvatar: String? = null
        var avatarFrame: String? = null
        var isAuthed: Boolean? = null
        var endTime: String? = null
        var minPriceCny: Long? = null
        var maxPriceCny: Long? = null
        var id: String? = null
        var uid: String? = null
        var tags: List<String>? = null
        var isPrivate: Boolean? = null
        var projectType: Int? = null
        var businessPublishType: Int? = null
        var coverUrl: String? = null
        var description: String? = null
        var workStationEndDays: Int? = null
        var workStationOrderStatus: Int? = null
        var workStationIsRecalled: Boolean? = null
        var workStationEmployerDeleted: Int? = null
        // Starts at 0 only so the variable has a value. If choice_count is absent, its mask bit
        // stays set and the constructor uses Project's own default, so this 0 is discarded;
        // userDetailIsAutoHide works the same way.
        var workStationChoiceCount: Int? = 0
        var workStationProjectAccept: Int? = null
        var workStationHasWork: Int? = null
        var workStationHasNewProgress: Int? = null
        var orderIntermediateStatusValue: Int? = null
        var userDetailProjectStatus: Int? = null
        var userDetailIsAutoHide: Int? = 0
        // Bitmask with one bit per constructor parameter position, all set at the start. A set bit
        // asks the defaults-aware constructor to use Project's declared default for that
        // parameter. Only bits 12, 13, 14, 20, 21, 22 and 26 are ever cleared, for projectType,
        // businessPublishType, coverUrl, workStationChoiceCount, workStationProjectAccept,
        // workStationHasWork and userDetailIsAutoHide.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // A key not in options gives -1, and in that case the name has not been consumed,
            // which is why the -1 branch calls skipName before skipValue.
            when (reader.selectName(options)) {
                0 -> {
                    projectName = stringAdapter.fromJson(reader)
                    // The elvis-throw rejects an explicit JSON null for a non-null property
                    // immediately, naming both the Kotlin property and the JSON key.
                    projectName ?: throw Util.unexpectedNull("projectName", "project_name", reader)
                }
                1 -> {
                    employerName = stringAdapter.fromJson(reader)
                    employerName ?: throw Util.unexpectedNull("employerName", "name", reader)
                }
                2 -> {
                    // Nullable properties without a default keep whatever was read, including
                    // null. They need no mask bit because an absent key and an explicit null both
                    // end as null.
                    employerAvatar = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    avatarFrame = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    isAuthed = booleanAdapter.fromJson(reader)
                    isAuthed ?: throw Util.unexpectedNull("isAuthed", "is_identity_authed", reader)
                }
                5 -> {
                    endTime = stringAdapter.fromJson(reader)
                    endTime ?: throw Util.unexpectedNull("endTime", "end_date", reader)
                }
                6 -> {
                    minPriceCny = nullableLongAdapter.fromJson(reader)
                }
                7 -> {
                    maxPriceCny = longAdapter.fromJson(reader)
                    maxPriceCny ?: throw Util.unexpectedNull("maxPriceCny", "max_price", reader)
                }
                8 -> {
                    id = stringAdapter.fromJson(reader)
                    id ?: throw Util.unexpectedNull("id", "id", reader)
                }
                9 -> {
                    uid = nullableStringAdapter.fromJson(reader)
                }
                10 -> {
                    tags = listOfStringAdapter.fromJson(reader)
                    tags ?: throw Util.unexpectedNull("tags", "show_tags", reader)
                }
                11 -> {
                    isPrivate = nullableBooleanAdapter.fromJson(reader)
                }
                12 -> {
                    projectType = nullableIntAdapter.fromJson(reader)
                    // business_type fills projectType. Bit 12 is cleared whenever the key is
                    // present, even as JSON null, so an explicit null replaces Project's default
                    // while an absent key keeps it.
                    mask0 = mask0 and 0xFFFFEFFF.toInt()
                }
                13 -> {
                    // employer_type fills businessPublishType and clears bit 13.
                    businessPublishType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFDFFF.toInt()
                }
                14 -> {
                    coverUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFBFFF.toInt()
                }
                15 -> {
                    description = stringAdapter.fromJson(reader)
                    description ?: throw Util.unexpectedNull("description", "work_desc", reader)
                }
                16 -> {
                    workStationEndDays = nullableIntAdapter.fromJson(reader)
                }
                17 -> {
                    workStationOrderStatus = nullableIntAdapter.fromJson(reader)
                }
                18 -> {
                    workStationIsRecalled = nullableBooleanAdapter.fromJson(reader)
                }
                19 -> {
                    workStationEmployerDeleted = nullableIntAdapter.fromJson(reader)
                }
                20 -> {
                    workStationChoiceCount = intAdapter.fromJson(reader)
                    workStationChoiceCount ?: throw Util.unexpectedNull("workStationChoiceCount", "choice_count", reader)
                    // The bit is cleared only after the null check passes. For example, a
                    // choice_count of 3 with no other defaulted keys turns mask0 from -1 into
                    // 0xFFEFFFFF.
                    mask0 = mask0 and 0xFFEFFFFF.toInt()
                }
                21 -> {
                    workStationProjectAccept = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFDFFFFF.toInt()
                }
                22 -> {
                    workStationHasWork = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFBFFFFF.toInt()
                }
                23 -> {
                    workStationHasNewProgress = nullableIntAdapter.fromJson(reader)
                }
                24 -> {
                    orderIntermediateStatusValue = nullableIntAdapter.fromJson(reader)
                }
                25 -> {
                    userDetailProjectStatus = nullableIntAdapter.fromJson(reader)
                }
                26 -> {
                    userDetailIsAutoHide = intAdapter.fromJson(reader)
                    userDetailIsAutoHide ?: throw Util.unexpectedNull("userDetailIsAutoHide", "is_auto_hide", reader)
                    // Bit 26 is the highest bit in use. An explicit null here throws instead of
                    // falling back to the default.
                    mask0 = mask0 and 0xFBFFFFFF.toInt()
                }
                -1 -> {
                    // An unknown key is discarded together with its whole value, so extra keys in
                    // the input do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFB8F8FFF is -1 with exactly the seven tracked bits cleared, so equality means every
        // defaulted key was present and the plain constructor can take all values. Example: JSON
        // with every key except is_auto_hide leaves bit 26 set, mask0 becomes 0xFF8F8FFF, and the
        // else branch runs.
        if (mask0 == 0xFB8F8FFF.toInt()) {
            // The same required-key checks appear in both branches. Besides throwing, they
            // smart-cast the locals to non-null types for the constructor call.
            projectName ?: throw Util.missingProperty("projectName", "project_name", reader)
            employerName ?: throw Util.missingProperty("employerName", "name", reader)
            isAuthed ?: throw Util.missingProperty("isAuthed", "is_identity_authed", reader)
            endTime ?: throw Util.missingProperty("endTime", "end_date", reader)
            maxPriceCny ?: throw Util.missingProperty("maxPriceCny", "max_price", reader)
            id ?: throw Util.missingProperty("id", "id", reader)
            tags ?: throw Util.missingProperty("tags", "show_tags", reader)
            description ?: throw Util.missingProperty("description", "work_desc", reader)
            // The as Int casts cannot fail here, because reaching this branch means choice_count
            // and is_auto_hide were both read and passed their null checks.
            return Project(
                projectName = projectName,
                employerName = employerName,
                employerAvatar = employerAvatar,
                avatarFrame = avatarFrame,
                isAuthed = isAuthed,
                endTime = endTime,
                minPriceCny = minPriceCny,
                maxPriceCny = maxPriceCny,
                id = id,
                uid = uid,
                tags = tags,
                isPrivate = isPrivate,
                projectType = projectType,
                businessPublishType = businessPublishType,
                coverUrl = coverUrl,
                description = description,
                workStationEndDays = workStationEndDays,
                workStationOrderStatus = workStationOrderStatus,
                workStationIsRecalled = workStationIsRecalled,
                workStationEmployerDeleted = workStationEmployerDeleted,
                workStationChoiceCount = workStationChoiceCount as Int,
                workStationProjectAccept = workStationProjectAccept,
                workStationHasWork = workStationHasWork,
                workStationHasNewProgress = workStationHasNewProgress,
                orderIntermediateStatusValue = orderIntermediateStatusValue,
                userDetailProjectStatus = userDetailProjectStatus,
                userDetailIsAutoHide = userDetailIsAutoHide as Int,
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructorRef = this.constructorRef
            // The reflection lookup normally happens once per adapter instance, and later calls
            // reuse the cached constructor.
            if (localConstructorRef == null) {
                // These parameter types must match Project's constructor exactly, followed by an
                // int mask and the marker type. Primitive types stand for non-null Boolean, Long
                // and Int properties, and boxed types for nullable ones. Changing a Project
                // property's type or order without updating this list makes getDeclaredConstructor
                // throw NoSuchMethodException.
                localConstructorRef = Project::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Long::class.javaObjectType,
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    Boolean::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            }
            // These run after the constructor lookup but before newInstance, so the locals pass as
            // non-null arguments.
            projectName ?: throw Util.missingProperty("projectName", "project_name", reader)
            employerName ?: throw Util.missingProperty("employerName", "name", reader)
            isAuthed ?: throw Util.missingProperty("isAuthed", "is_identity_authed", reader)
            endTime ?: throw Util.missingProperty("endTime", "end_date", reader)
            maxPriceCny ?: throw Util.missingProperty("maxPriceCny", "max_price", reader)
            id ?: throw Util.missingProperty("id", "id", reader)
            tags ?: throw Util.missingProperty("tags", "show_tags", reader)
            description ?: throw Util.missingProperty("description", "work_desc", reader)
            // The last two arguments are mask0 and null for the marker parameter. The constructor
            // substitutes Project's defaults for every parameter whose bit is still set,
            // discarding the placeholder values passed for them. An exception thrown inside
            // Project's constructor arrives wrapped in InvocationTargetException.
            return localConstructorRef.newInstance(
                projectName,
                employerName,
                employerAvatar,
                avatarFrame,
                isAuthed,
                endTime,
                minPriceCny,
                maxPriceCny,
                id,
                uid,
                tags,
                isPrivate,
                projectType,
                businessPublishType,
                coverUrl,
                description,
                workStationEndDays,
                workStationOrderStatus,
                workStationIsRecalled,
                workStationEmployerDeleted,
                workStationChoiceCount,
                workStationProjectAccept,
                workStationHasWork,
                workStationHasNewProgress,
                orderIntermediateStatusValue,
                userDetailProjectStatus,
                userDetailIsAutoHide,
                mask0,
                null,
            )
        }
    }

    /**
     * Writes every property under its JSON key, in the same order as options. A null Project is
     * refused, so callers that need null output must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: Project?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("project_name")
        stringAdapter.toJson(writer, value_.projectName)
        writer.name("name")
        stringAdapter.toJson(writer, value_.employerName)
        writer.name("avatar")
        // Null properties are passed to the nullable adapters, which write JSON null. Whether the
        // key stays in the output depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.employerAvatar)
        writer.name("avatar_pendant")
        nullableStringAdapter.toJson(writer, value_.avatarFrame)
        writer.name("is_identity_authed")
        booleanAdapter.toJson(writer, value_.isAuthed)
        writer.name("end_date")
        stringAdapter.toJson(writer, value_.endTime)
        writer.name("min_price")
        nullableLongAdapter.toJson(writer, value_.minPriceCny)
        writer.name("max_price")
        longAdapter.toJson(writer, value_.maxPriceCny)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("uid")
        nullableStringAdapter.toJson(writer, value_.uid)
        writer.name("show_tags")
        listOfStringAdapter.toJson(writer, value_.tags)
        writer.name("is_private")
        nullableBooleanAdapter.toJson(writer, value_.isPrivate)
        writer.name("business_type")
        // Each value is written under the key fromJson reads it from, so projectType goes to
        // business_type and businessPublishType to employer_type, keeping round trips symmetric.
        nullableIntAdapter.toJson(writer, value_.projectType)
        writer.name("employer_type")
        nullableIntAdapter.toJson(writer, value_.businessPublishType)
        writer.name("cover_image_url")
        nullableStringAdapter.toJson(writer, value_.coverUrl)
        writer.name("work_desc")
        stringAdapter.toJson(writer, value_.description)
        writer.name("end_days")
        nullableIntAdapter.toJson(writer, value_.workStationEndDays)
        writer.name("order_status")
        nullableIntAdapter.toJson(writer, value_.workStationOrderStatus)
        writer.name("has_withdraw_apply")
        // workStationIsRecalled is written under has_withdraw_apply.
        nullableBooleanAdapter.toJson(writer, value_.workStationIsRecalled)
        writer.name("employer_delete")
        nullableIntAdapter.toJson(writer, value_.workStationEmployerDeleted)
        writer.name("choice_count")
        intAdapter.toJson(writer, value_.workStationChoiceCount)
        writer.name("project_accept")
        nullableIntAdapter.toJson(writer, value_.workStationProjectAccept)
        writer.name("has_work")
        nullableIntAdapter.toJson(writer, value_.workStationHasWork)
        writer.name("has_new_progress")
        nullableIntAdapter.toJson(writer, value_.workStationHasNewProgress)
        writer.name("finish_status")
        nullableIntAdapter.toJson(writer, value_.orderIntermediateStatusValue)
        writer.name("status")
        nullableIntAdapter.toJson(writer, value_.userDetailProjectStatus)
        writer.name("is_auto_hide")
        // Defaulted properties are always written with their current value. Output that keeps its
        // null keys therefore reads back through the plain-constructor path.
        intAdapter.toJson(writer, value_.userDetailIsAutoHide)
        writer.endObject()
    }
}
