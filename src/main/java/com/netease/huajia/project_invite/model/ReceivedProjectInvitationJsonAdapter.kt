/*
 * Turns one received invitation JSON object into a ReceivedProjectInvitation and back. fromJson
 * matches each name against six keys, passes the value to the adapter Moshi supplies for its type,
 * and keeps it in a local. id and commission are checked twice: once against a JSON null as they
 * are read, and once for absence after the object is closed. toJson writes all six keys in a fixed
 * order, including null ones.
 */
package com.netease.huajia.project_invite.model

import app.order.status.PriceType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import invitation.CandidateStatus
import invitation.InvitationStatus

/**
 * Moshi adapter for ReceivedProjectInvitation, in the form of the tree's generated adapters: id and
 * commission are required, the rest may be null or absent.
 */
class ReceivedProjectInvitationJsonAdapter(moshi: Moshi) : JsonAdapter<ReceivedProjectInvitation>() {
    /**
     * Positions 0 to 5 in this list are the branch numbers in fromJson and must stay aligned with
     * them.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "commission", "status", "status_text", "mark_status", "invite_type")

    /**
     * One string adapter serves both id and status_text; only id's branch rejects a null.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")
    private val projectAdapter = moshi.adapter<ProjectForInvitation>(ProjectForInvitation::class.java, emptySet(), "project")
    private val statusAdapter = moshi.adapter<InvitationStatus>(InvitationStatus::class.java, emptySet(), "status")
    private val candidateStatusAdapter = moshi.adapter<CandidateStatus>(CandidateStatus::class.java, emptySet(), "candidateStatus")
    private val priceTypeAdapter = moshi.adapter<PriceType>(PriceType::class.java, emptySet(), "invitationPriceType")

    override fun fromJson(reader: JsonReader): ReceivedProjectInvitation {
        var id: String? = null
        var project: ProjectForInvitation? = null
        var status: InvitationStatus? = null
        var statusText: String? = null
        var candidateStatus: CandidateStatus? = null
        var priceType: PriceType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Nothing guards against repeated keys, so each assignment overwrites the last and
                // the final occurrence wins.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> project = projectAdapter.fromJson(reader) ?: throw Util.unexpectedNull("project", "commission", reader)
                2 -> status = statusAdapter.fromJson(reader)
                // A JSON null here is kept as null, since no check follows, unlike the id branch
                // above.
                3 -> statusText = stringAdapter.fromJson(reader)
                4 -> candidateStatus = candidateStatusAdapter.fromJson(reader)
                5 -> priceType = priceTypeAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"id":"7"} with no commission key throws missingProperty, naming both
        // project and commission.
        return ReceivedProjectInvitation(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            project = project ?: throw Util.missingProperty("project", "commission", reader),
            status = status,
            statusText = statusText,
            candidateStatus = candidateStatus,
            invitationPriceType = priceType,
        )
    }

    override fun toJson(writer: JsonWriter, value: ReceivedProjectInvitation?) {
        // A null invitation is refused rather than written as JSON null; the adapter must be
        // wrapped with nullSafe for that.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("commission")
        projectAdapter.toJson(writer, value.project)
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.name("status_text")
        stringAdapter.toJson(writer, value.statusText)
        writer.name("mark_status")
        candidateStatusAdapter.toJson(writer, value.candidateStatus)
        writer.name("invite_type")
        priceTypeAdapter.toJson(writer, value.invitationPriceType)
        writer.endObject()
    }

    /**
     * A fixed text that identifies this adapter when it is printed.
     */
    override fun toString() = "GeneratedJsonAdapter(ReceivedProjectInvitation)"
}
