/*
 * Turns a JSON object into a PriteNexDetailNotice and back with Moshi, mapping snake_case keys to
 * the model's properties. fromJson collects each key into a nullable local variable in any key
 * order, then checks the required properties after the object ends. toJson writes all fifteen keys
 * in a fixed order. Each field adapter is looked up once per adapter instance, and fields with the
 * same type share one adapter.
 */
package com.netease.huajia.obvizo.model

import audit2.AuditStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class PriteNexDetailNoticeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PriteNexDetailNotice>() {

    /**
     * The position of each name here is the index that selectName returns, so the when branches in
     * fromJson must keep this order. For example, "create_time" is index 11.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "uid", "title",
            "open_time", "max_count", "min_count", "min_deadline_time", "max_deadline_time",
            "description", "audit_status", "audit_reason", "create_time", "edit_time", "artist",
            "invite_desc")

    /**
     * Shared by every nullable String field: id, audit_reason and invite_desc.
     */
    private val idAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * Shared by the required String fields uid, title and description. A null result from it is
     * treated as an error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "uid")

    /**
     * Built for the primitive long type and used only for the required open_time and create_time
     * fields.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "openTimestampSeconds")

    /**
     * Shared by max_count and min_count, and both may be null.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "maxCount")

    /**
     * Boxed Long adapter shared by min_deadline_time, max_deadline_time and edit_time, and all of
     * them may be null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "minDeadlineTimestampSeconds")

    private val auditStatusAdapter: JsonAdapter<AuditStatus?> =
            moshi.adapter(AuditStatus::class.java, emptySet(), "auditStatus")

    private val artistAdapter: JsonAdapter<Artist> = moshi.adapter(Artist::class.java, emptySet(),
            "artist")

    override fun fromJson(reader: JsonReader): PriteNexDetailNotice {
        // Every local starts as null, so a key that never appears leaves its property null.
        // Optional fields accept that; required ones are checked after the loop.
        var id: String? = null
        var uid: String? = null
        var title: String? = null
        var openTimestampSeconds: Long? = null
        var maxCount: Int? = null
        var minCount: Int? = null
        var minDeadlineTimestampSeconds: Long? = null
        var maxDeadlineTimestampSeconds: Long? = null
        var desc: String? = null
        var auditStatus: AuditStatus? = null
        var auditReason: String? = null
        var createTimestampSeconds: Long? = null
        var editTimestampSeconds: Long? = null
        var artist: Artist? = null
        var inviteDesc: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> id = idAdapter.fromJson(reader)
                // For a required field, a null result fails at once with unexpectedNull, naming
                // both the property and the JSON key.
                1 -> uid = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("uid", "uid", reader)
                2 -> title = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("title", "title", reader)
                3 -> openTimestampSeconds = longAdapter.fromJson(reader)
                    ?: throw unexpectedNull("openTimestampSeconds", "open_time", reader)
                4 -> maxCount = integerAdapter.fromJson(reader)
                5 -> minCount = integerAdapter.fromJson(reader)
                6 -> minDeadlineTimestampSeconds = nullableLongAdapter.fromJson(reader)
                7 -> maxDeadlineTimestampSeconds = nullableLongAdapter.fromJson(reader)
                8 -> desc = stringAdapter.fromJson(reader)
                    ?: throw unexpectedNull("desc", "description", reader)
                9 -> auditStatus = auditStatusAdapter.fromJson(reader)
                10 -> auditReason = idAdapter.fromJson(reader)
                11 -> createTimestampSeconds = longAdapter.fromJson(reader)
                    ?: throw unexpectedNull("createTimestampSeconds", "create_time", reader)
                12 -> editTimestampSeconds = nullableLongAdapter.fromJson(reader)
                13 -> artist = artistAdapter.fromJson(reader)
                    ?: throw unexpectedNull("artist", "artist", reader)
                14 -> inviteDesc = idAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that never appeared is still null here and fails with missingProperty.
        // For example, an object with every key but "artist" reads fully and then throws, naming
        // artist/artist.
        return PriteNexDetailNotice(
            id = id,
            uid = uid ?: throw missingProperty("uid", "uid", reader),
            title = title ?: throw missingProperty("title", "title", reader),
            openTimestampSeconds = openTimestampSeconds ?: throw
                    missingProperty("openTimestampSeconds", "open_time", reader),
            maxCount = maxCount,
            minCount = minCount,
            minDeadlineTimestampSeconds = minDeadlineTimestampSeconds,
            maxDeadlineTimestampSeconds = maxDeadlineTimestampSeconds,
            desc = desc ?: throw missingProperty("desc", "description", reader),
            auditStatus = auditStatus,
            auditReason = auditReason,
            createTimestampSeconds = createTimestampSeconds ?: throw
                    missingProperty("createTimestampSeconds", "create_time", reader),
            editTimestampSeconds = editTimestampSeconds,
            artist = artist ?: throw missingProperty("artist", "artist", reader),
            inviteDesc = inviteDesc
        )
    }

    /**
     * A null object is rejected here, not written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: PriteNexDetailNotice?) {
        if (value_ == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        // Every key is written on each call, including nullable properties whose value is null, so
        // the output always lists the same fifteen names.
        writer.name("id")
        idAdapter.toJson(writer, value_.id)

        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)

        writer.name("title")
        stringAdapter.toJson(writer, value_.title)

        writer.name("open_time")
        longAdapter.toJson(writer, value_.openTimestampSeconds)

        writer.name("max_count")
        integerAdapter.toJson(writer, value_.maxCount)

        writer.name("min_count")
        integerAdapter.toJson(writer, value_.minCount)

        writer.name("min_deadline_time")
        nullableLongAdapter.toJson(writer, value_.minDeadlineTimestampSeconds)

        writer.name("max_deadline_time")
        nullableLongAdapter.toJson(writer, value_.maxDeadlineTimestampSeconds)

        writer.name("description")
        stringAdapter.toJson(writer, value_.desc)

        writer.name("audit_status")
        auditStatusAdapter.toJson(writer, value_.auditStatus)

        writer.name("audit_reason")
        idAdapter.toJson(writer, value_.auditReason)

        writer.name("create_time")
        longAdapter.toJson(writer, value_.createTimestampSeconds)

        writer.name("edit_time")
        nullableLongAdapter.toJson(writer, value_.editTimestampSeconds)

        writer.name("artist")
        artistAdapter.toJson(writer, value_.artist)

        writer.name("invite_desc")
        idAdapter.toJson(writer, value_.inviteDesc)

        writer.endObject()
    }

    override fun toString(): String =
            buildString(47) {
                append("GeneratedJsonAdapter(").append("PriteNexDetailNotice").append(')')
            }
}
