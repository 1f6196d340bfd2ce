/*
 * Reads and writes a ProjectInvitation as a JSON object with Moshi, mapping thirteen snake_case
 * keys onto the model's fields. Each field has a delegate adapter that the constructor builds once
 * from the Moshi instance. fromJson walks the object, collects values into local nullable
 * variables, and builds the model only after endObject, throwing for required fields that never
 * appeared. toJson writes every key in the same fixed order, whatever the values are.
 */
package com.netease.huajia.project_detail.model

import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.projects.model.ArtistInvitedID
import com.netease.huajia.projects.model.InvitedArtist
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import invitation.InvitationStatus

class ProjectInvitationJsonAdapter(moshi: Moshi) : JsonAdapter<ProjectInvitation>() {
    /**
     * The position of a key in this list is the index selectName returns, so branch 0 is id and
     * branch 12 is is_invited; reordering or inserting a key means renumbering the when branches
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "created_at", "invite_expired_time", "status",
            "status_desc", "artist", "reject_reason_type_desc", "display_price",
            "price_desc", "pay_methods", "pay_order", "order", "is_invited")

    private val inviteIDAdapter: JsonAdapter<ArtistInvitedID> =
        moshi.adapter(ArtistInvitedID::class.java, emptySet(), "inviteID")

    private val invitedTsSecsAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "invitedTsSecs")

    /**
     * Uses the boxed Long type so a JSON null yields null. This same instance also reads and
     * writes display_price into priceCents, since both are nullable Longs.
     */
    private val invitedExpirationTsSecsAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "invitedExpirationTsSecs")

    private val statusAdapter: JsonAdapter<InvitationStatus?> =
        moshi.adapter(InvitationStatus::class.java, emptySet(), "status")

    private val statusDescriptionAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "statusDescription")

    private val artistAdapter: JsonAdapter<InvitedArtist> =
        moshi.adapter(InvitedArtist::class.java, emptySet(), "artist")

    /**
     * This nullable String adapter serves both reject_reason_type_desc and price_desc, and either
     * key may be absent or null.
     */
    private val rejectedReasonAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "rejectedReason")

    private val payMethodsRawAdapter: JsonAdapter<List<PayMethod>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PayMethod::class.java),
            emptySet(), "payMethodsRaw"
        )

    private val payOrderInfoAdapter: JsonAdapter<PayOrderInfo?> =
        moshi.adapter(PayOrderInfo::class.java, emptySet(), "payOrderInfo")

    private val orderAdapter: JsonAdapter<ProjectInvitation.Order> =
        moshi.adapter(ProjectInvitation.Order::class.java, emptySet(), "order")

    private val alreadyInvitedAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "alreadyInvited")

    /**
     * Keys may arrive in any order, and a key seen twice keeps its last value. Five fields are
     * required (id, created_at, status_desc, artist, is_invited); the other eight stay null when
     * absent.
     */
    override fun fromJson(reader: JsonReader): ProjectInvitation {
        var inviteID: ArtistInvitedID? = null
        var invitedTsSecs: Long? = null
        var invitedExpirationTsSecs: Long? = null
        var status: InvitationStatus? = null
        var statusDescription: String? = null
        var artist: InvitedArtist? = null
        var rejectedReason: String? = null
        var priceCents: Long? = null
        var priceDescription: String? = null
        var payMethodsRaw: List<PayMethod>? = null
        var payOrderInfo: PayOrderInfo? = null
        var order: ProjectInvitation.Order? = null
        var alreadyInvited: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required key fails here with unexpectedNull, which
                // names both the Kotlin property and the JSON key; for example, "id": null reports
                // inviteID and id.
                0 -> inviteID = inviteIDAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "inviteID", "id", reader
                )

                1 -> invitedTsSecs = invitedTsSecsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "invitedTsSecs", "created_at", reader
                )

                // Optional: a null or absent invite_expired_time leaves invitedExpirationTsSecs
                // null.
                2 -> invitedExpirationTsSecs = invitedExpirationTsSecsAdapter.fromJson(reader)
                3 -> status = statusAdapter.fromJson(reader)
                4 -> statusDescription = statusDescriptionAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "statusDescription", "status_desc", reader
                    )
                5 -> artist = artistAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "artist", "artist", reader
                )

                6 -> rejectedReason = rejectedReasonAdapter.fromJson(reader)
                7 -> priceCents = invitedExpirationTsSecsAdapter.fromJson(reader)
                8 -> priceDescription = rejectedReasonAdapter.fromJson(reader)
                9 -> payMethodsRaw = payMethodsRawAdapter.fromJson(reader)
                10 -> payOrderInfo = payOrderInfoAdapter.fromJson(reader)
                11 -> order = orderAdapter.fromJson(reader)
                12 -> alreadyInvited = alreadyInvitedAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "alreadyInvited", "is_invited", reader
                )

                -1 -> {
                    // Keys not in options are consumed with their values and ignored, so the
                    // reader is positioned at the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any required field still null at this point was never present in the object, so it fails
        // with missingProperty rather than unexpectedNull; for example, an object lacking artist
        // reports artist as missing.
        return ProjectInvitation(
            inviteID = inviteID ?: throw Util.missingProperty(
                "inviteID", "id", reader
            ),
            invitedTsSecs = invitedTsSecs ?: throw Util.missingProperty(
                "invitedTsSecs", "created_at", reader
            ),
            invitedExpirationTsSecs = invitedExpirationTsSecs,
            status = status,
            statusDescription =  statusDescription ?: throw Util.missingProperty(
                "statusDescription", "status_desc", reader),
            artist = artist ?: throw Util.missingProperty(
                "artist", "artist", reader),
            rejectedReason = rejectedReason,
            priceCents = priceCents,
            priceDescription = priceDescription,
            payMethodsRaw = payMethodsRaw,
            payOrderInfo = payOrderInfo,
            order = order,
            alreadyInvited = alreadyInvited ?: throw Util.missingProperty(
                "alreadyInvited", "is_invited", reader
            )
        )
    }

    /**
     * Writing requires a non-null value; callers that need null output must wrap the adapter with
     * nullSafe(). Key names mirror the options list, so fromJson can read this output back.
     */
    override fun toJson(writer: JsonWriter, value_: ProjectInvitation?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("id")
        inviteIDAdapter.toJson(writer, value_.inviteID)
        writer.name("created_at")
        invitedTsSecsAdapter.toJson(writer, value_.invitedTsSecs)
        writer.name("invite_expired_time")
        invitedExpirationTsSecsAdapter.toJson(writer, value_.invitedExpirationTsSecs)
        writer.name("status")
        statusAdapter.toJson(writer, value_.status)
        writer.name("status_desc")
        statusDescriptionAdapter.toJson(writer, value_.statusDescription)
        writer.name("artist")
        artistAdapter.toJson(writer, value_.artist)
        writer.name("reject_reason_type_desc")
        rejectedReasonAdapter.toJson(writer, value_.rejectedReason)
        writer.name("display_price")
        // Uses the same nullable Long adapter as invite_expired_time, matching how fromJson reads
        // display_price.
        invitedExpirationTsSecsAdapter.toJson(writer, value_.priceCents)
        writer.name("price_desc")
        rejectedReasonAdapter.toJson(writer, value_.priceDescription)
        writer.name("pay_methods")
        payMethodsRawAdapter.toJson(writer, value_.payMethodsRaw)
        writer.name("pay_order")
        payOrderInfoAdapter.toJson(writer, value_.payOrderInfo)
        writer.name("order")
        orderAdapter.toJson(writer, value_.order)
        writer.name("is_invited")
        alreadyInvitedAdapter.toJson(writer, value_.alreadyInvited)
        writer.endObject()
    }

    /**
     * The capacity of 39 is the exact result length: 21 characters for GeneratedJsonAdapter( plus
     * 17 for ProjectInvitation plus 1 for the closing parenthesis.
     */
    override fun toString(): String {
        return StringBuilder(39).append("GeneratedJsonAdapter(")
            .append("ProjectInvitation").append(')').toString()
    }
}
