/*
 * Converts one notice object to an Inform and back across eleven keys: id, title, description,
 * open_time, create_time, max_count and min_count are required, while audit_status, audit_reason,
 * edit_time and page_view_count may be absent or null. Adapters are shared by type, so the string,
 * long and int adapters each serve several keys. toJson always writes all eleven keys in one
 * order.
 */
package com.netease.huajia.project_invite.model

import audit2.AuditStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PublishedInformsPayload_InformJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PublishedInformsPayload.Inform>() {

    /**
     * Branch numbers in fromJson are indexes into this list, so the keys must stay in this order;
     * for example index 8 is create_time, not edit_time.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "title", "open_time", "max_count", "min_count", "description", "audit_status", "audit_reason", "create_time", "edit_time", "page_view_count"
    )

    /**
     * Shared by id, title and description; the name given here only labels errors, so it reads id
     * even when title is being decoded.
     */
    private val stringAdapter = moshi.adapter<String>(
        String::class.java, emptySet(), "id"
    )
    /**
     * Non-null Long used for both open_time and create_time.
     */
    private val longAdapter = moshi.adapter<Long>(Long::class.java, emptySet(), "openInvitedTsSeconds")
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "maxCount")
    private val auditStatusAdapter = moshi.adapter<AuditStatus?>(AuditStatus::class.java, emptySet(), "auditStatus")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "auditReason")
    /**
     * javaObjectType gives the boxed java.lang.Long and java.lang.Integer, which Moshi treats as
     * nullable, unlike the primitive classes behind longAdapter and intAdapter.
     */
    private val nullableLongAdapter = moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "editTsSeconds")
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "pageViewCount")

    /**
     * Counts are not range-checked, so a min_count above max_count is accepted as is. A null on a
     * required key throws unexpectedNull right away, while optional keys accept null and stay null
     * when absent.
     */
    override fun fromJson(reader: JsonReader): PublishedInformsPayload.Inform {
        var id: String? = null
        var title: String? = null
        var openInvitedTsSeconds: Long? = null
        var maxCount: Int? = null
        var minCount: Int? = null
        var description: String? = null
        var auditStatus: AuditStatus? = null
        var auditReason: String? = null
        var createTsSeconds: Long? = null
        var editTsSeconds: Long? = null
        var pageViewCount: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> title = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("title", "title", reader)
                2 -> openInvitedTsSeconds = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("openInvitedTsSeconds", "open_time", reader)
                3 -> maxCount = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("maxCount", "max_count", reader)
                4 -> minCount = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("minCount", "min_count", reader)
                5 -> description = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("description", "description", reader)
                6 -> auditStatus = auditStatusAdapter.fromJson(reader)
                7 -> auditReason = nullableStringAdapter.fromJson(reader)
                // create_time reuses the non-null longAdapter, while edit_time below uses the
                // nullable one, so only edit_time may be omitted or null.
                8 -> createTsSeconds = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("createTsSeconds", "create_time", reader)
                9 -> editTsSeconds = nullableLongAdapter.fromJson(reader)
                10 -> pageViewCount = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Required checks run in argument order, so an object with only id, title, open_time,
        // max_count, min_count and description throws missingProperty for createTsSeconds, the
        // first absent one.
        return PublishedInformsPayload.Inform(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            openInvitedTsSeconds = openInvitedTsSeconds ?: throw Util.missingProperty("openInvitedTsSeconds", "open_time", reader),
            maxCount = maxCount ?: throw Util.missingProperty("maxCount", "max_count", reader),
            minCount = minCount ?: throw Util.missingProperty("minCount", "min_count", reader),
            description = description ?: throw Util.missingProperty("description", "description", reader),
            auditStatus = auditStatus,
            auditReason = auditReason,
            createTsSeconds = createTsSeconds ?: throw Util.missingProperty("createTsSeconds", "create_time", reader),
            editTsSeconds = editTsSeconds,
            pageViewCount = pageViewCount,
        )
    }

    /**
     * Optional fields are passed to the nullable adapters even when null; a null Inform itself
     * throws.
     */
    override fun toJson(writer: JsonWriter, value: PublishedInformsPayload.Inform?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("open_time")
        longAdapter.toJson(writer, value.openInvitedTsSeconds)
        writer.name("max_count")
        intAdapter.toJson(writer, value.maxCount)
        writer.name("min_count")
        intAdapter.toJson(writer, value.minCount)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("audit_status")
        auditStatusAdapter.toJson(writer, value.auditStatus)
        writer.name("audit_reason")
        nullableStringAdapter.toJson(writer, value.auditReason)
        writer.name("create_time")
        longAdapter.toJson(writer, value.createTsSeconds)
        writer.name("edit_time")
        nullableLongAdapter.toJson(writer, value.editTsSeconds)
        writer.name("page_view_count")
        nullableIntAdapter.toJson(writer, value.pageViewCount)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PublishedInformsPayload.Inform)"
}
