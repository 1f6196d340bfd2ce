/*
 * Converts the JSON form of an invitation to CommissionInvitation and back. The constructor asks
 * Moshi once for one adapter per field type, including the adapter for the nested price item, and
 * keeps them along with a nine-key table. fromJson collects values into local holders as keys
 * arrive, skips unknown keys, and builds the object after the closing brace. Only id is enforced
 * as present and non-null. toJson writes all nine keys in a fixed order.
 */
package com.netease.huajia.projects.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import invitation.CandidateStatus
import invitation.InvitationStatus
import app.order.status.PriceType

public class CommissionInvitationJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CommissionInvitation>() {
  /**
   * The when branches in fromJson match on these positions, so inserting or reordering a key
   * shifts every index after it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "status", "price_item",
      "artist", "invite_type", "display_price", "price_desc", "invite_valid_time_limit",
      "mark_status")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val invitationStatusAdapter: JsonAdapter<InvitationStatus?> =
      moshi.adapter(InvitationStatus::class.java, emptySet(), "status")

  private val priceListItemAdapter: JsonAdapter<CommissionInvitation.PriceListItem?> =
      moshi.adapter(CommissionInvitation.PriceListItem::class.java, emptySet(), "priceListItem")

  private val artistAdapter: JsonAdapter<InvitedArtist?> = moshi.adapter(InvitedArtist::class.java,
      emptySet(), "artist")

  private val invitationPriceTypeAdapter: JsonAdapter<PriceType?> =
      moshi.adapter(PriceType::class.java, emptySet(), "invitationPriceType")

  private val paidPriceCentsAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "paidPriceCents")

  private val paidPriceDescriptionAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "paidPriceDescription")

  private val candidateStatusAdapter: JsonAdapter<CandidateStatus?> =
      moshi.adapter(CandidateStatus::class.java, emptySet(), "candidateStatus")

  override fun fromJson(reader: JsonReader): CommissionInvitation {
    var id: String? = null
    var status: InvitationStatus? = null
    var priceListItem: CommissionInvitation.PriceListItem? = null
    var artist: InvitedArtist? = null
    var invitationPriceType: PriceType? = null
    var paidPriceCents: Long? = null
    var paidPriceDescription: String? = null
    var inviteTimeLimitValue: String? = null
    var candidateStatus: CandidateStatus? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // id is the only field whose null is rejected. A value such as {"id": null} fails here,
        // naming both the property and the key.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        // The remaining eight fields keep whatever their adapters return, including null, and a
        // key that never appears simply leaves its holder null.
        1 -> status = invitationStatusAdapter.fromJson(reader)
        2 -> priceListItem = priceListItemAdapter.fromJson(reader)
        3 -> artist = artistAdapter.fromJson(reader)
        4 -> invitationPriceType = invitationPriceTypeAdapter.fromJson(reader)
        5 -> paidPriceCents = paidPriceCentsAdapter.fromJson(reader)
        6 -> paidPriceDescription = paidPriceDescriptionAdapter.fromJson(reader)
        // invite_valid_time_limit is a nullable string like price_desc, so it reuses the same
        // adapter instead of a separate one.
        7 -> inviteTimeLimitValue = paidPriceDescriptionAdapter.fromJson(reader)
        8 -> candidateStatus = candidateStatusAdapter.fromJson(reader)
        else -> reader.skipName().also {
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing id throws only after the whole object has been consumed. For example, an object
    // holding just status and artist reads both and then fails here.
    return CommissionInvitation(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        status = status,
        priceListItem = priceListItem,
        artist = artist,
        invitationPriceType = invitationPriceType,
        paidPriceCents = paidPriceCents,
        paidPriceDescription = paidPriceDescription,
        inviteTimeLimitValue = inviteTimeLimitValue,
        candidateStatus = candidateStatus
    )
  }

  override fun toJson(writer: JsonWriter, value_: CommissionInvitation?) {
    if (value_ == null) {
      // Writing a null invitation directly is refused. Callers that need to write null must wrap
      // this adapter with nullSafe.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written even when its value is null, and the null is passed on to the field's
    // adapter.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("status")
    invitationStatusAdapter.toJson(writer, value_.status)
    writer.name("price_item")
    priceListItemAdapter.toJson(writer, value_.priceListItem)
    writer.name("artist")
    artistAdapter.toJson(writer, value_.artist)
    writer.name("invite_type")
    invitationPriceTypeAdapter.toJson(writer, value_.invitationPriceType)
    writer.name("display_price")
    paidPriceCentsAdapter.toJson(writer, value_.paidPriceCents)
    writer.name("price_desc")
    paidPriceDescriptionAdapter.toJson(writer, value_.paidPriceDescription)
    writer.name("invite_valid_time_limit")
    paidPriceDescriptionAdapter.toJson(writer, value_.inviteTimeLimitValue)
    writer.name("mark_status")
    candidateStatusAdapter.toJson(writer, value_.candidateStatus)
    writer.endObject()
  }

  /**
   * 42 = 21 characters of prefix + 20 for the type name + 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("CommissionInvitation").append(')')
    }
}
