/*
 * Converts InvitedArtist to and from a JSON object with twelve keys, each handled by an adapter
 * that Moshi builds at construction. fromJson stores each key in a nullable local, skips unknown
 * keys and lets a repeated key overwrite the earlier value. It builds the object only after
 * endObject. Four keys are required: "id", "created_at", "status_desc" and "artist". An explicit
 * null for one of them throws while reading, and a missing one throws at construction. Some
 * adapters serve several fields of the same type. Each name's position in options is the number
 * its when branch tests, so the two must change together.
 */
package com.netease.huajia.project_detail.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.netease.huajia.core.model.pay.PayMethod
import com.netease.huajia.core.model.user.BasicUser
import com.netease.huajia.projects.model.ArtistInvitedID
import invitation.ArtistInvitedStatus

internal class InvitedArtistJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<InvitedArtist>() {

    /**
     * A name's position here is the index selectName returns, for example 0 for "id" and 11 for
     * "order". Inserting a name shifts every branch after it in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "created_at",
            "invite_expired_time", "status", "status_desc", "artist", "reject_reason_type_desc",
            "display_price", "price_desc", "pay_methods", "pay_order", "order")

    private val inviteIDAdapter: JsonAdapter<ArtistInvitedID> = moshi.adapter<ArtistInvitedID>(
        ArtistInvitedID::class.java, emptySet(), "inviteID")

    /**
     * Long::class.java is the primitive long. The next adapter uses the boxed javaObjectType so
     * that it can yield null.
     */
    private val invitedTsSecsAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java,
        emptySet(), "invitedTsSecs")

    /**
     * This nullable Long adapter is also used for "display_price", both when reading and when
     * writing.
     */
    private val invitedExpirationTsSecsAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(
        Long::class.javaObjectType, emptySet(), "invitedExpirationTsSecs")

    private val statusAdapter: JsonAdapter<ArtistInvitedStatus?> =
        moshi.adapter<ArtistInvitedStatus?>(ArtistInvitedStatus::class.java, emptySet(),
        "status")

    private val statusDescriptionAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java, emptySet(), "statusDescription")

    private val artistAdapter: JsonAdapter<BasicUser> = moshi.adapter<BasicUser>(BasicUser::class.java,
        emptySet(), "artist")

    private val rejectedReasonAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "rejectedReason")

    /**
     * Decodes the whole "pay_methods" array as a List<PayMethod>. The list may be null or absent.
     */
    private val payMethodsRawAdapter: JsonAdapter<List<PayMethod>?> = moshi.adapter<List<PayMethod>?>(
        Types.newParameterizedType(List::class.java, PayMethod::class.java), emptySet(),
        "payMethodsRaw")

    private val payOrderInfoAdapter: JsonAdapter<PayOrderInfo?> = moshi.adapter<PayOrderInfo?>(PayOrderInfo::class.java,
        emptySet(), "payOrderInfo")

    private val orderAdapter: JsonAdapter<InvitedArtist.Order?> =
        moshi.adapter<InvitedArtist.Order?>(InvitedArtist.Order::class.java, emptySet(),
        "order")

    /**
     * Keys can arrive in any order, so each value is kept in a nullable local. The required ones
     * are checked only after the whole object has been read.
     */
    override fun fromJson(reader: JsonReader): InvitedArtist {
        var inviteID: ArtistInvitedID? = null
        var invitedTsSecs: Long? = null
        var invitedExpirationTsSecs: Long? = null
        var status: ArtistInvitedStatus? = null
        var statusDescription: String? = null
        var artist: BasicUser? = null
        var rejectedReason: String? = null
        var displayPrice: Long? = null
        var priceDescription: String? = null
        var payMethodsRaw: List<PayMethod>? = null
        var payOrderInfo: PayOrderInfo? = null
        var order: InvitedArtist.Order? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    inviteID = inviteIDAdapter.fromJson(reader)
                    // An explicit null "id" fails at once, and the error names both the property
                    // and the JSON key.
                    if (inviteID == null) {
                        throw Util.unexpectedNull("inviteID", "id", reader)
                    }
                }
                1 -> {
                    invitedTsSecs = invitedTsSecsAdapter.fromJson(reader)
                    if (invitedTsSecs == null) {
                        throw Util.unexpectedNull("invitedTsSecs", "created_at", reader)
                    }
                }
                // There is no null check here, so an absent or null "invite_expired_time" simply
                // leaves the field null.
                2 -> invitedExpirationTsSecs = invitedExpirationTsSecsAdapter.fromJson(reader)
                3 -> status = statusAdapter.fromJson(reader)
                4 -> {
                    statusDescription = statusDescriptionAdapter.fromJson(reader)
                    if (statusDescription == null) {
                        throw Util.unexpectedNull("statusDescription", "status_desc", reader)
                    }
                }
                5 -> {
                    artist = artistAdapter.fromJson(reader)
                    if (artist == null) {
                        throw Util.unexpectedNull("artist", "artist", reader)
                    }
                }
                6 -> rejectedReason = rejectedReasonAdapter.fromJson(reader)
                // The price uses the nullable Long adapter. It is read from "display_price" but
                // passed to the constructor as priceCents.
                7 -> displayPrice = invitedExpirationTsSecsAdapter.fromJson(reader)
                // "price_desc" uses the nullable String adapter declared for rejectedReason.
                8 -> priceDescription = rejectedReasonAdapter.fromJson(reader)
                9 -> payMethodsRaw = payMethodsRawAdapter.fromJson(reader)
                10 -> payOrderInfo = payOrderInfoAdapter.fromJson(reader)
                // The nested "order" object is passed whole to its own adapter.
                11 -> order = orderAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: a body with only "id", "created_at", "status_desc" and "artist" builds an
        // InvitedArtist whose eight other fields are null. If "artist" is left out as well, this
        // call throws.
        return InvitedArtist(
                inviteID = inviteID ?: throw Util.missingProperty("inviteID", "id", reader),
                invitedTsSecs = invitedTsSecs ?: throw Util.missingProperty("invitedTsSecs",
                        "created_at", reader),
                invitedExpirationTsSecs = invitedExpirationTsSecs,
                status = status,
                statusDescription = statusDescription ?: throw
                        Util.missingProperty("statusDescription", "status_desc", reader),
                artist = artist ?: throw Util.missingProperty("artist", "artist", reader),
                rejectedReason = rejectedReason,
                priceCents = displayPrice,
                priceDescription = priceDescription,
                payMethodsRaw = payMethodsRaw,
                payOrderInfo = payOrderInfo,
                order = order
        )
    }

    /**
     * Writes every key in options order, each through the same adapter that reads it, and throws
     * for a null value_.
     */
    override fun toJson(writer: JsonWriter, value_: InvitedArtist?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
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
        // priceCents is written under "display_price", mirroring the read in fromJson.
        invitedExpirationTsSecsAdapter.toJson(writer, value_.priceCents)
        writer.name("price_desc")
        rejectedReasonAdapter.toJson(writer, value_.priceDescription)
        writer.name("pay_methods")
        payMethodsRawAdapter.toJson(writer, value_.payMethodsRaw)
        writer.name("pay_order")
        payOrderInfoAdapter.toJson(writer, value_.payOrderInfo)
        writer.name("order")
        orderAdapter.toJson(writer, value_.order)
        writer.endObject()
    }

    /**
     * The 35 is the initial builder capacity: 21 for the prefix, 13 for the name and 1 for the
     * parenthesis.
     */
    public override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("InvitedArtist").append(')')
    }
}
