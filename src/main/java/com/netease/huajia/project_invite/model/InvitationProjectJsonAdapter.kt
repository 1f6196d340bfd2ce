/*
 * Reads and writes InvitationProject as a JSON object for Moshi. fromJson collects each recognised
 * key into a local nullable variable and skips unknown keys. It constructs the project after the
 * object ends and throws for any required key that is absent; invite_detailed_status is the one
 * optional field. toJson writes all five keys in the same order as the options list.
 */
package com.netease.huajia.project_invite.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

internal class InvitationProjectJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InvitationProject>() {
    /**
     * A key's position in this list is what selectName returns: id 0, title 1, deadline 2,
     * apply_count 3, invite_detailed_status 4. Keys not listed return -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "deadline",
        "apply_count", "invite_detailed_status")

    /**
     * Shared by id and title, since both map to String properties.
     */
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val deadlineTsSecsAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "deadlineTsSecs")

    private val applyCountAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "applyCount")

    /**
     * Status decoding is handed entirely to whatever enum adapter the Moshi instance supplies.
     */
    private val invitationStatusAdapter: JsonAdapter<InvitationProject.InvitationStatus> =
        moshi.adapter(InvitationProject.InvitationStatus::class.java, emptySet(), "invitationStatus")

    override fun fromJson(reader: JsonReader): InvitationProject {
        var id: String? = null
        var name: String? = null
        var deadlineTsSecs: Long? = null
        var applyCount: Int? = null
        var invitationStatus: InvitationProject.InvitationStatus? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                // title is stored in the name property, and error messages report both names.
                1 -> name = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "title", reader)
                2 -> deadlineTsSecs = deadlineTsSecsAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("deadlineTsSecs", "deadline", reader)
                3 -> applyCount = applyCountAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("applyCount", "apply_count", reader)
                // There is no null check here, so a JSON null and an absent key both leave
                // invitationStatus null.
                4 -> invitationStatus = invitationStatusAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked only at this point. For example, an object with id, title
        // and deadline but no apply_count fails with missingProperty for applyCount.
        return InvitationProject(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "title", reader),
            deadlineTsSecs = deadlineTsSecs ?: throw Util.missingProperty("deadlineTsSecs",
                "deadline", reader),
            applyCount = applyCount ?: throw Util.missingProperty("applyCount", "apply_count",
                reader),
            invitationStatus = invitationStatus
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: InvitationProject?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("title")
        idAdapter.toJson(writer, value_.name)
        writer.name("deadline")
        deadlineTsSecsAdapter.toJson(writer, value_.deadlineTsSecs)
        writer.name("apply_count")
        applyCountAdapter.toJson(writer, value_.applyCount)
        writer.name("invite_detailed_status")
        invitationStatusAdapter.toJson(writer, value_.invitationStatus)
        writer.endObject()
    }

    /**
     * Capacity 39 equals the length of the resulting label.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("InvitationProject").append(')')
    }
}
